/*
 * Callback that delivers one int, named yeardays, to the implementer's yearMonth method.
 */
package com.cyrolin.tibetancalendar.interfaces;

public interface YearMonthInterface{
    void yearMonth(int yeardays);

}
