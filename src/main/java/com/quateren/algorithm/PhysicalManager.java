/*
 * Hands out one shared predictor built from a fixed FAPreprocess and ResultShowLayer plus a
 * Prediction chosen by index. It runs that predictor by storing the input first and then calling
 * predict. Index 1 picks EasyBBTPrediction, 2 picks HmmBBTPrediction, and 0 or any other value
 * picks CalenderPrediction.
 */
package com.quateren.algorithm;

public class PhysicalManager {
	
	private static PhysicalManager manager;
	private PhysicalPrediction predict;
	
	
	
	public static PhysicalManager getInstance() {
		return getInstance(0);
	}
	
	/**
	 * The index only matters on the first call; every later call returns the instance already
	 * built.
	 */
	public static PhysicalManager getInstance(int predictionIndex) {
		if(manager == null) 
			manager = new PhysicalManager(predictionIndex);
		return manager;
	}
	
	private PhysicalManager(int predictionIndex) {	
		Preprocess preprocessor = new FAPreprocess();
		Prediction prediction = new CalenderPrediction();
		switch (predictionIndex) {
		case 0:
			prediction = new CalenderPrediction();
			break;
		case 1:
			prediction = new EasyBBTPrediction();
			break;
		case 2:
			prediction = new HmmBBTPrediction();
			break;
		default:
			break;
		}
		ShowLayer showLayer = new ResultShowLayer();
		predict = new PhysicalPredictionV1(new InputParams(0, 28, 0), preprocessor, prediction, showLayer);
	}
	
	public void setInputdata(InputParams input) {
		predict.setInputdata(input);
	}
	
	public OutputData predict(InputParams input) {
		predict.setInputdata(input);
		return predict.predict();
	}
	
}
