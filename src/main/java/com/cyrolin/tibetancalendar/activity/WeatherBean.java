/*
 * Parsed weather reply: resultcode plus a result that holds current conditions (sk), today's
 * summary and the future list, each as a nested class mirroring the JSON. Only getters are
 * defined, and every value stays the text the server sent, so numbers such as temperature or
 * humidity need parsing before use.
 */
package com.cyrolin.tibetancalendar.activity;

import java.util.List;

/**
 * 聚合数据天气接口（format=2）的返回
 */
public class WeatherBean {

    /**
     * Held as text, so it is compared as a string rather than as a number.
     */
    private String resultcode;
    private Result result;

    public String getResultcode() {
        return resultcode;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Sk sk;
        private Today today;
        private List<Future> future;

        public Sk getSk() {
            return sk;
        }

        public Today getToday() {
            return today;
        }

        public List<Future> getFuture() {
            return future;
        }
    }

    /** 实况 */
    public static class Sk {
        private String wind_direction;
        private String humidity;

        public String getWind_direction() {
            return wind_direction;
        }

        public String getHumidity() {
            return humidity;
        }
    }

    /**
     * Today's overall forecast, kept apart from the live readings in sk.
     */
    public static class Today {
        private String temperature;
        private String weather;
        private String uv_index;

        public String getTemperature() {
            return temperature;
        }

        public String getWeather() {
            return weather;
        }

        public String getUv_index() {
            return uv_index;
        }
    }

    /** 未来几天，format=2 时为数组 */
    public static class Future {
        private String date;
        private String weather;
        private String temperature;

        public String getDate() {
            return date;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
