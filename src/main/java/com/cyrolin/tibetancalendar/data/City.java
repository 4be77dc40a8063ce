/*
 * Holds one city's name and three related strings plus a sort key, as public fields that the
 * accessors also read and write.
 */
package com.cyrolin.tibetancalendar.data;

public class City {
	public String name;
	public String pinyi;
	public String zangwen;
	public String zangpy;
	public String sort;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Leaves sort null; it is only set through setSort or direct field access.
	 */
	public City(String name, String pinyi, String zangwen, String zangpy) {
		this.name = name;
		this.pinyi = pinyi;
		this.zangwen = zangwen;
		this.zangpy = zangpy;
	}

	/**
	 * Leaves every field null.
	 */
	public City() {
		super();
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
