/*
 * Turns the predictor's inner data into the displayed result. It first fixes today's day count,
 * then derives from it 100-day phase and conception-rate series, both forward and backward, plus a
 * pregnancy probability. Every day count goes through StatusAndTrue.trueToStatus, so the output
 * follows whatever cycle layout that class's static fields hold when this runs. Temperatures only
 * adjust the rates.
 */
package com.quateren.algorithm;

import com.quateren.algorithm.OutputData.ForeCastResult;
import com.quateren.algorithm.OutputData.PhysicalState;

/**
 * 将预测的内部数据转换成展示用的结果
 */
public class ResultShowLayer extends ShowLayer {

	@Override
	public OutputData changeToShow(InnerData innerData) {
		int todayStatus = innerData.getMaxProbStatusIndex();
		innerData.getPhysicalCycle();
		innerData.getMenstrualCycle();
		innerData.getLastMenstrualDay();
		float[] bbts = innerData.getBbts();
		boolean isOk = innerData.getIsOk();
		
		OutputData outputData = new OutputData();;
		if(!isOk) {
			outputData.setResult(ForeCastResult.input_error);
		}else {
			int todayLastMenstrualDay;
			// Status 14 is mapped back with statusToTrue to the first day of the current layout
			// whose status is 14; any other status uses the inner data's own day count.
			if(todayStatus == 14) {
				todayLastMenstrualDay = StatusAndTrue.statusToTrue(todayStatus);
			}else {
				todayLastMenstrualDay = innerData.getLastMenstrualDay();
			}
			PhysicalState[] forecastPhysicalStates = calculateForecastPhysicalStates(todayLastMenstrualDay);
			PhysicalState[] lastPhysicalStates = calculateLastPhysicalStates(todayLastMenstrualDay);
			int[] foreCastConceptionRates = calculateForeCastConceptionRates(todayLastMenstrualDay, bbts);
			int[] lastConceptionRates = calculatelastConceptionRates(todayLastMenstrualDay, bbts);
			int pregnantProb = calculatePregnancyProb(todayLastMenstrualDay);
			
			outputData.setForecastPysicalStates(forecastPhysicalStates);
			outputData.setLastPysicalStates(lastPhysicalStates);
			outputData.setForeCastConceptionRates(foreCastConceptionRates);
			outputData.setLastConceptionRates(lastConceptionRates);
			outputData.setPregnancyProb(pregnantProb);
			
		}
		return outputData;
	}
	
	private PhysicalState[] calculateForecastPhysicalStates(int todayLastMenstrualDay){
		PhysicalState[] forecastPhysicalStates = new PhysicalState[100];
		int lastMenstrualDay = todayLastMenstrualDay;
		for(int i = 0; i < 100; i++){
			forecastPhysicalStates[i] = whichPeriod(lastMenstrualDay);
			lastMenstrualDay++;
		}
		return forecastPhysicalStates;
	}
	
	private PhysicalState[] calculateLastPhysicalStates(int todayLastMenstrualDay){
		PhysicalState[] lastPhysicalStates = new PhysicalState[100];
		int lastMenstrualDay = todayLastMenstrualDay;
		for(int i = 0; i < 100; i++){
			lastPhysicalStates[i] = whichPeriod(lastMenstrualDay);
			//防溢出处理
			lastMenstrualDay = (lastMenstrualDay - 1 ) % StatusAndTrue.getCycleEndDate();
		}
		return lastPhysicalStates;
	}
	
	/**
	 * Bands on the status scale: 0-4 menstrual, 5-8 first safe, 9-18 easy, 19 and up second safe.
	 * Status 14 is checked last, so it overrides easy.
	 */
	private PhysicalState whichPeriod(int lastMenstrualDay){
		PhysicalState todayPeriod = PhysicalState.safe_one_period;
		int status = StatusAndTrue.trueToStatus(lastMenstrualDay);
		if(status >= 0 && status < 5) {
			todayPeriod = PhysicalState.menstrual_period;
		}
		if(status >= 5 && status < 9) {
			todayPeriod = PhysicalState.safe_one_period;
		}
		if(status >= 9 && status < 19) {
			todayPeriod = PhysicalState.easy_period;
		}
		if(status >= 19) {
			todayPeriod = PhysicalState.safe_two_period;
		}
		if(status >= 14 && status < 19 && status == 14) {
			todayPeriod = PhysicalState.oviposit_day;
		}
		return todayPeriod;
	}

	private int[] calculateForeCastConceptionRates(int todayLastMenstrualDay, float[] bbts) {
		int[] foreCastConceptionRates = new int[100];
		int lastMenstrualDay = todayLastMenstrualDay;
		for(int i = 0; i < 100; i++) {
			// Only today, index 0, may use a reading (bbts[0]); every later day gets 0f, which
			// drops the temperature adjustment.
			float todayBbt = ((bbts != null) && (i == 0)) ? bbts[i] : 0f;
			foreCastConceptionRates[i] = calculatePregnantProb(lastMenstrualDay, todayBbt);
			lastMenstrualDay++;
		}
		return foreCastConceptionRates;
	}

	private int[] calculatelastConceptionRates(int todayLastMenstrualDay, float[] bbts) {
		int[] lastConceptionRates = new int[100];
		int lastMenstrualDay = todayLastMenstrualDay;
		for(int i = 0; i < 100; i++) {
			// When bbts is given it needs at least 100 entries, bbts[i] being paired with the day
			// i back.
			float todayBbt = (bbts == null) ? 0f : bbts[i];
			lastConceptionRates[i] = calculatePregnantProb(lastMenstrualDay, todayBbt);
			lastMenstrualDay--;
		}
		return lastConceptionRates;
	}

	private int calculatePregnantProb(int lastMenstrualDay, float todayBbt) {
		int status = StatusAndTrue.trueToStatus(lastMenstrualDay);
		// The tables are indexed by status, so each needs an entry for every status trueToStatus
		// can return.
		int baseProb = SettingParams.STATUS_PREGNANT_BASE_PROB[status];
		int tempProb;
		if (SettingParams.isTempOk(todayBbt)) {
			tempProb = SettingParams.STATUS_PREGNANT_TEMP_NORMAL_PROB[status];
		} else {
			tempProb = SettingParams.STATUS_PREGNANT_TEMP_ERROR_PROB[status];
		}
		// A reading of exactly 0f counts as none and leaves only the base rate. The sum is then
		// clamped to 0-100, so a base of 90 plus an adjustment of 15 returns 100.
		int prob = ((todayBbt == 0f) ? 0 : tempProb) + baseProb;
		if (prob < 0) {
			prob = 0;
		}
		if (prob > 100) {
			prob = 100;
		}
		return prob;
	}

	private int calculatePregnancyProb(int lastMenstrualDay) {
		int pregnancyProb = 0;
		// Uses the raw, unfolded day count: day 35 gives 50, day 40 gives 60, and any earlier day
		// gives 0.
		if (lastMenstrualDay >= 35) {
			pregnancyProb = (lastMenstrualDay - 10) * 2;
		}
		return pregnancyProb;
	}



	

}
