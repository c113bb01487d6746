/*
 * Holds a mission's id, name and done flag in public mutable fields.
 */
package com.quateren.meiyun.engine.model;

public class MissionItem {
    public String name;
    public boolean isdone;
    public int id;
    public MissionItem(int id, String name, boolean isdone){
        this.name = name;
        this.isdone = isdone;
        this.id =  id;

    }
}
