/*
 * Holds the last menstrual start day, the two cycle lengths and the temperature readings a
 * prediction starts from, with getters only.
 */
package com.quateren.algorithm;

public class InputParams {
	private float[] bbts= null;
	private int physicalCycle;
	private int menstrualCycle;
	private int lastMenstrualStartDay;
	public InputParams(int lastMenstrualStartDay, int physicalCycle, int menstrualCycle){
		// Without readings, bbts is a 100-slot array of zeros, the size FAPreprocess produces, so
		// getBbts is non-null here.
		this(lastMenstrualStartDay, physicalCycle, menstrualCycle, new float[100]);
	}
	
	public InputParams(int lastMenstrualStartDay, int physicalCycle, int menstrualCycle, float[] bbts){

		this.bbts = bbts;
		this.physicalCycle = physicalCycle;
		this.menstrualCycle = menstrualCycle;
		this.lastMenstrualStartDay = lastMenstrualStartDay;
	}
	
	public int getLastMenstrualStartDay(){return lastMenstrualStartDay;}
	
	public int getPhysicalCycle(){return physicalCycle;}
	
	public int getMenstrualCycle(){return menstrualCycle;}
	public float[] getBbts(){return bbts;}
}
