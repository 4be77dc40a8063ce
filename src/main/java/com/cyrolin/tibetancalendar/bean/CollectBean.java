/*
 * Models a response made of an int code, a msg string and a list of Data records. Each record
 * carries one item's text, image and link strings, counters and int status values. Every member is
 * a plain field with a getter and setter, and nothing is validated or defaulted: ints start at 0,
 * and strings and the list start as null. The class does nothing beyond these accessors.
 */
package com.cyrolin.tibetancalendar.bean;

import java.util.List;

public class CollectBean {

    /**
     * No value of code is treated specially here; it is stored and returned as given.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData is called. getData returns the same list object it was given, so
     * changes made through either reference show up in the bean.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Data is a non-static inner class, so every instance is tied to an enclosing CollectBean.
     * Creating one directly needs an outer instance, as in outer.new Data().
     */
    public class Data {

        /**
         * advert, advertCount and the advert strings are independent fields; nothing here links
         * them or checks that they agree.
         */
        private int advert;
        private int advertCount;
        private String advertImg;
        private String advertLink;
        private String advertTitle;
        private String author;
        private String category;
        private int categoryId;
        /**
         * characters, collectionCount, counts, reviewCount and shareNumber are plain ints with a
         * default of 0. No range is enforced, so negative values pass through unchanged.
         */
        private int characters;
        private int collectionCount;
        /**
         * collectionState, isNoTitleImg, isPush, reward and saveStatu are ints, not booleans, so
         * any int value is accepted.
         */
        private int collectionState;
        private String content;
        private int counts;
        /**
         * includevideo is an int here but a String in JGBean, so copying a value between the two
         * classes needs a conversion.
         */
        private int includevideo;
        private int isNoTitleImg;
        private int isPush;
        private String label;
        /**
         * newsId is held as text rather than as a number.
         */
        private String newsId;
        private int reviewCount;
        private int reward;
        private int saveStatu;
        private int shareNumber;
        private String source;
        private String sourceUrl;
        private String status;
        /**
         * time and timing are raw strings; no date format is parsed or checked.
         */
        private String time;
        private String timing;
        private String title;
        private String titleImg;
        private String txt;
        private String url;
        private String users;
        private String videourl;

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

        public void setAdvert(int advert) {
            this.advert = advert;
        }

        public int getAdvert() {
            return advert;
        }

        public void setAdvertCount(int advertCount) {
            this.advertCount = advertCount;
        }

        public int getAdvertCount() {
            return advertCount;
        }

        public void setAdvertImg(String advertImg) {
            this.advertImg = advertImg;
        }

        public String getAdvertImg() {
            return advertImg;
        }

        public void setAdvertLink(String advertLink) {
            this.advertLink = advertLink;
        }

        public String getAdvertLink() {
            return advertLink;
        }

        public void setAdvertTitle(String advertTitle) {
            this.advertTitle = advertTitle;
        }

        public String getAdvertTitle() {
            return advertTitle;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCharacters(int characters) {
            this.characters = characters;
        }

        public int getCharacters() {
            return characters;
        }

        public void setCollectionCount(int collectionCount) {
            this.collectionCount = collectionCount;
        }

        public int getCollectionCount() {
            return collectionCount;
        }

        public void setCollectionState(int collectionState) {
            this.collectionState = collectionState;
        }

        public int getCollectionState() {
            return collectionState;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public int getCounts() {
            return counts;
        }

        public void setIsNoTitleImg(int isNoTitleImg) {
            this.isNoTitleImg = isNoTitleImg;
        }

        public int getIsNoTitleImg() {
            return isNoTitleImg;
        }

        public void setIsPush(int isPush) {
            this.isPush = isPush;
        }

        public int getIsPush() {
            return isPush;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }

        public int getReviewCount() {
            return reviewCount;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getReward() {
            return reward;
        }

        public void setSaveStatu(int saveStatu) {
            this.saveStatu = saveStatu;
        }

        public int getSaveStatu() {
            return saveStatu;
        }

        public void setShareNumber(int shareNumber) {
            this.shareNumber = shareNumber;
        }

        public int getShareNumber() {
            return shareNumber;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setTiming(String timing) {
            this.timing = timing;
        }

        public String getTiming() {
            return timing;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTxt() {
            return txt;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUsers(String users) {
            this.users = users;
        }

        public String getUsers() {
            return users;
        }
    }
}
