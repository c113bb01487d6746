/*
 * Describes one credit task for display: a name, a description, a credit value and its
 * CreditTask.KeyTask.
 */
package com.quateren.meiyun.engine.model;

public class CreditTaskItem {
	public String name;
	public int creditValue;
	public String desc;
	public CreditTask.KeyTask mapKey;
	
	public CreditTaskItem(){
		
	}
	
	/**
	 * Parameters come in key, name, desc, value order, which differs from the field order.
	 */
	public CreditTaskItem(CreditTask.KeyTask mapKey ,String name, String desc,int creditValue){
		this.name = name;
		this.creditValue = creditValue;
		this.desc = desc;
		this.mapKey = mapKey;
	}
	
}
