/*
 * Plain holder for a city's name, pinyi, zangwen and zangpy strings, exposed both as public fields
 * and through getters and setters. The no-argument constructor leaves all four fields null.
 */
package com.cyrolin.tibetancalendar.bean;

public class City {
    public String name;
    public String pinyi;
    public String zangwen;
    public String zangpy;

    /**
     * Stores the arguments in this order: name, pinyi, zangwen, zangpy.
     */
    public City(String name, String pinyi, String zangwen, String zangpy) {
        this.name = name;
        this.pinyi = pinyi;
        this.zangwen = zangwen;
        this.zangpy = zangpy;
    }

    public City() {

    }

    public String getZangpy() {
        return zangpy;
    }

    public void setZangpy(String zangpy) {
        this.zangpy = zangpy;
    }

    public String getZangwen() {
        return zangwen;
    }

    public void setZangwen(String zangwen) {
        this.zangwen = zangwen;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPinyi() {
        return pinyi;
    }
    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }
}
