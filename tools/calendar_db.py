#!/usr/bin/env python3
"""Rewrites the Calendar table of src/main/assets/tibetancalendar.db, one row per day and language
(0 Chinese, 1 Tibetan) from 2016-01-01 to 2030-12-31, and copies the file to src/main/res/raw.
Zangli is the Tibetan date by the Phugpa reckoning (S. Janson, "Tibetan calendar mathematics",
epoch 806); Jieri and Tishi name the festivals; Xingyao is the weekday's planet, Jiazi the day's
干支; the other almanac fields hold their field names. Run from the project root."""
import math
import shutil
import sqlite3
from datetime import date
from fractions import Fraction as F

DB = "src/main/assets/tibetancalendar.db"
FIRST, LAST = date(2016, 1, 1), date(2030, 12, 31)

# day d of true month n: mean date M0 + M1 (n + d/30), mean sun S0 + S1 (n + d/30), moon anomaly A0 + A1 n + d/28
M0, M1 = 2015501 + F(4783, 5656), F(167025, 5656)
S0, S1 = F(743, 804), F(65, 804)
A0, A1 = F(475, 3528), F(253, 3528)
MOON, SUN = [0, 5, 10, 15, 19, 22, 24, 25], [0, 6, 10, 11]


def tab(t, q, x):
    """The moon (q 7) or sun (q 3) table: t rising over a quarter period q, interpolated."""
    x %= 4 * q
    if x >= 2 * q:
        return -tab(t, q, x - 2 * q)
    x = min(x, 2 * q - x)
    i = math.floor(x)
    return t[i] + (x - i) * (t[i + 1] - t[i]) if x > i else F(t[i])


def jdn(d, n):
    """Julian day number of the day on which Tibetan day d of true month n ends."""
    x = n + F(d, 30)
    moon = tab(MOON, 7, 28 * (A0 + A1 * n + F(d, 28)))
    sun = tab(SUN, 3, 12 * (S0 + S1 * x - F(1, 4)))
    return math.floor(M0 + M1 * x + (moon - sun) / 60)


def tibetan_days():
    """Julian day number -> (month, leap month, day, leap day); of a doubled day the first is the leap one."""
    days = {}
    for y in range(FIRST.year - 1, LAST.year + 1):  # Tibetan years, by the Western year of their Losar
        for m in range(1, 13):
            k = 67 * (12 * (y - 806) + m - 3) + 78
            for leap in ([True, False] if k % 65 < 2 else [False]):  # a leap month comes first
                n = k // 65 - leap
                prev = jdn(30, n - 1)
                for d in range(1, 31):
                    j = jdn(d, n)
                    if j == prev + 2:
                        days[j - 1] = (m, leap, d, True)
                    if j > prev:  # j == prev: day d is omitted
                        days[j] = (m, leap, d, False)
                    prev = j
    return days


FESTIVALS = {(1, 15): ("神变节", "ཆོ་འཕྲུལ་དུས་ཆེན"), (4, 15): ("萨嘎达瓦节", "ས་ག་ཟླ་བའི་དུས་ཆེན"),
             (6, 4): ("转法轮节", "ཆོས་འཁོར་དུས་ཆེན"), (9, 22): ("天降节", "ལྷ་བབས་དུས་ཆེན")}
LOSAR = ("藏历新年", "ལོ་གསར")


def festival(today, yesterday):
    """Losar on the year's first day; the others in the main month, on the first day of that date or after it."""
    (m, leap, d, _), (pm, pleap, pd, _) = today, yesterday
    if m == 1 and pm == 12:
        return LOSAR
    for (fm, fd), names in FESTIVALS.items():
        if m == fm and not leap and d >= fd and not (pm == m and not pleap and pd >= fd):
            return names
    return None


CN_MONTHS = ["正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"]
CN_TENS, CN_UNITS = ["初", "十", "廿", "三"], "一二三四五六七八九十"
BO_DIGITS = "༠༡༢༣༤༥༦༧༨༩"


def zangli(t, lang):
    """正月初一 / ཟླ་༡ ཚེས་༡; 闰 / ལྷག marks a leap month, 重 / ལྷག (for ཚེས) the first of a doubled day."""
    m, leap, d, leap_day = t
    if lang == 1:
        bo = lambda x: "".join(BO_DIGITS[int(c)] for c in str(x))
        return "ཟླ་" + "ལྷག་" * leap + bo(m) + (" ལྷག་" if leap_day else " ཚེས་") + bo(d)
    day = {10: "初十", 20: "二十", 30: "三十"}.get(d) or CN_TENS[d // 10] + CN_UNITS[(d - 1) % 10]
    return "闰" * leap + CN_MONTHS[m - 1] + "月" + "重" * leap_day + day


PLANETS = [("月曜", "གཟའ་ཟླ་བ"), ("火曜", "གཟའ་མིག་དམར"), ("水曜", "གཟའ་ལྷག་པ"), ("木曜", "གཟའ་ཕུར་བུ"),
           ("金曜", "གཟའ་པ་སངས"), ("土曜", "གཟའ་སྤེན་པ"), ("日曜", "གཟའ་ཉི་མ")]
GAN, ZHI = "甲乙丙丁戊己庚辛壬癸", "子丑寅卯辰巳午未申酉戌亥"
PLACEHOLDERS = ["生衰", "心宿", "合木", "昏卧", "譬纸", "甘露时", "时脉", "空瓶", "天门"]


def main():
    days = tibetan_days()
    rows = []
    for j in range(FIRST.toordinal() + 1721425, LAST.toordinal() + 1721426):
        g = date.fromordinal(j - 1721425)
        fest = festival(days[j], days[j - 1])
        cycle = (j + 49) % 60
        for lang in (0, 1):
            rows.append((f"{g.year}/{g.month}/{g.day}", zangli(days[j], lang), PLANETS[g.weekday()][lang],
                         *PLACEHOLDERS, GAN[cycle % 10] + ZHI[cycle % 12], "金卧",
                         fest[lang] if fest else "", fest[lang] if fest else None, lang))
    db = sqlite3.connect(DB)
    db.execute("delete from Calendar")
    db.execute("delete from sqlite_sequence where name = 'Calendar'")
    db.executemany("insert into Calendar (Gongli, Zangli, Xingyao, Shengshuai, Xinshu, Hemu, Hunwei, Pizhi, Ganlushi,"
                   " Shimai, Kongping, Tianmen, Jiazi, Jinwei, Jieri, Tishi, Language)"
                   " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", rows)
    db.commit()
    db.execute("vacuum")
    db.close()
    shutil.copyfile(DB, "src/main/res/raw/tibetancalendar.db")


if __name__ == "__main__":
    main()
