/*
 * One no-argument callback, onCitySelect; it carries no city value itself.
 */
package com.cyrolin.tibetancalendar.interfaces;

public interface CitySelectInterface{
    void onCitySelect();
}
