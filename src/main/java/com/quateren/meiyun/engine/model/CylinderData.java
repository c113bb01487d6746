/*
 * Mutable holder for one day's values: a BBT reading, day index, day count to ovulation, menstrual
 * day, state, pregnancy possibility and the date. All fields are public, and only some of them
 * have getters or setters.
 */
package com.quateren.meiyun.engine.model;

import java.util.Date;

public class CylinderData {

	public float bbt=0;
	public int dayIndex;
	public int dayToOvulate;
	public int dayMantrual;
	public int state;
	public int pregnantPossible;

	public Date monthDay;

	public float getBbt() {
		return bbt;
	}

	public void setBbt(float bbt) {
		this.bbt = bbt;
	}

	public int getDayToOvulate() {
		return dayToOvulate;
	}

	public void setDayToOvulate(int dayToOvulate) {
		this.dayToOvulate = dayToOvulate;
	}

	public CylinderData() {
	}

	/**
	 * Sets only the date, pregnancy possibility and state, and leaves the other numbers at 0.
	 */
	public CylinderData(Date monthDay, int pregnantPossible, int state) {
		this.monthDay = monthDay;
		this.pregnantPossible = pregnantPossible;
		this.state = state;
	}

	/**
	 * There is no matching getter, so dayMantrual is read through the public field.
	 */
	public void setDayMantrual(int mantrualDay) {
		this.dayMantrual = mantrualDay;
	}

	public int getDayIndex() {
		return dayIndex;
	}

	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}

}
