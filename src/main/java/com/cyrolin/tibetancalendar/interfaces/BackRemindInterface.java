/*
 * Single no-argument callback, setRemindFragment, that passes no data and returns nothing.
 */
package com.cyrolin.tibetancalendar.interfaces;

public interface BackRemindInterface{
    void setRemindFragment();
}
