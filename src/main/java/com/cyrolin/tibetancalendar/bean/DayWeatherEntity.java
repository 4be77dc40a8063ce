/*
 * Holds one day's weather as public strings with no parsing, so temperature ranges and wind
 * strengths stay as display text. toString prints every field.
 */
package com.cyrolin.tibetancalendar.bean;

public class DayWeatherEntity {

    /**
     * weatherID": "215",                          ///天气id
     * "weatherString": "阵雨",                   //天气
     * "tempString": "28℃ ~ 20℃",                //气温
     * "windFrom": "东南风",                      ///风向
     * "windStro": "2-3级"                        ///风力强度
     */
    public String  weatherID;
    public String  weatherString;
    public String  tempString;
    public String  windFrom;
    public String  windStro;
    /**
     * weatherTime does not appear in the sample above; like the other fields, it is a free-form
     * string.
     */
    public String  weatherTime;


    /**
     * Fields that were never set print as the text null inside the quotes, for example
     * weatherID='null'.
     */
    @Override
    public String toString() {
        return "DayWeatherEntity{" +
                "weatherID='" + weatherID + '\'' +
                ", weatherString='" + weatherString + '\'' +
                ", tempString='" + tempString + '\'' +
                ", windFrom='" + windFrom + '\'' +
                ", windStro='" + windStro + '\'' +
                ", weatherTime='" + weatherTime + '\'' +
                '}';
    }
}
