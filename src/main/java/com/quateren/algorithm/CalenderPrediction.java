/*
 * Predicts from the calendar alone. It builds start dates from the two cycle lengths and maps the
 * last menstrual day to one of 28 states. Each state then gets a probability looked up by its
 * circular distance from that state.
 */
package com.quateren.algorithm;

public class CalenderPrediction extends Prediction {

	@Override
	public InnerData initPredict(InputParams stdData) {
		int lastMenstrualDay = stdData.getLastMenstrualStartDay();
		int physicalCycle = stdData.getPhysicalCycle();
		int menstrualCycle = stdData.getMenstrualCycle();

		StatusAndTrue.createAllStartDate(physicalCycle, menstrualCycle);
		int Status = StatusAndTrue.trueToStatus(lastMenstrualDay);
		// Calendar method
		float[] statusProb = calculateStatusProb(Status);
		InnerData innerdata = new InnerData(statusProb, physicalCycle, menstrualCycle, lastMenstrualDay);
		innerdata.getLastMenstrualDay();
		return innerdata;

	}

	protected float[] calculateStatusProb(int status) {
		float[] statusProb = new float[28];
		for (int i = 0; i < 28; i++) {
			// The distance runs from 0 to 14, so the table needs at least 15 entries.
			statusProb[i] = SettingParams.CALENDER_STATUS_PROB[statusDistance(status, i)];
		}
		return statusProb;
	}

	protected int statusDistance(int status1, int status2) {
		// Distance wraps around the 28-state cycle; e.g. status1=2, status2=26 gives min(28-26+2,
		// 24) = 4.
		return (status1 < status2) ? min(28 - status2 + status1, status2 - status1) : min(
				28 - status1 + status2, status1 - status2);
	}

	protected int min(int a, int b) {
		return (a <= b) ? a : b;
	}
}
