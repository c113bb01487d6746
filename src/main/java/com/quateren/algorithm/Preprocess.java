/*
 * Stage that maps incoming InputParams to the InputParams handed on to prediction.
 */
package com.quateren.algorithm;

public abstract class Preprocess {
	public abstract InputParams preprocess(InputParams input);
}
