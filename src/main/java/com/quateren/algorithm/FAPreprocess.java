/*
 * Rebuilds the input with temperature readings copied into a fixed 100-slot array. Only readings
 * strictly between 36.3 and 37.2 are kept; every other slot is 0. The day and cycle values pass
 * through unchanged.
 */
package com.quateren.algorithm;

public class FAPreprocess extends Preprocess {

	public FAPreprocess() {
		super();
	}

	public InputParams preprocess(InputParams inputData) {
		int lastMenstrualStartDay = inputData.getLastMenstrualStartDay();
		int physicalCycle = inputData.getPhysicalCycle();
		int menstrualCycle = inputData.getMenstrualCycle();
		float[] bbts = inputData.getBbts();
		float[] stdBbts = __stdBbts(bbts, lastMenstrualStartDay, physicalCycle);
		InputParams inputDataAfterStd = new InputParams(lastMenstrualStartDay, physicalCycle, menstrualCycle, stdBbts);
		return inputDataAfterStd;
	}

	private float[] __stdBbts(float bbts[], int lastMenstrualStartDay, int physicalCycle) {
		// copy bbts to stdBbts
		float[] stdBbts = new float[100];
		int lenBbts = bbts.length;
		int lenStdBbts = stdBbts.length;
		// Readings beyond index 99 are dropped; with fewer than 100 readings the tail stays at 0.
		int len = (lenBbts > lenStdBbts) ? lenStdBbts : lenBbts;

		// remove invalid value
		for (int i = 0; i < lenStdBbts; i++)
			stdBbts[i] = 0;
		for (int i = 0; i < len; i++) {
			// Both bounds are exclusive, so a reading of exactly 36.3 or 37.2 becomes 0.
			if (bbts[i] < 37.2f && bbts[i] > 36.3f) {
				stdBbts[i] = bbts[i];
			}
		}

		return stdBbts;
	}
}
