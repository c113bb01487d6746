/*
 * Pairs an id and a name with a selection flag that always starts false.
 */
package com.quateren.meiyun.engine.model;

public class RecordStatus {
	public String name;
	public int id;
	public boolean isSelected;

	public RecordStatus(int id, String name) {
		this.name = name;
		this.id = id;
		this.isSelected = false;
	}

}
