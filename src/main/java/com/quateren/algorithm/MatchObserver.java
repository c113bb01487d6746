/*
 * Turns daily temperatures into observation codes for the hidden Markov model. transBbtsToBins
 * classifies each day against a threshold. binsToOs then blanks single readings that disagree with
 * both neighbours.
 */
package com.quateren.algorithm;

/**
 * 把体温序列转换成隐马尔可夫模型的观测值
 */
class MatchObserver extends AbstractObserver {

	/** 高于阈值为1，低于为0，没有有效体温为2 */
	@Override
	public int[] transBbtsToBins(float[] Bbt, float threshold) {
		int[] bins = new int[Bbt.length];
		for (int i = 0; i < Bbt.length; i++) {
			if (!SettingParams.isTempOk(Bbt[i])) {
				bins[i] = SettingParams.OBSERVE_NONE;
			} else if (Bbt[i] >= threshold) {
				bins[i] = SettingParams.OBSERVE_HIGH;
			} else {
				bins[i] = SettingParams.OBSERVE_LOW;
			}
		}
		return bins;
	}

	/** 单独一天与前后两天都相反的读数视为误差，按无记录处理 */
	@Override
	public int[] binsToOs(int[] bins) {
		// The tests read the untouched bins, so a blanked day never changes its neighbour's test.
		// The first and last days are never blanked. For example, 0,1,0 becomes 0,2,0.
		int[] os = bins.clone();
		for (int i = 1; i < bins.length - 1; i++) {
			if (bins[i] != SettingParams.OBSERVE_NONE && bins[i - 1] == bins[i + 1]
					&& bins[i - 1] != SettingParams.OBSERVE_NONE && bins[i] != bins[i - 1]) {
				os[i] = SettingParams.OBSERVE_NONE;
			}
		}
		return os;
	}
}
