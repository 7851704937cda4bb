/*
 * Stand-in for the wheel picker library com.aigestudio.wheelpicker (1.0.x String API): a picker of
 * digits whose digit type can be set.
 */
package com.aigestudio.wheelpicker.widget;

public interface IDigital {
    void setDigitType(int digitType);
}
