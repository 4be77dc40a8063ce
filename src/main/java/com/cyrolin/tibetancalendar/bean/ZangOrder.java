package com.cyrolin.tibetancalendar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：藏语字母排序表
 */
public class ZangOrder {
    private List<String> zangc = new ArrayList<>();

    public ZangOrder() {
        zangc.add("\u0f40");
        zangc.add("\u0f41");
        zangc.add("\u0f42");
        zangc.add("\u0f44");
        zangc.add("\u0f45");
        zangc.add("\u0f46");
        zangc.add("\u0f49");
        zangc.add("\u0f4f");
        zangc.add("\u0f50");
        zangc.add("\u0f53");
        zangc.add("\u0f54");
        zangc.add("\u0f55");
        zangc.add("\u0f56");
        zangc.add("\u0f58");
        zangc.add("\u0f59");
        zangc.add("\u0f5a");
        zangc.add("\u0f5d");
        zangc.add("\u0f5e");
        zangc.add("\u0f5f");
        zangc.add("\u0f61");
        zangc.add("\u0f62");
        zangc.add("\u0f63");
        zangc.add("\u0f66");
        zangc.add("\u0f67");
        zangc.add("\u0f68");
    }

    /**
     * Returns the internal list itself, so a caller that changes it also changes the order held by
     * this instance.
     */
    public List<String> getZangc() {
        return zangc;
    }
}
