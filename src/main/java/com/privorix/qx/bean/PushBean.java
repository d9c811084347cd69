/*
 * Holds two strings, type and val, and two int fields.
 */
package com.privorix.qx.bean;

public class PushBean {

    public String type;
    public String val;
    public int val_type;
    public int object_id;
}
