/*
 * Holds settings values: wrong-attempt count, timeout, server, protocol, port and two flags.
 */
package com;

public class Settings {
    public int NumberWrongOfAttempts;
    public int TimeOut;
    public String Server;
    public String Protocol;
    public int Port;
    public boolean Monitoring;
    public boolean Control;
}
