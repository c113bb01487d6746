/*
 * Converts an OutputData forecast into plain ordinal int arrays and finds, in the forecast window,
 * the first ovulation day and the first menstrual day as offsets from day 0. The constructor does
 * all of this work once. After that, getDayToOvulate and getDayToMantrual shift those stored
 * offsets to a caller-chosen index and wrap the result by a period. The conception-rate arrays are
 * taken straight from the OutputData object. The private pregProb field is only ever set to 0.
 */
package com.quateren.meiyun.engine.model;

import com.quateren.algorithm.OutputData;
import com.quateren.meiyun.utils.MyConstants;

public class PreDiction {
    private int lastPysicalStates[];
    private int forecastPysicalStates[];
    private int lastConceptionRates[];
    private int foreCastConceptionRates[];
    private int pregProb;
    /**
     * Both day fields are indices into forecastPysicalStates. A value of 0 means either day 0 or
     * that no matching day was found.
     */
    private int dayToOvulate, dayToMantrual, length;

    /**
     * Reads FORECAST_DAY entries from both state arrays of data, so each array must hold at least
     * that many elements.
     */
    public PreDiction(OutputData data) {
        length = MyConstants.FORECAST_DAY;
        lastPysicalStates = new int[length];
        forecastPysicalStates = new int[length];

        lastConceptionRates = data.getLastConceptionRates();
        foreCastConceptionRates = data.getForeCastConceptionRates();

        dayToOvulate = dayToMantrual = 0;

        for (int i = 0; i < length; ++i) {
            lastPysicalStates[i] =
                    data.getLastPysicalStates()[i].ordinal();
            forecastPysicalStates[i] =
                    data.getForecastPysicalStates()[i].ordinal();

            // 0 doubles as "not found yet"; an ovulation match at index 0 ends the search, but a
            // menstrual match at index 0 is overwritten by the first later match.
            if (dayToOvulate == 0 && forecastPysicalStates[0] !=
                    OutputData.PhysicalState.oviposit_day.ordinal()) {
                if (forecastPysicalStates[i] ==
                        OutputData.PhysicalState.oviposit_day.ordinal()) {
                    dayToOvulate = i;
                }
            }

            if (dayToMantrual == 0) {
                if (forecastPysicalStates[i] ==
                        OutputData.PhysicalState.menstrual_period.ordinal()) {
                    dayToMantrual = i;
                }
            }
        }

        // When day 0 and day 1 are both menstrual, the loop above records 1, and this step resets
        // it to 0. For example, a forecast of [menstrual, menstrual, other] first gives 1 and ends
        // as 0.
        if (dayToMantrual == 1) {
            if (forecastPysicalStates[0] == OutputData.PhysicalState.menstrual_period.ordinal()) {
                dayToMantrual = 0;
            }
        }

        pregProb = 0;
    }

    public int[] getLastPysicalStates() {
        return lastPysicalStates;
    }

    public int[] getForecastPysicalStates() {
        return forecastPysicalStates;
    }

    public int[] getLastConceptionRates() {
        return lastConceptionRates;
    }

    public int[] getForeCastConceptionRates() {
        return foreCastConceptionRates;
    }

    public int getPregProb() {
        return pregProb;
    }

    /**
     * Wraps the offset by adding or subtracting period once. For example, with dayToOvulate 3, idx
     * 10 and period 28, the offset is -7 and the method returns 21.
     */
    public int getDayToOvulate(int idx, int period) {
        if (dayToOvulate - idx < 0)
            return dayToOvulate - idx + period;
        else if (dayToOvulate - idx > period)
            return dayToOvulate - idx - period;

        return dayToOvulate - idx;
    }

    public int getDayToMantrual(int idx, int period) {
        // A menstrual day at idx returns 0 straight away. idx must be below FORECAST_DAY, and a
        // negative idx skips this check.
        if ((idx >= 0) && (getForecastPysicalStates()[idx] == OutputData.PhysicalState.menstrual_period.ordinal())) {
            return 0;
        }

        if (dayToMantrual - idx < 0) {
            return dayToMantrual - idx + period;
        } else if (dayToMantrual - idx > period) {
            return dayToMantrual - idx - period;
        } else {
            return dayToMantrual - idx;
        }
    }
}
