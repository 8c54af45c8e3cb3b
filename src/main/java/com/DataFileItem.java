package com;

/**
 * One data file as listed in the zip's index: its name and its size in bytes.
 */
public class DataFileItem {
    public String FileName;
    public long FileSize;
}
