/*
 * Blends a hidden Markov model over the temperature series with the calendar method. Readings
 * become observation symbols, and the model's posterior for the newest observation gives per-state
 * percentages. These are multiplied by the calendar probabilities and rescaled to total 100.
 * setInitState runs before each computeGamma on the shared model field, so calls on one instance
 * depend on that order.
 */
package com.quateren.algorithm;

public class HmmBBTPrediction extends CalenderPrediction {

    private AbstractObserver observer = new MatchObserver();
    private AbstractHmm hmm = new Hmm(SettingParams.HMM_A, SettingParams.HMM_B);
    /**
     * Static and public, so a change applies to every instance; it is the cut-off passed to
     * transBbtsToBins.
     */
    public static float middleTempThresh = 36.65f;

	public HmmBBTPrediction() {
		super();
	}

    public InnerData initPredict(InputParams stdData) {
        int lastMenstrualDay = stdData.getLastMenstrualStartDay();
        int physicalCycle = stdData.getPhysicalCycle();
        int menstrualCycle = stdData.getMenstrualCycle();
		float[] bbts = stdData.getBbts();

		StatusAndTrue.createAllStartDate(physicalCycle, menstrualCycle);

        // Status
        int Status = StatusAndTrue.trueToStatus(lastMenstrualDay);

        // Initstate
        int initStatus = StatusAndTrue.trueToStatus(lastMenstrualDay - bbts.length + 1);

        // Observation data
		int[] Bins = observer.transBbtsToBins(bbts, middleTempThresh);
		int[] O = observer.binsToOs(Bins);

        // bbts runs newest first, so reversing puts the newest observation last, which is the row
        // gammaToStatusProb reads.
        O = __reverse(O);
		// Seeds the model with the state of the oldest reading, day lastMenstrualDay - bbts.length
		// + 1; with FAPreprocess's 100 slots that is 99 days back.
		hmm.setInitState(initStatus);
		double[][] gamma = hmm.computeGamma(O);
		float[] statusProb = gammaToStatusProb(gamma);

        //Calender alg. status
        float[] weight = calculateStatusProb(Status);

		statusProb = weightStatusProb(statusProb, weight);
		InnerData innerdata = new InnerData(statusProb, physicalCycle, menstrualCycle, lastMenstrualDay, bbts);

		return innerdata;
	}

    /**
     * Multiplies element by element, then rescales to sum 100; e.g. [50,50] with weights [1,3]
     * gives [50,150], sum 200, result [25,75]. If every product is zero, the input array itself is
     * returned.
     */
    protected float[] weightStatusProb(float[] statusProbIn,float[] weight){
        float[] statusProbOut=new float[statusProbIn.length];
        float sum=0f;
        int i;
        for(i=0;i<statusProbIn.length;i++){
            statusProbOut[i]=statusProbIn[i]*weight[i];
            sum+=statusProbOut[i];
        }

        if(sum>0){
            for(i=0;i<statusProbIn.length;i++){
                statusProbOut[i]=statusProbOut[i]*100/sum;
            }
        }else{
            statusProbOut=statusProbIn;
        }

        return statusProbOut;


	}

    /**
     * gamma's last row is the posterior for the final observation, scaled from 0..1 to percent.
     */
    protected float[] gammaToStatusProb(double[][] gamma) {
        float[] statusProb = __doubleArrToFloatArr(gamma[gamma.length - 1]);
		for (int i = 0; i < statusProb.length; i++)
			statusProb[i] *= 100.0f;
		return statusProb;
	}

    // reverse array
	private int[] __reverse(int[] inArry) {
		int[] reverseArry = new int[inArry.length];
		for (int i = 0; i < inArry.length; i++) {
			reverseArry[i] = inArry[inArry.length - 1 - i];
		}
		return reverseArry;
	}

    private float[] __doubleArrToFloatArr(double[] doubleArr) {
        int length = doubleArr.length;
		float[] floatArry = new float[length];
		for (int i = 0; i < length; i++) {
			floatArry[i] = (float) doubleArr[i];
		}
		return floatArry;
	}
}
