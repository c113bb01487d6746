/*
 * Base for predictors that hold the latest InputParams, replaceable between runs, and turn it into
 * OutputData in predict.
 */
package com.quateren.algorithm;

public abstract class PhysicalPrediction {
	private InputParams input;
	
	public PhysicalPrediction(InputParams input) {
		this.input = input;
	}
	
	public void setInputdata(InputParams inputParams)  {
		input = inputParams;
	}
	
	public InputParams getInput() {
		return input;
	}
	
	public abstract OutputData predict();
}
