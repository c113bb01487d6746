/*
 * Serializable model for a selectable tag. It holds an id, a title, three drawable resource ids
 * and a checked flag. All of these are changed through setters after construction.
 */
package com.quateren.meiyun.engine.model;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * Kept fixed so that serialized Tag data stays compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	private int id;
	private int backgroundResId;
	private int leftDrawableResId;
	private int rightDrawableResId;
	private String title;

	private boolean isChecked;

	/**
	 * Leaves the id and all resource ids at 0, the title null and isChecked false.
	 */
	public Tag() {
	}

	/**
	 * Sets only the id and title. The background, left and right drawable ids stay 0, and
	 * isChecked stays false.
	 */
	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
