/*
 * Stage that turns preprocessed input into the InnerData a ShowLayer consumes.
 */
package com.quateren.algorithm;

public abstract class Prediction {
	public abstract InnerData initPredict(InputParams inputParams);
}
