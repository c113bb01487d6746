/*
 * Holds fixed tables for a 28-state cycle model: per-state weights and pregnancy odds, the valid
 * temperature range, the three observation codes, and the HMM transition and emission matrices.
 * The matrices are built once when the class loads.
 */
package com.quateren.algorithm;

/**
 * 预测参数：28个状态（经期0-4、安全期5-8、易孕期9-13、排卵期14-18、安全期19-27）
 */
public class SettingParams {

	/** 日历法：与今天状态的环形距离（0-14）对应的权重 */
	public static final float[] CALENDER_STATUS_PROB = {
			40f, 20f, 10f, 6f, 4f, 3f, 3f, 2f, 2f, 2f, 2f, 1f, 1f, 1f, 1f };

	/** 每个状态的基础受孕几率(%) */
	public static final int[] STATUS_PREGNANT_BASE_PROB = {
			1, 1, 1, 1, 2, // 经期
			3, 4, 5, 6, // 安全期1
			10, 14, 18, 22, 26, // 易孕期
			30, 27, 22, 16, 10, // 排卵期
			6, 5, 4, 3, 3, 2, 2, 1, 1 }; // 安全期2

	/** 体温正常时在基础几率上的增减 */
	public static final int[] STATUS_PREGNANT_TEMP_NORMAL_PROB = {
			0, 0, 0, 0, 0,
			1, 1, 1, 2,
			3, 4, 5, 6, 7,
			8, 7, 6, 4, 2,
			1, 1, 0, 0, 0, 0, 0, 0, 0 };

	/** 体温异常时在基础几率上的增减 */
	public static final int[] STATUS_PREGNANT_TEMP_ERROR_PROB = {
			-1, -1, -1, -1, -2,
			-3, -3, -4, -5,
			-8, -10, -12, -14, -16,
			-18, -16, -14, -10, -6,
			-4, -3, -2, -2, -2, -1, -1, -1, -1 };

	/** 体温的有效范围 */
	public static final float MIN_TEMP = 35.0f;
	public static final float MAX_TEMP = 38.0f;

	public static boolean isTempOk(float temp) {
		// Both bounds are inclusive, so 35.0 and 38.0 are valid and 34.9 is not.
		return temp >= MIN_TEMP && temp <= MAX_TEMP;
	}

	/** 观测值：0 低温，1 高温，2 无记录 */
	public static final int OBSERVE_LOW = 0;
	public static final int OBSERVE_HIGH = 1;
	public static final int OBSERVE_NONE = 2;

	/** 状态转移：一天后进入下一个状态，少数情况停留 */
	public static final double[][] HMM_A = createTransition();

	/** 观测概率：排卵后（15-27）多为高温，之前多为低温 */
	public static final double[][] HMM_B = createEmission();

	/**
	 * Each row sums to 1: the chance of staying in the same state is 0.1 and of moving on is 0.9.
	 * State 27 wraps to state 0, so the cycle repeats.
	 */
	private static double[][] createTransition() {
		double[][] a = new double[28][28];
		for (int i = 0; i < 28; i++) {
			a[i][i] = 0.1;
			a[i][(i + 1) % 28] = 0.9;
		}
		return a;
	}

	/**
	 * Each row sums to 1 (0.7 + 0.2 + 0.1). States 0-14 favour low readings and states 15-27
	 * favour high ones. A missing reading has probability 0.1 in every state, so an OBSERVE_NONE
	 * day scales all states equally and tells nothing about which state it is.
	 */
	private static double[][] createEmission() {
		double[][] b = new double[28][3];
		for (int i = 0; i < 28; i++) {
			boolean high = i >= 15;
			b[i][OBSERVE_LOW] = high ? 0.2 : 0.7;
			b[i][OBSERVE_HIGH] = high ? 0.7 : 0.2;
			b[i][OBSERVE_NONE] = 0.1;
		}
		return b;
	}
}
