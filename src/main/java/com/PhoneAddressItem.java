/*
 * Holds one address book entry: contact fields, an index, and one of three network access levels.
 */
package com;

public class PhoneAddressItem {

    public enum NetworkAccessType{
        PrivateType,
        ProtectedType,
        PublicType
    }
    
    public int Index;
    public String Name;
    public String Email;
    public String Phone;
    public String Cell;
    public String Address;
    public String Comment;
    public NetworkAccessType NetworkAccessType;
}
