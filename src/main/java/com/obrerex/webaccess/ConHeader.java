/*
 * Holds one connection header as a mutable name and value pair.
 */
package com.obrerex.webaccess;

public class ConHeader {
    public String name;
    public String value;

    public ConHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
