/*
 * Plain string holder for one item's content, titleImg, url, includevideo, videourl and id, with
 * getters and setters and no validation.
 */
package com.cyrolin.tibetancalendar.bean;

public class JGBean {

    private String content;
    private String titleImg;
    private String url;
    /**
     * includevideo is a String here, unlike the int field of the same name in CollectBean.Data, so
     * any check on it works with text.
     */
    private String includevideo;
    private String videourl;
    /**
     * id is also text and stays null until setId is called.
     */
    private String id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setIncludevideo(String includevideo) {
        this.includevideo = includevideo;
    }

    public String getIncludevideo() {
        return includevideo;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
