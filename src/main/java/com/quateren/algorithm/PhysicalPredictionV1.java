/*
 * Completes AbstractPhysicalPrediction by forwarding each stage to the component passed in:
 * preprocess to the Preprocess, initPredict to the Prediction and changeToShow to the ShowLayer.
 */
package com.quateren.algorithm;

public class PhysicalPredictionV1 extends AbstractPhysicalPrediction {

	public PhysicalPredictionV1(InputParams input, Preprocess preprocessor, Prediction predictor, ShowLayer shower) {
		super(input, preprocessor, predictor, shower);
	}

	@Override
	public InputParams preprocess(InputParams inputParams) {
		return getPreprocessor().preprocess(inputParams);
	}

	@Override
	public InnerData initPredict(InputParams inputParams) {
		return getPredictor().initPredict(inputParams);
	}

	@Override
	public OutputData changeToShow(InnerData innerData) {
		return getShower().changeToShow(innerData);
	}

}
