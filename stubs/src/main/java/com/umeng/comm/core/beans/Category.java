// Stand-in for com.umeng.comm.core.beans.Category (umeng community SDK): a group of topics.
package com.umeng.comm.core.beans;

public class Category {
    public String id;
    public String name;
}
