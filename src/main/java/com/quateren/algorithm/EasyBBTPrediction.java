/*
 * Refines the calendar state with temperature readings before scoring every state by distance. It
 * looks for a temperature rise of 0.29 to 0.51 near state 14, and re-anchors the state on that
 * rise.
 */
package com.quateren.algorithm;

public class EasyBBTPrediction extends CalenderPrediction {

	/**
	 * States within 2 of 14, that is 12 to 16, may be corrected.
	 */
	private static final int CORRECT_STATUS_RANGE = 2;
	private static final float CORRECT_TEMP_GRAP_LOW = 0.29f;
	private static final float CORRECT_TEMP_GRAP_HIGH = 0.51f;

	@Override
	public InnerData initPredict(InputParams stdData) {
		// get input params
		int lastMenstrualDay = stdData.getLastMenstrualStartDay();
		int physicalCycle = stdData.getPhysicalCycle();
		int menstrualCycle = stdData.getMenstrualCycle();
		float[] bbts = stdData.getBbts();

		StatusAndTrue.createAllStartDate(physicalCycle, menstrualCycle);
		// initState
		int Status = StatusAndTrue.trueToStatus(lastMenstrualDay);

		// adapt parameters
		Status = correctStatusByBbt(Status, lastMenstrualDay, bbts);
		float[] statusProb = calculateStatusProb(Status);
		InnerData innerdata = new InnerData(statusProb, physicalCycle, menstrualCycle, lastMenstrualDay, bbts);

		return innerdata;
	}

	/**
	 * Walks back one day at a time from lastMenstrualDay to day 0, with daysBefore counting steps.
	 * bbts[daysBefore] is aligned with that day, so index 0 is the newest reading and each higher
	 * index is one day earlier.
	 */
	protected int correctStatusByBbt(int Status, int lastMenstrualDay, float[] bbts) {
		// when the graphic of body temperature goes high diffrently
		int status = Status;
		int daysBefore = 0;
		boolean isFind = false;
		for (; lastMenstrualDay >= 0; lastMenstrualDay--) {
			status = StatusAndTrue.trueToStatus(lastMenstrualDay);
			try {
				// Matches when the day's reading exceeds the previous day's by 0.29 to 0.51.
				// Reading past the end of bbts throws, and the empty catch treats that day as no
				// match and keeps walking.
				if (status >= (14 - CORRECT_STATUS_RANGE)
						&& status <= (14 + CORRECT_STATUS_RANGE)
						&& (bbts[daysBefore] - bbts[daysBefore + 1]) >= CORRECT_TEMP_GRAP_LOW
						&& (bbts[daysBefore] - bbts[daysBefore + 1]) <= CORRECT_TEMP_GRAP_HIGH) {
					isFind = true;
					break;
				}
			} catch (Exception e) {
			}
			daysBefore++;
		}

		// On a match the state is re-derived from the day statusToTrue(14) returns plus
		// daysBefore; with no match the calendar state stands.
		if (isFind) {
			int dayInterval = StatusAndTrue.statusToTrue(14);
			status = StatusAndTrue.trueToStatus(dayInterval + daysBefore);
		} else {
			status = Status;
		}
		return status;

	}

	/**
	 * Checks only the newest pair, bbts[0] against bbts[1]. Both must pass SettingParams.isTempOk
	 * and show the same rise, and then the state snaps to exactly 14. A null bbts leaves the state
	 * unchanged.
	 */
	protected int correctStatusByBbt(int Status, float[] bbts) {
		// when the graphic of body temperature goes high diffrently
		int status = Status;
		if (status >= (14 - CORRECT_STATUS_RANGE)
				&& status <= (14 + CORRECT_STATUS_RANGE) && bbts != null
				&& SettingParams.isTempOk(bbts[0]) && SettingParams.isTempOk(bbts[1])
				&& (bbts[0] - bbts[1]) >= CORRECT_TEMP_GRAP_LOW
				&& (bbts[0] - bbts[1]) <= CORRECT_TEMP_GRAP_HIGH) {
			status = 14;
		}
		return status;

	}

}
