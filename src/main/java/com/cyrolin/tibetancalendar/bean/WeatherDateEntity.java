/*
 * Holds a fixed set of named values for one day. Each value is a String with a getter and setter,
 * and none is parsed or derived. Callers fill whichever fields they have and read them back
 * unchanged.
 */
package com.cyrolin.tibetancalendar.bean;

public class WeatherDateEntity{

    /**
     * Every field starts as null, including ganlushi, which is declared further down, so a getter
     * returns null for any value that was never set.
     */
    private String hemu;
    private String hunwei;
    private String jiazi;
    private String jieri;
    private String jinwei;
    private String kongping;
    private String pizhi;
    private String shengshuai;
    private String shimai;
    private String tianmen;
    private String xingyao;
    private String xinshu;
    private String zangli;

    public String getZangli() {
        return zangli;
    }

    public void setZangli(String zangli) {
        this.zangli = zangli;
    }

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

    /**
     * ganlushi is declared among the methods rather than with the other fields; its position does
     * not change how it behaves.
     */
    private String ganlushi;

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

    /**
     * Like every setter in this class, it stores the argument as is, including null or an empty
     * string.
     */
    public void setJieri(String jieri) {
        this.jieri = jieri;
    }
}
