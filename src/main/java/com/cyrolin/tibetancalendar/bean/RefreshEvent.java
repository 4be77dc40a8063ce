/*
 * Carries no data. Its type alone is the signal, so any instance is interchangeable with another.
 */
package com.cyrolin.tibetancalendar.bean;

public class RefreshEvent {
}
