/*
 * Converts between a real day count since the last period began and a status on a fixed 0-27
 * scale, whose bands 0-4, 5-8, 9-13, 14-18 and 19-27 stand for the phases. The mapping is
 * piecewise linear over six static day boundaries shared by every caller. createAllStartDate or
 * the setters must run before any conversion meant for a non-default cycle; the defaults make the
 * mapping the identity for a 28-day cycle.
 */
package com.quateren.algorithm;

//经期、安全期、易于受孕期、排卵期、安全期
//0-4、5-8、9-13、14-18、19-27
public class StatusAndTrue {
	
	/**
	 * Boundaries in days from the period start, each phase running up to the next start; the
	 * folding in trueToStatusHelp needs cycleEndDate to be positive.
	 */
	private static int menstrualStartDate = 0, //经期
					safetyOneStartDate = 5, //安全期1
					easyStartDate = 9, //易受孕期
					//5天的易受孕期+6天的排卵期决定的一小段时间代表排卵期
					safetyTwoStartDate = 19, //安全期2
					ovulateDate = 14, //排卵期
					cycleEndDate = 28; //周期标识
	
	/**
	 * Rewrites all six boundaries. gap = physicalCycle - menstrualCycle - 9 selects exactly one of
	 * four layouts. A gap of 10 or more keeps 10 easy days ending 9 days before the cycle end, so
	 * 30 and 5 give 0, 5, 11, ovulation 17, 21, 30. Gaps of 5-9 or 1-4 drop the first safe phase,
	 * with ovulation 5 days before that end or on it. A gap of 0 or less collapses everything onto
	 * the period's end.
	 */
	public static void createAllStartDate(int physicalCycle,int menstrualCycle) {
		if(physicalCycle - menstrualCycle - 9 >= 10) {
			menstrualStartDate = 0;
			safetyOneStartDate = menstrualStartDate + menstrualCycle;
			easyStartDate = safetyOneStartDate + physicalCycle -menstrualCycle - 10 - 9 ;
			ovulateDate = easyStartDate + 6;
			safetyTwoStartDate = easyStartDate + 10;
			cycleEndDate = physicalCycle;
		}
		if(physicalCycle - menstrualCycle - 9 < 10 && physicalCycle - menstrualCycle - 9 >= 5) {
			menstrualStartDate = 0;
			safetyOneStartDate = menstrualStartDate + menstrualCycle;
			easyStartDate = safetyOneStartDate;
			safetyTwoStartDate = easyStartDate+ physicalCycle -menstrualCycle - 9;
			ovulateDate = safetyTwoStartDate -5;
			cycleEndDate = physicalCycle;
		}
		if(physicalCycle - menstrualCycle - 9 < 5 && physicalCycle - menstrualCycle - 9 > 0) {
			menstrualStartDate = 0;
			safetyOneStartDate = menstrualStartDate + menstrualCycle;
			easyStartDate = safetyOneStartDate;
			safetyTwoStartDate = easyStartDate+ physicalCycle -menstrualCycle - 9;
			ovulateDate = safetyTwoStartDate ;
			cycleEndDate = physicalCycle;
		}
		if(physicalCycle - menstrualCycle - 9 <= 0) {
			menstrualStartDate = 0;
			safetyOneStartDate = menstrualStartDate + menstrualCycle;
			easyStartDate = safetyOneStartDate;
			safetyTwoStartDate = easyStartDate;
			ovulateDate = safetyTwoStartDate ;
			cycleEndDate = physicalCycle;
		}
	}
	
	/**
	 * When several days land on status 14, only the first keeps it, because today becomes 15 if
	 * yesterday was also 14. With ovulation at 14 and the second safe phase at 24, days 14 and 15
	 * both give 14 in the helper, so day 15 returns 15.
	 */
	public static int trueToStatus(int lastMenstrualDay) {	
		int todayStatus = trueToStatusHelp(lastMenstrualDay);
		if(todayStatus == 14) {
			int yestodayStatus = trueToStatusHelp((lastMenstrualDay-1)%cycleEndDate);
			if(todayStatus == yestodayStatus) {
				todayStatus = (todayStatus + 1) % 28;
			}
		}
		return todayStatus;
	}
	private static int trueToStatusHelp(int lastMenstrualDay) {
		float statusRateTrue;
		int todayStatus = 0;
		// Folds any count into 0 to cycleEndDate - 1; with 28, both -3 and 53 become 25.
		while(lastMenstrualDay < 0) {
			lastMenstrualDay += cycleEndDate;
		}
		if(lastMenstrualDay >= cycleEndDate) {
			lastMenstrualDay = (lastMenstrualDay - cycleEndDate)%cycleEndDate;
		}
		// Each phase is stretched linearly onto its band and truncated. With the 30/5 layout, day
		// 12 gives 9 + 5/6 = 9.83, so 9. A phase with no days is skipped, and its band never
		// appears.
		if(lastMenstrualDay >= menstrualStartDate && lastMenstrualDay < safetyOneStartDate) {
			statusRateTrue = (5)/(float)(safetyOneStartDate - menstrualStartDate);
			todayStatus = (int) (statusRateTrue * (lastMenstrualDay - menstrualStartDate) + 0);
		}
		if(lastMenstrualDay >= safetyOneStartDate && lastMenstrualDay < easyStartDate) {
			statusRateTrue = (4)/(float)(easyStartDate - safetyOneStartDate);
			todayStatus = (int) (statusRateTrue * (lastMenstrualDay - safetyOneStartDate) + 5);
		}
		if(lastMenstrualDay >= easyStartDate && lastMenstrualDay < ovulateDate) {
			statusRateTrue = (5)/(float)(ovulateDate - easyStartDate);
			todayStatus = (int) (statusRateTrue * (lastMenstrualDay - easyStartDate) + 9);
		}
		if(lastMenstrualDay >= ovulateDate && lastMenstrualDay < safetyTwoStartDate) {
			statusRateTrue = (5)/(float)(safetyTwoStartDate - ovulateDate);
			todayStatus = (int) (statusRateTrue * (lastMenstrualDay - ovulateDate) + 14);
		}
		if(lastMenstrualDay >= safetyTwoStartDate && lastMenstrualDay < cycleEndDate) {
			statusRateTrue = (9)/(float)(cycleEndDate - safetyTwoStartDate);
			todayStatus = (int) (statusRateTrue * (lastMenstrualDay - safetyTwoStartDate) + 19);
		}
		if(lastMenstrualDay >= ovulateDate && lastMenstrualDay < safetyTwoStartDate && lastMenstrualDay == ovulateDate) {
			todayStatus =14;
		}
		return todayStatus;
	}
	/**
	 * For status 14, returns the first day from 0 through cycleEndDate that trueToStatus maps to
	 * 14; if no day does, it falls back to the linear estimate.
	 */
	public static int statusToTrue(int status) {
		int lastMenstrualDay = statusToTrueHelp(status);
		if(status == 14) {
			for(int i = 0; i <= cycleEndDate; i++) {
				if(14 == trueToStatus(i)) {
					lastMenstrualDay = i;
					return lastMenstrualDay;
				}
			}
		}
		return lastMenstrualDay;
	}

	/**
	 * Inverse linear map, rounded to the nearest day; statuses outside 0-27 return 0.
	 */
	public static int statusToTrueHelp(int status) {
		float trueRateStatus;
		int lastMenstrualDay = 0;
		if(status >= 0 && status < 5) {
			trueRateStatus = ((safetyOneStartDate - menstrualStartDate)/(float)5);
			lastMenstrualDay = Math.round(menstrualStartDate + (status + 0) * trueRateStatus);
		}
		if(status >= 5 && status < 9) {
			trueRateStatus = ((easyStartDate - safetyOneStartDate)/(float)4);
			lastMenstrualDay = Math.round(safetyOneStartDate + (status - 5) * trueRateStatus);
		}
		if(status >= 9 && status < 14) {
			trueRateStatus = ((ovulateDate - easyStartDate)/(float)5);
			lastMenstrualDay = Math.round(easyStartDate + (status - 9) * trueRateStatus);
		}
		if(status >= 14 && status < 19) {
			trueRateStatus = ((safetyTwoStartDate - ovulateDate)/(float)5);
			lastMenstrualDay = Math.round(ovulateDate + (status - 14) * trueRateStatus);
		}
		// This combined 9-18 mapping replaces both narrower results above. With the 30/5 layout,
		// status 12 gives 11 + 3 * 1 = 14. Status 14 is then pinned to ovulateDate.
		if(status >= 9 && status < 19) {
			trueRateStatus = ((safetyTwoStartDate - easyStartDate)/(float)10);
			lastMenstrualDay = Math.round(easyStartDate + (status - 9) * trueRateStatus);
		}
		if(status >= 19 && status < 28) {
			trueRateStatus = ((cycleEndDate - safetyTwoStartDate)/(float)9);
			lastMenstrualDay = Math.round(safetyTwoStartDate + (status - 19) * trueRateStatus);
		}
		if(status >= 14 && status < 19 && status == 14) {
			lastMenstrualDay = ovulateDate;
		}
		return lastMenstrualDay;
	}

	public static void setMenstrualStartDate(int menstrualStartDateIn) {
		menstrualStartDate = menstrualStartDateIn;
	}

	public static int getMenstrualStartDate() {
		return menstrualStartDate;
	}

	public static void setSafetyOneStartDate(int safetyOneStartDateIn) {
		safetyOneStartDate = safetyOneStartDateIn;
	}

	public static int getSafetyOneStartDate() {
		return safetyOneStartDate;
	}

	public static void setEasyStartDate(int easyStartDateIn) {
		easyStartDate = easyStartDateIn;
	}

	public static int getEasyStartDate() {
		return easyStartDate;
	}

	public static void setSafetyTwoStartDate(int safetyTwoStartDateIn) {
		safetyTwoStartDate = safetyTwoStartDateIn;
	}

	public static int getSafetyTwoStartDate() {
		return safetyTwoStartDate;
	}

	public static void setOvulateDate(int ovulateDateIn) {
		ovulateDate = ovulateDateIn;
	}

	public static int getOvulateDate() {
		return ovulateDate;
	}

	public static void setCycleEndDate(int cycleEndDataIn) {
		cycleEndDate = cycleEndDataIn;
	}

	public static int getCycleEndDate() {
		return cycleEndDate;
	}

}
