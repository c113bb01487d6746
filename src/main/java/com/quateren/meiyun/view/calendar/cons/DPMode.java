/*
 * Calendar selection modes: one day, many days, or no selection.
 */
package com.quateren.meiyun.view.calendar.cons;

public enum DPMode {
    SINGLE, MULTIPLE,NONE;
}
