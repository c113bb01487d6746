/*
 * Holds a hidden Markov model's transition matrix A, emission matrix B and start distribution pi,
 * while subclasses compute the forward, backward and posterior tables for an observation sequence.
 */
package com.quateren.algorithm;

abstract class AbstractHmm {
	protected int N = 28, M = 28;
	protected double[][] A = new double[N][N], B = new double[N][M];
	protected double[] pi = new double[N];

	public AbstractHmm(double[][] Ain, double[][] Bin) {
		A = Ain;
		B = Bin;
		// N and M follow the supplied matrices, replacing the 28 defaults.
		N = A.length;
		M = B[0].length;
		setInitState(0);
	}

	public abstract void setInitState(int status);

	protected abstract double[][] computeAlpha(int[] O);

	protected abstract double[][] computeBeta(int[] O);

	protected abstract double[][] computeGamma(int[] O);
}
