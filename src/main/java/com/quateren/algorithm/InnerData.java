/*
 * Carries a prediction result: 28 state probabilities in percent, the cycle lengths, the last
 * menstrual day and optional readings. isOk is recomputed on construction and on setStatusProb. It
 * becomes false when the array does not hold exactly 28 entries or any entry lies outside 0 to
 * 100. setIsOk can override it afterwards.
 */
package com.quateren.algorithm;

public class InnerData {

	private float[] statusProb;
	private float[] bbts= null;
	private int physicalCycle;
	private int menstrualCycle;
	private int lastMenstrualDay;
	private boolean isOk=true;

	// set data collection
	public InnerData(float[] statusProb, int physicalCycle, int menstrualCycle, int lastMenstrualDay) {
		// Calendar-only results carry no readings, so bbts stays null.
		this(statusProb, physicalCycle, menstrualCycle, lastMenstrualDay, null);
	}

	public InnerData(float[] statusProb, int physicalCycle, int menstrualCycle, int lastMenstrualDay, float[] bbts) {
		this.statusProb = statusProb;
		this.physicalCycle = physicalCycle;
		this.menstrualCycle = menstrualCycle;
		this.lastMenstrualDay = lastMenstrualDay;
		this.bbts = bbts;
        checkInnerData();

	}

	public void setStatusProb(float[] statusProbIn) {
		this.statusProb = statusProbIn;
        checkInnerData();
	}

	public float[] getStatusProb() {
		return this.statusProb;
	}

	public void setPhysicalCycle(int physicalCycle) {
		this.physicalCycle = physicalCycle;
	}

	public int getPhysicalCycle() {
		return this.physicalCycle;
	}

	public void setMenstrualCycle(int menstrualCycle) {
		this.menstrualCycle = menstrualCycle;
	}

	public int getMenstrualCycle() {
		return this.menstrualCycle;
	}

	public void setLastMenstrualDay(int lastMenstrualDay) {
		this.lastMenstrualDay = lastMenstrualDay;
	}

	public int getLastMenstrualDay() {
		return this.lastMenstrualDay;
	}

	public float[] getBbts() {
		return bbts;
	}

	public void setBbts(float[] bbts) {
		this.bbts = bbts;
	}

	public boolean getIsOk() {
		return this.isOk;
	}

	public void setIsOk(boolean isOk) {
		this.isOk = isOk;
	}

    /**
     * Returns the first index with the largest value, so ties keep the lower index. It reads only
     * indices 0 to 27, so the array must hold at least 28 entries.
     */
    public int getMaxProbStatusIndex() {
        int maxIndex = 0;
        for (int i = 0; i < 28; i++) {
            if (statusProb[i] > statusProb[maxIndex])
                maxIndex = i;
            }
        return maxIndex;
    }

    private void checkInnerData() {
        isOk = true;
        int length = 0;
        // A null statusProb throws here, so both the constructor and setStatusProb need a non-null
        // array.
        for (float prob : statusProb) {
            if (prob > 100f || prob < 0f) {
                isOk = false;
            }
            length++;
        }
        // Counted inside the loop; e.g. 27 entries all in range still make isOk false.
        if (length != 28) {
            isOk = false;
        }
    }
}
