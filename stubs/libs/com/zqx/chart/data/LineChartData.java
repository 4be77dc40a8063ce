// Small stand-in for ZqxChart's LineChartData (com.zqx.chart), written from this project's callers.
package com.zqx.chart.data;

import android.graphics.Color;

/** What a LineChart draws: one y value per x label, with the chart's look set through builder(). */
public class LineChartData {
    private int coordinatesColor = Color.GRAY;
    private int ypCount = 5;
    private int xpCount;
    private float pointSize = 8f;
    private int animType;
    private int[] ydata;
    private String[] xdata;

    public static Builder builder() {
        return new Builder();
    }

    public void setYdata(int[] ydata) {
        this.ydata = ydata;
    }

    public void setXdata(String[] xdata) {
        this.xdata = xdata;
    }

    public int[] getYdata() {
        return ydata;
    }

    public String[] getXdata() {
        return xdata;
    }

    /** The colour of the axes, grid and labels. */
    public int getCoordinatesColor() {
        return coordinatesColor;
    }

    /** How many labelled steps the y axis has. */
    public int getYpCount() {
        return ypCount;
    }

    /** How many x labels to show at most; 0 shows every one. */
    public int getXpCount() {
        return xpCount;
    }

    /** The diameter of a point, in pixels. */
    public float getPointSize() {
        return pointSize;
    }

    /** 0 draws the line at once; any other value draws it in from left to right. */
    public int getAnimType() {
        return animType;
    }

    public static class Builder {
        private final LineChartData data = new LineChartData();

        public Builder setCoordinatesColor(int color) {
            data.coordinatesColor = color;
            return this;
        }

        public Builder setYpCount(int count) {
            data.ypCount = count;
            return this;
        }

        public Builder setXpCount(int count) {
            data.xpCount = count;
            return this;
        }

        public Builder setPointSize(float size) {
            data.pointSize = size;
            return this;
        }

        public Builder setAnimType(int type) {
            data.animType = type;
            return this;
        }

        public LineChartData build() {
            return data;
        }
    }
}
