package com.yn.framework.controller;

/** One request of a list: its values and page, and once answered its code, message and data. */
public class BackTask {

    public String[] values;
    public int page;
    /** false: a re-query that its caller showed the progress box for. */
    public boolean first;
    public int code;
    public String msg;
    public String data;
}
