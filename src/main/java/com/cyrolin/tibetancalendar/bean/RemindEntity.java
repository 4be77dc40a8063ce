/*
 * Serializable record for one reminder, holding an id, a subject, a time string, a notify flag and
 * a note as public fields.
 */
package com.cyrolin.tibetancalendar.bean;

import java.io.Serializable;

/**
 * 提醒实体类
 */
public class RemindEntity implements Serializable {

    /**
     * Serialized instances read back only while this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;
    // 提醒id
    public int id;
    // 提醒主题
    public String strZhuTi;
    // 提醒时间
    public String strTime;
    // 日程通知
    public boolean isTongZhi;
    // 提醒备注
    public String strBeiZhu;

    public RemindEntity() {

    }

    /**
     * Leaves id at its default of 0; only the five-argument constructor sets it.
     */
    public RemindEntity(String strZhuTi, String strTime, boolean isTongZhi, String strBeiZhu) {
        this.strZhuTi = strZhuTi;
        // strTime is stored as given, and no time format is checked.
        this.strTime = strTime;
        this.isTongZhi = isTongZhi;
        this.strBeiZhu = strBeiZhu;
    }

    public RemindEntity(int id, String strZhuTi, String strTime, boolean isTongZhi, String strBeiZhu) {
        this.id = id;
        this.strZhuTi = strZhuTi;
        this.strTime = strTime;
        this.isTongZhi = isTongZhi;
        this.strBeiZhu = strBeiZhu;
    }
}
