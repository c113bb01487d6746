/*
 * Checks cycle prediction by building InputParams (days since the period began, cycle length,
 * period length, and optionally a temperature array) and reading the per-day PhysicalState array,
 * conception rates or pregnancy chance from the resulting OutputData. The predict helper wires one
 * chosen Prediction strategy into PhysicalPredictionV1 with FAPreprocess and ResultShowLayer. This
 * lets CalenderPrediction, EasyBBTPrediction and HmmBBTPrediction be compared on the same input.
 */
package com.quateren.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quateren.algorithm.OutputData.PhysicalState;

import java.util.Arrays;

import org.junit.Test;

/** The cycle prediction the calendar and home screen show. */
public class PredictionTest {

    /**
     * Builds a new PhysicalPredictionV1 around the given strategy on each call, so a case can pick
     * the strategy; the first case instead goes through PhysicalManager.getInstance().
     */
    private static OutputData predict(Prediction prediction, InputParams input) {
        return new PhysicalPredictionV1(input, new FAPreprocess(), prediction, new ResultShowLayer()).predict();
    }

    @Test
    public void calendarMarksPeriodFertileAndOvulationDaysOverTwoCycles() {
        // first day of the period today, 28-day cycle, 5-day period
        OutputData out = PhysicalManager.getInstance().predict(new InputParams(0, 28, 5));
        PhysicalState[] days = out.getForecastPysicalStates();
        // Cycle 0 starts at index 0 and cycle 1 at index 28, so every checked state must repeat
        // exactly one cycle length later.
        for (int cycle = 0; cycle < 2; cycle++) {
            int start = cycle * 28;
            for (int i = 0; i < 5; i++) {
                assertEquals(PhysicalState.menstrual_period, days[start + i]);
            }
            // With period days at 0 to 4, index 5 is the first day after the period, 9 and 18 are
            // fertile days on either side of ovulation at 15, and 19 opens the second safe phase.
            assertEquals(PhysicalState.safe_one_period, days[start + 5]);
            assertEquals(PhysicalState.easy_period, days[start + 9]);
            assertEquals(PhysicalState.oviposit_day, days[start + 15]);
            assertEquals(PhysicalState.easy_period, days[start + 18]);
            assertEquals(PhysicalState.safe_two_period, days[start + 19]);
        }
        // Only one ovulation day may fall in the first cycle, indices 0 through 27.
        assertEquals(1, count(days, PhysicalState.oviposit_day, 0, 28));
        int[] rates = out.getForeCastConceptionRates();
        // Conception rates must rank the ovulation day above a fertile day, and a fertile day
        // above a period day.
        assertTrue(rates[15] > rates[9] && rates[9] > rates[0]);
        // Day 0 of a fresh cycle gives a pregnancy chance of 0, against 50 in the late case below.
        assertEquals(0, out.getPregnancyProb());
    }

    @Test
    public void shortCycleWithLongPeriodMovesOvulationRightAfterThePeriod() {
        // A 21-day cycle with 7 period days: the period covers 0 to 6, ovulation falls on 7 right
        // after it, the fertile days end at 11, and the next period starts at 21.
        OutputData out = predict(new CalenderPrediction(), new InputParams(0, 21, 7));
        PhysicalState[] days = out.getForecastPysicalStates();
        assertEquals(PhysicalState.menstrual_period, days[6]);
        assertEquals(PhysicalState.oviposit_day, days[7]);
        assertEquals(PhysicalState.easy_period, days[11]);
        assertEquals(PhysicalState.safe_two_period, days[12]);
        assertEquals(PhysicalState.menstrual_period, days[21]);
    }

    @Test
    public void lateDaysRaiseThePregnancyChance() {
        // Day 35 is 7 days past the end of a 28-day cycle, and the pregnancy chance then comes out
        // as 50.
        assertEquals(50, predict(new CalenderPrediction(), new InputParams(35, 28, 5)).getPregnancyProb());
    }

    @Test
    public void temperatureRiseMovesTheOvulationDay() {
        // 14 days after the period start the calendar says "fertile, ovulation tomorrow"
        float[] bbts = new float[100];
        // Fourteen readings of 36.5 fill indices 0 to 13; the other 86 entries stay 0.
        Arrays.fill(bbts, 0, 14, 36.5f);
        bbts[0] = 36.9f; // today's reading is 0.4 above yesterday's
        PhysicalState[] calendar = predict(new CalenderPrediction(), new InputParams(14, 28, 5, bbts))
                .getForecastPysicalStates();
        assertEquals(PhysicalState.easy_period, calendar[0]);
        assertEquals(PhysicalState.oviposit_day, calendar[1]);

        PhysicalState[] easy = predict(new EasyBBTPrediction(), new InputParams(14, 28, 5, bbts))
                .getForecastPysicalStates();
        // EasyBBTPrediction sees the 0.4 rise and moves ovulation from index 1, where the calendar
        // puts it, to index 0, today.
        assertEquals(PhysicalState.oviposit_day, easy[0]);
    }

    @Test
    public void temperatureOutsideTheJumpRangeChangesNothing() {
        float[] bbts = new float[100];
        Arrays.fill(bbts, 0, 14, 36.5f);
        // A rise of only 0.1 (36.6 over 36.5) does not move anything, so ovulation stays at index
        // 1 as in the calendar result.
        bbts[0] = 36.6f;
        PhysicalState[] easy = predict(new EasyBBTPrediction(), new InputParams(14, 28, 5, bbts))
                .getForecastPysicalStates();
        assertEquals(PhysicalState.oviposit_day, easy[1]);
    }

    @Test
    public void hmmReadsTheHighPhaseFromTheTemperatures() {
        float[] shifted = new float[100];
        float[] flat = new float[100];
        Arrays.fill(shifted, 0, 20, 36.45f);
        // Shifted has 20 readings, with the first six raised to 36.9 and the other fourteen at
        // 36.45; flat keeps all twenty at 36.45.
        Arrays.fill(shifted, 0, 6, 36.9f);
        Arrays.fill(flat, 0, 20, 36.45f);
        // initPredict runs on preprocessed data alone, without the full pipeline. The raised
        // readings must give a larger most-probable state index than the flat ones, and at least
        // 15.
        int high = new HmmBBTPrediction().initPredict(new FAPreprocess().preprocess(
                new InputParams(18, 28, 5, shifted))).getMaxProbStatusIndex();
        int low = new HmmBBTPrediction().initPredict(new FAPreprocess().preprocess(
                new InputParams(18, 28, 5, flat))).getMaxProbStatusIndex();
        assertTrue("high " + high + " low " + low, high > low);
        assertTrue(high >= 15);
    }

    /**
     * Counts the matches in the half-open range from to to minus 1.
     */
    private static int count(PhysicalState[] days, PhysicalState state, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            if (days[i] == state) {
                n++;
            }
        }
        return n;
    }
}
