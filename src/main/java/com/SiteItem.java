/*
 * Holds one saved site login with its index and comment.
 */
package com;

public class SiteItem {
    public int Index;
    public String Site;
    public String UserName;
    public String Password;
    public String Comment;
}
