/*
 * Runs the forward-backward algorithm over a sequence of observation codes, using the matrices A
 * and B, the start distribution pi and the state count N kept by the base class. computeGamma
 * calls computeAlpha and then computeBeta, and multiplies the two day by day. Every row of alpha,
 * beta and gamma is rescaled to sum to 1, so gamma[t][i] is the share of state i on day t.
 * setInitState fills pi with one certain start state, which computeAlpha reads.
 */
package com.quateren.algorithm;

/**
 * 前向后向算法（每步归一化），gamma[t][i] 为第t天处于状态i的概率
 */
class Hmm extends AbstractHmm {

	public Hmm(double[][] Ain, double[][] Bin) {
		super(Ain, Bin);
	}

	@Override
	public void setInitState(int status) {
		pi = new double[N];
		// Wraps any int, negatives included, into 0..N-1. For example, with N = 28, status -1
		// gives ((-1 % 28) + 28) % 28 = 27.
		pi[((status % N) + N) % N] = 1.0;
	}

	@Override
	protected double[][] computeAlpha(int[] O) {
		int T = O.length;
		double[][] alpha = new double[T][N];
		for (int i = 0; i < N; i++) {
			alpha[0][i] = pi[i] * B[i][O[0]];
		}
		// Rescaling every day stops the products from underflowing on long sequences. Only
		// proportions matter, because gamma is normalized again at the end.
		normalize(alpha[0]);
		for (int t = 1; t < T; t++) {
			for (int j = 0; j < N; j++) {
				double sum = 0;
				for (int i = 0; i < N; i++) {
					sum += alpha[t - 1][i] * A[i][j];
				}
				alpha[t][j] = sum * B[j][O[t]];
			}
			normalize(alpha[t]);
		}
		return alpha;
	}

	@Override
	protected double[][] computeBeta(int[] O) {
		int T = O.length;
		double[][] beta = new double[T][N];
		for (int i = 0; i < N; i++) {
			// The last day has no future evidence, so every state starts with the same weight.
			beta[T - 1][i] = 1.0;
		}
		for (int t = T - 2; t >= 0; t--) {
			for (int i = 0; i < N; i++) {
				double sum = 0;
				for (int j = 0; j < N; j++) {
					sum += A[i][j] * B[j][O[t + 1]] * beta[t + 1][j];
				}
				beta[t][i] = sum;
			}
			normalize(beta[t]);
		}
		return beta;
	}

	@Override
	protected double[][] computeGamma(int[] O) {
		double[][] alpha = computeAlpha(O);
		double[][] beta = computeBeta(O);
		double[][] gamma = new double[O.length][N];
		for (int t = 0; t < O.length; t++) {
			for (int i = 0; i < N; i++) {
				gamma[t][i] = alpha[t][i] * beta[t][i];
			}
			normalize(gamma[t]);
		}
		return gamma;
	}

	private void normalize(double[] row) {
		double sum = 0;
		for (double v : row) {
			sum += v;
		}
		// A row that sums to zero is left as zeros instead of being divided by zero, for example
		// when no reachable state can emit that day's observation.
		if (sum > 0) {
			for (int i = 0; i < row.length; i++) {
				row[i] /= sum;
			}
		}
	}
}
