/*
 * Carries one prediction's result: per-day cycle phases and conception rates looking forward and
 * backward from today, one pregnancy probability and a result code. ResultShowLayer, the only
 * shown code that fills it, builds each array with 100 entries, index 0 being today. Setters
 * store, and getters return, the arrays themselves, so later writes to them show through.
 */
package com.quateren.algorithm;

/**
 * 算法返回结果
 */
public class OutputData {
	
	private PhysicalState[] forecastPysicalStates; //预测体质数组
	private PhysicalState[] lastPysicalStates; // 历史体质数组
	private int[] foreCastConceptionRates; // 预测妊娠概率数组
	private int[] lastConceptionRates; // 历史妊娠概率数组
	private int pregnancyProb; // 怀孕概率
	/**
	 * ResultShowLayer sets only input_error, when the inner data is not ok; on its other path this
	 * stays null.
	 */
	private ForeCastResult result;
	
	public PhysicalState[] getLastPysicalStates() {
		return lastPysicalStates;
	}
	public void setLastPysicalStates(PhysicalState[] lastPysicalStates) {
		this.lastPysicalStates = lastPysicalStates;
	}
	public PhysicalState[] getForecastPysicalStates() {
		return forecastPysicalStates;
	}
	public void setForecastPysicalStates(PhysicalState[] forecastPysicalStates) {
		this.forecastPysicalStates = forecastPysicalStates;
	}
	public int[] getLastConceptionRates() {
		return lastConceptionRates;
	}
	public void setLastConceptionRates(int[] lastConceptionRates) {
		this.lastConceptionRates = lastConceptionRates;
	}
	public int[] getForeCastConceptionRates() {
		return foreCastConceptionRates;
	}
	public void setForeCastConceptionRates(int[] foreCastConceptionRates) {
		this.foreCastConceptionRates = foreCastConceptionRates;
	}
	public int getPregnancyProb() {
		return pregnancyProb;
	}
	public void setPregnancyProb(int pregnancyProb) {
		this.pregnancyProb = pregnancyProb;
	}
	public ForeCastResult getResult() {
		return result;
	}
	public void setResult(ForeCastResult result) {
		this.result = result;
	}
	
	/**
	 * Phases in the order ResultShowLayer.whichPeriod assigns them; the two safe phases fall
	 * before and after the easy period.
	 */
	public enum PhysicalState {
		menstrual_period,			//经期
		safe_one_period,					//安全期
		easy_period,				//经后易孕期
		safe_two_period,			//安全期
		oviposit_day				//排卵日
		
	}
	
	public enum ForeCastResult {
		success,
		input_error,
		prediction_error
	}
}
