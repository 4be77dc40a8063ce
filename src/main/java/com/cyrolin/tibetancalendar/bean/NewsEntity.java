/*
 * One news item, passed between screens as a Serializable and mapped to rows of the local news and
 * hnews tables. Most fields are public strings that also have accessors. like and includevideo are
 * int flags that default to 0 (not collected, no video) until set. The two constructors follow the
 * column orders of the two tables; the longer one delegates to the shorter and adds the comment
 * and collection counts.
 */
package com.cyrolin.tibetancalendar.bean;

import java.io.Serializable;

/**
 * 一条新闻：列表、本地收藏（news 表）、新闻缓存（hnews 表）和页面之间传递都用它
 */
public class NewsEntity implements Serializable {

    /**
     * Ids, times and counts are all kept as strings, exactly as stored or received.
     */
    public String newsid;
    public String url;
    public String title;
    public String time;
    public String content;
    public String characters;
    public String commitcount;
    public String collectioncount;
    public String titleimg;
    /** 1 为已收藏 */
    public int like;
    /** 1 为带视频 */
    private int includevideo;
    /**
     * Null until setVideourl is called.
     */
    private String videourl;

    /**
     * Leaves every field at its default: strings null and flags 0.
     */
    public NewsEntity() {
    }

    /** news 表的列顺序 */
    public NewsEntity(String newsid, String url, String title, String time, String content, String characters,
                      String titleimg) {
        this.newsid = newsid;
        this.url = url;
        this.title = title;
        this.time = time;
        this.content = content;
        this.characters = characters;
        this.titleimg = titleimg;
    }

    /** hnews 表的列顺序 */
    public NewsEntity(String newsid, String url, String title, String time, String content, String characters,
                      String commitcount, String collectioncount, String titleimg) {
        // Shares the seven common fields with the news-table constructor, then fills the two count
        // columns that only the hnews table has.
        this(newsid, url, title, time, content, characters, titleimg);
        this.commitcount = commitcount;
        this.collectioncount = collectioncount;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public String getCommitcount() {
        return commitcount;
    }

    public void setCommitcount(String commitcount) {
        this.commitcount = commitcount;
    }

    public String getCollectioncount() {
        return collectioncount;
    }

    public void setCollectioncount(String collectioncount) {
        this.collectioncount = collectioncount;
    }

    public String getTitleimg() {
        return titleimg;
    }

    public void setTitleimg(String titleimg) {
        this.titleimg = titleimg;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getIncludevideo() {
        return includevideo;
    }

    public void setIncludevideo(int includevideo) {
        this.includevideo = includevideo;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
