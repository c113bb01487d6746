/*
 * Declares two steps: threshold temperature readings into bins, then map those bins to observation
 * symbols.
 */
package com.quateren.algorithm;

abstract class AbstractObserver {
	public abstract int[] transBbtsToBins(float[] Bbt, float threshold);
	public abstract int[] binsToOs(int[] bins);
}
