/*
 * Carries one day's calendar details as fourteen string fields, each exposed through a plain
 * getter and setter. There is no constructor beyond the default, so every field starts null until
 * its setter runs. The class does no parsing or validation, so whatever string a caller stores is
 * returned unchanged.
 */
package com.cyrolin.tibetancalendar.data;

public class DateDetailBean {
    /**
     * zangli is the only field without a descriptive comment; like the others, it is a free-form
     * string with no format enforced here.
     */
    private String zangli;
    /*
     * 星耀
     */
    private String xingyao;
    /*
     * 生衰
     */
    private String shengshuai;
    /*
     * 心宿
     */
    private String xinshu;
    /*
     * 合木
     */
    private String hemu;
    /*
     * 昏卧
     */
    private String hunwei;

    /*
     * 譬纸
     */
    private String pizhi;
    /*
     * 甘露时
     */
    private String ganlushi;

    /*
     * 时煤
     */
    private String shimai;

    /*
     * 空瓶
     */
    private String kongping;

    /*
     * 天门
     */
    private String tianmen;

    /*
     * 甲子
     */
    private String jiazi;

    /*
     * 金卧
     */
    private String jinwei;

    /*
     * 节日
     */
    private String jieri;

	public String getZangli() {
		return zangli;
	}

	/**
	 * Setters accept null and empty strings alike, so a null from a getter means either never set
	 * or explicitly cleared.
	 */
	public void setZangli(String zangli) {
		this.zangli = zangli;
	}
    /**
     * Each remaining pair follows the same pattern: the getter returns the stored reference and
     * the setter overwrites it with no checks.
     */
    public String getXingyao() {
        return xingyao;
    }

    public void setXingyao(String xingyao) {
        this.xingyao = xingyao;
    }

    public String getShengshuai() {
        return shengshuai;
    }

    public void setShengshuai(String shengshuai) {
        this.shengshuai = shengshuai;
    }

    public String getXinshu() {
        return xinshu;
    }

    public void setXinshu(String xinshu) {
        this.xinshu = xinshu;
    }

    public String getHemu() {
        return hemu;
    }

    public void setHemu(String hemu) {
        this.hemu = hemu;
    }

    public String getHunwei() {
        return hunwei;
    }

    public void setHunwei(String hunwei) {
        this.hunwei = hunwei;
    }

    public String getPizhi() {
        return pizhi;
    }

    public void setPizhi(String pizhi) {
        this.pizhi = pizhi;
    }

    public String getGanlushi() {
        return ganlushi;
    }

    public void setGanlushi(String ganlushi) {
        this.ganlushi = ganlushi;
    }

    public String getShimai() {
        return shimai;
    }

    public void setShimai(String shimai) {
        this.shimai = shimai;
    }

    public String getKongping() {
        return kongping;
    }

    public void setKongping(String kongping) {
        this.kongping = kongping;
    }

    public String getTianmen() {
        return tianmen;
    }

    public void setTianmen(String tianmen) {
        this.tianmen = tianmen;
    }

    public String getJiazi() {
        return jiazi;
    }

    public void setJiazi(String jiazi) {
        this.jiazi = jiazi;
    }

    public String getJinwei() {
        return jinwei;
    }

    public void setJinwei(String jinwei) {
        this.jinwei = jinwei;
    }

    public String getJieri() {
        return jieri;
    }

    public void setJieri(String jieri) {
        this.jieri = jieri;
    }

}
