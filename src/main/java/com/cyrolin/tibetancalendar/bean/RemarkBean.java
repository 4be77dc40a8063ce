/*
 * Holds a remark as a title and a content string, each in a CN and a TB form, with plain getters
 * and setters.
 */
package com.cyrolin.tibetancalendar.bean;

/**
 * Description：备注
 */
public class RemarkBean {

    /**
     * The CN and TB fields are independent; setting one never fills or clears its counterpart.
     */
    private String titleCN;
    private String titleTB;
    private String contentCN;
    private String contentTB;

    public String getTitleCN() {
        return titleCN;
    }

    public void setTitleCN(String titleCN) {
        this.titleCN = titleCN;
    }

    public String getTitleTB() {
        return titleTB;
    }

    public void setTitleTB(String titleTB) {
        this.titleTB = titleTB;
    }

    public String getContentCN() {
        return contentCN;
    }

    public void setContentCN(String contentCN) {
        this.contentCN = contentCN;
    }

    public String getContentTB() {
        return contentTB;
    }

    public void setContentTB(String contentTB) {
        this.contentTB = contentTB;
    }
}
