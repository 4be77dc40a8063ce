/*
 * Plain holder for one day's step count, keyed by its date string.
 */
package com.cyrolin.tibetancalendar.data;

/**
 * 一天的步数记录，对应 step 表的一行（curDate, totalSteps）
 */
public class StepEntity {

    private String curDate;
    /**
     * Kept as text, as read from the table, so it needs parsing before any sums.
     */
    private String steps;

    public StepEntity() {
    }

    public StepEntity(String curDate, String steps) {
        this.curDate = curDate;
        this.steps = steps;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
