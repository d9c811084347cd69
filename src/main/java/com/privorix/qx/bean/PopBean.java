/*
 * Holds an int field imag and a string name, with no behaviour.
 */
package com.privorix.qx.bean;

public class PopBean {
    public int imag;
    public String name;
}
