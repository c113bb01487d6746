/*
 * Runs a prediction as three stages that subclasses supply: preprocess, then initPredict, then
 * changeToShow. It keeps the Preprocess, Prediction and ShowLayer helpers that those stages may
 * use.
 */
package com.quateren.algorithm;

public abstract class AbstractPhysicalPrediction extends PhysicalPrediction {

	private Preprocess preprocessor;
	private Prediction predictor;
	private ShowLayer shower;

	public AbstractPhysicalPrediction(InputParams input, Preprocess preprocessor, Prediction predictor,
			ShowLayer shower) {
		super(input);
		this.preprocessor = preprocessor;
		this.predictor = predictor;
		this.shower = shower;
	}

	@Override
	public OutputData predict() {
		// Each stage takes the previous stage's result, starting from getInput(), so the order is
		// fixed.
		return this.changeToShow(initPredict(preprocess(getInput())));
	}

	public abstract InputParams preprocess(InputParams input);

	public abstract InnerData initPredict(InputParams stdData);

	public abstract OutputData changeToShow(InnerData predResult);

	public Preprocess getPreprocessor() {
		return preprocessor;
	}

	public Prediction getPredictor() {
		return predictor;
	}

	public ShowLayer getShower() {
		return shower;
	}

}
