/*
 * Maps a zodiac number to its picture and name resources. Both lookups go through the same index,
 * so the picture and the name match.
 */
package com.cyrolin.tibetancalendar.utils;

import com.cyrolin.tibetancalendar.R;

/**
 * 生肖：序号为 (年 - 4) % 12（0 鼠 … 8 猴 … 11 猪），1 月算上一年，可能为 -1
 */
public class DataUtils {

    // 图片与文字从猴开始排（ic_czodiac_0 为猴，与首页初始的“火猴年”一致）
    private static final int[] IMGS = {R.drawable.ic_czodiac_0, R.drawable.ic_czodiac_1, R.drawable.ic_czodiac_2,
            R.drawable.ic_czodiac_3, R.drawable.ic_czodiac_4, R.drawable.ic_czodiac_5, R.drawable.ic_czodiac_6,
            R.drawable.ic_czodiac_7, R.drawable.ic_czodiac_8, R.drawable.ic_czodiac_9, R.drawable.ic_czodiac_10,
            R.drawable.ic_czodiac_11};
    private static final int[] NAMES = {R.string.czodiac_0, R.string.czodiac_1, R.string.czodiac_2,
            R.string.czodiac_3, R.string.czodiac_4, R.string.czodiac_5, R.string.czodiac_6, R.string.czodiac_7,
            R.string.czodiac_8, R.string.czodiac_9, R.string.czodiac_10, R.string.czodiac_11};

    /**
     * Adding 4 moves the rat-first count onto the monkey-first arrays: 8 gives 0, 11 gives 3, and
     * -1 also gives 3. The extra +12 and % keep Java's negative remainders in 0..11; for example,
     * -5 gives -1, then 11.
     */
    private static int index(int cZodiac) {
        return ((cZodiac + 4) % 12 + 12) % 12;
    }

    public static int getCZodiacImg(int cZodiac) {
        return IMGS[index(cZodiac)];
    }

    public static int getCZodiacData(int cZodiac) {
        return NAMES[index(cZodiac)];
    }
}
