/*
 * Carries a single public url string, which stays null until a sender sets it.
 */
package com.cyrolin.tibetancalendar.bean;

public class CollectEvent {
    public String url;
}
