package com.evlarix.bsbdj.calendar;

/**
 * Chinese lunar calendar for the lunar years 1900 to 2100 (solar dates 1900-01-31 to early
 * 2101), table based, plus the sexagenary (干支) names used for years and for the four pillars
 * (八字) of a birth time.
 *
 * <p>Lunar months are written as in the rest of the app: 1..12, and a negative value -m for the
 * leap month that follows month m.
 */
public class LunarCalendar {

    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    /** Lunar month names, index 0 is the first month. */
    public static final String[] monthNames = LunarText.MONTHS;
    /** Lunar day names, index 0 is the first day. */
    public static final String[] dayNames = LunarText.DAYS;
    /** Solar month names, index 0 is January. */
    public static final String[] MONTH_NAMES = {"一月", "二月", "三月", "四月", "五月", "六月", "七月",
            "八月", "九月", "十月", "十一月", "十二月"};

    public static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉",
            "戌", "亥"};
    public static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡",
            "狗", "猪"};
    /** 纳音 of the sixty 干支, one name for each pair starting at 甲子. */
    private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火",
            "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水",
            "砂石金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金",
            "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    private static final String ELEMENTS = "金木水火土";
    /** Element of each stem and of each branch, as an index into ELEMENTS. */
    private static final int[] STEM_ELEMENT = {1, 1, 3, 3, 4, 4, 0, 0, 2, 2};
    private static final int[] BRANCH_ELEMENT = {2, 4, 1, 1, 4, 3, 3, 4, 0, 0, 4, 2};

    /**
     * One entry per lunar year from 1900. Bits 0..12: length of the months in the order they come
     * in the year (bit set = 30 days, clear = 29 days; the leap month takes the place right after
     * its month). Bits 13..16: the month that is followed by a leap month, 0 for none.
     */
    private static final int[] YEAR_INFO = {
            0x116d2, 0x00752, 0x00ea5, 0x0b64a, 0x0064b, 0x00a9b, 0x09556, 0x0056a, 0x00b59, 0x05752,
            0x00752, 0x0db25, 0x00b25, 0x00a4b, 0x0b4ab, 0x002ad, 0x0056b, 0x06b69, 0x00da9, 0x0fd92,
            0x00e92, 0x00d25, 0x0da4d, 0x00a56, 0x002b6, 0x095b5, 0x006d4, 0x00ea9, 0x05e92, 0x00e92,
            0x0cd26, 0x0052b, 0x00a57, 0x0b2b6, 0x00b5a, 0x006d4, 0x06ec9, 0x00749, 0x0f693, 0x00a93,
            0x0052b, 0x0ca5b, 0x00aad, 0x0056a, 0x09b55, 0x00ba4, 0x00b49, 0x05a93, 0x00a95, 0x0f52d,
            0x00536, 0x00aad, 0x0b5aa, 0x00db2, 0x00da4, 0x07d49, 0x00d4a, 0x10a95, 0x00a97, 0x00556,
            0x0cab5, 0x00ad5, 0x006d2, 0x08ea5, 0x00ea5, 0x0064a, 0x06c97, 0x00a9b, 0x0f55a, 0x0056a,
            0x00b69, 0x0b752, 0x00b52, 0x00b25, 0x0964b, 0x00a4b, 0x114ab, 0x002ad, 0x0056d, 0x0cb69,
            0x00da9, 0x00d92, 0x09d25, 0x00d25, 0x15a4d, 0x00a56, 0x002b6, 0x0e5b5, 0x006d5, 0x00ea9,
            0x0be92, 0x00e92, 0x00d26, 0x06a56, 0x00a57, 0x114d6, 0x0035a, 0x006d5, 0x0aec9, 0x00749,
            0x00693, 0x0952b, 0x0052b, 0x00a5b, 0x0555a, 0x0056a, 0x0fb55, 0x00ba4, 0x00b49, 0x0ba93,
            0x00a95, 0x0052d, 0x08a6d, 0x00ab5, 0x135aa, 0x005d2, 0x00da5, 0x0dd4a, 0x00e4a, 0x00c95,
            0x0952e, 0x00556, 0x00ab5, 0x055b2, 0x006d2, 0x0cea5, 0x00f25, 0x0064a, 0x0ac97, 0x004ab,
            0x0055b, 0x06ad6, 0x00b69, 0x17752, 0x00b52, 0x00b25, 0x0da4b, 0x00a4b, 0x004ab, 0x0a55b,
            0x005ad, 0x00b6a, 0x05b52, 0x00d92, 0x0fd25, 0x00d25, 0x00a55, 0x0b4ad, 0x004b6, 0x005b5,
            0x06daa, 0x00ec9, 0x11e92, 0x00e92, 0x00d26, 0x0ca56, 0x00a57, 0x004d6, 0x086d5, 0x00755,
            0x00749, 0x06e93, 0x00693, 0x0f52b, 0x0052b, 0x00a5b, 0x0b55a, 0x0056a, 0x00b65, 0x0974a,
            0x00b49, 0x11a95, 0x00a95, 0x0052d, 0x0caad, 0x00ab5, 0x005aa, 0x08ba5, 0x00da5, 0x00d4a,
            0x07c95, 0x00c96, 0x0f94e, 0x00556, 0x00ab5, 0x0b5b2, 0x006d2, 0x00ea5, 0x08e4a, 0x0068b,
            0x10c97, 0x004ab, 0x0055b, 0x0cad6, 0x00b6a, 0x00752, 0x09725, 0x00b45, 0x00a8b, 0x0549b,
            0x004ab
    };

    /** Lunar new year 1900 fell on 1900-01-31. */
    private static final int BASE_SOLAR_YEAR = 1900, BASE_SOLAR_MONTH = 1, BASE_SOLAR_DAY = 31;

    private static int[] newYearDays;

    private LunarCalendar() {
    }

    private static int info(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("lunar year out of range: " + year);
        }
        return YEAR_INFO[year - MIN_YEAR];
    }

    public static boolean isSupported(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /** The month followed by a leap month in the given lunar year, 0 when the year has none. */
    public static int getLeapMonth(int year) {
        return (info(year) >> 13) & 0xf;
    }

    /** Number of months in the lunar year, 12 or 13. */
    public static int getMonthCount(int year) {
        return getLeapMonth(year) == 0 ? 12 : 13;
    }

    /**
     * Days of the month at the given place (1..13) in the lunar year, the leap month counted at
     * its own place.
     */
    public static int getLunarMonthDays(int year, int position) {
        if (position < 1 || position > getMonthCount(year)) {
            return 0;
        }
        return ((info(year) >> (position - 1)) & 1) == 1 ? 30 : 29;
    }

    /** Place (1..13) of a month (negative for the leap month) in the lunar year, 0 if absent. */
    public static int getMonthPosition(int year, int month) {
        int leap = getLeapMonth(year);
        int m = Math.abs(month);
        if (m < 1 || m > 12) {
            return 0;
        }
        if (month < 0) {
            return leap == m ? m + 1 : 0;
        }
        return leap != 0 && m > leap ? m + 1 : m;
    }

    /** Month (negative for the leap month) at the given place of the lunar year. */
    public static int getMonthAt(int year, int position) {
        int leap = getLeapMonth(year);
        if (leap == 0 || position <= leap) {
            return position;
        }
        return position == leap + 1 ? -leap : position - 1;
    }

    /** Days of a lunar month (negative for the leap month), 0 if the year has no such month. */
    public static int getMonthDays(int year, int month) {
        return getLunarMonthDays(year, getMonthPosition(year, month));
    }

    public static int getYearDays(int year) {
        int days = 0;
        for (int i = 1, n = getMonthCount(year); i <= n; i++) {
            days += getLunarMonthDays(year, i);
        }
        return days;
    }

    private static synchronized int[] newYearDays() {
        if (newYearDays == null) {
            int[] days = new int[MAX_YEAR - MIN_YEAR + 2];
            days[0] = SolarDates.toDayNumber(BASE_SOLAR_YEAR, BASE_SOLAR_MONTH, BASE_SOLAR_DAY);
            for (int y = MIN_YEAR; y <= MAX_YEAR; y++) {
                days[y - MIN_YEAR + 1] = days[y - MIN_YEAR] + getYearDays(y);
            }
            newYearDays = days;
        }
        return newYearDays;
    }

    /** Day number (see SolarDates) of the first day of the lunar year. */
    static int newYearDay(int year) {
        info(year);
        return newYearDays()[year - MIN_YEAR];
    }

    /**
     * Lunar date {year, month, day} of a solar date; month is negative for a leap month. Null
     * when the date lies outside the table.
     */
    public static int[] solarToLunar(int year, int month, int day) {
        int n = SolarDates.toDayNumber(year, month, day);
        int[] starts = newYearDays();
        if (n < starts[0] || n >= starts[starts.length - 1]) {
            return null;
        }
        int y = MIN_YEAR + (year - MIN_YEAR) - 1;
        if (y < MIN_YEAR) {
            y = MIN_YEAR;
        }
        while (y < MAX_YEAR && starts[y - MIN_YEAR + 1] <= n) {
            y++;
        }
        int offset = n - starts[y - MIN_YEAR];
        int position = 1;
        int days;
        while (offset >= (days = getLunarMonthDays(y, position))) {
            offset -= days;
            position++;
        }
        return new int[]{y, getMonthAt(y, position), offset + 1};
    }

    /**
     * Solar date {year, month, day} of a lunar date (month negative for a leap month). Null when
     * the lunar date does not exist.
     */
    public static int[] lunarToSolar(int year, int month, int day) {
        if (!isValidLunar(year, month, day)) {
            return null;
        }
        int n = newYearDay(year);
        int position = getMonthPosition(year, month);
        for (int i = 1; i < position; i++) {
            n += getLunarMonthDays(year, i);
        }
        return SolarDates.fromDayNumber(n + day - 1);
    }

    public static boolean isValidLunar(int year, int month, int day) {
        if (!isSupported(year) || day < 1) {
            return false;
        }
        int days = getMonthDays(year, month);
        return days > 0 && day <= days;
    }

    /** Days of a solar month. */
    public static int getDaysInMonth(int year, int month) {
        return SolarDates.daysInMonth(year, month);
    }

    /** Most days the solar month can have in any year: 29 for February. */
    public static int getMaxDaysInMonth(int month) {
        return month == 2 ? 29 : SolarDates.daysInMonth(2001, month);
    }

    /** Name of a lunar month, with 闰 before a leap month (negative value). */
    public static String getMonthName(int month) {
        int m = Math.abs(month);
        if (m < 1 || m > 12) {
            return "";
        }
        return (month < 0 ? "闰" : "") + monthNames[m - 1];
    }

    public static String getDayName(int day) {
        return day >= 1 && day <= dayNames.length ? dayNames[day - 1] : "";
    }

    /** 干支 name of a lunar year, e.g. 甲子 for 1984. */
    public static String getYearName(int year) {
        return getGanzhi(yearIndex(year));
    }

    /** Zodiac animal of a lunar year. */
    public static String getAnimal(int year) {
        return ANIMALS[yearIndex(year) % 12];
    }

    private static int yearIndex(int year) {
        return mod(year - 4, 60);
    }

    private static String getGanzhi(int index) {
        return STEMS[index % 10] + BRANCHES[index % 12];
    }

    private static int mod(int a, int b) {
        int r = a % b;
        return r < 0 ? r + b : r;
    }

    /**
     * 干支 indexes (0..59) of the year, month, day and hour pillars of a solar birth time (China
     * time). Year and month change at the solar terms (立春 and the other 节), the day at 23:00.
     */
    private static int[] pillars(int year, int month, int day, int hour) {
        int h = Math.max(0, Math.min(23, hour));
        double longitude = SolarTerms.sunLongitude(year, month, day, h);
        // Months of the solar year start at 立春 (315 degrees): 0 is the 寅 month.
        int monthIndex = (int) Math.floor(mod360(longitude - 315) / 30);
        int pillarYear = year;
        if (month <= 2 && monthIndex >= 10) {
            pillarYear--;
        }
        int y = yearIndex(pillarYear);
        // 五虎遁: the 寅 month of a 甲 or 己 year is 丙寅.
        int firstMonthStem = (y % 10 % 5) * 2 + 2;
        int m = ganzhiIndex((firstMonthStem + monthIndex) % 10, (monthIndex + 2) % 12);
        int dayNumber = SolarDates.toDayNumber(year, month, day) + (h == 23 ? 1 : 0);
        // 1900-01-01 was a 甲戌 day.
        int d = mod(dayNumber - SolarDates.toDayNumber(1900, 1, 1) + 10, 60);
        int hourBranch = ((h + 1) / 2) % 12;
        // 五鼠遁: the 子 hour of a 甲 or 己 day is 甲子.
        int hourStem = ((d % 10 % 5) * 2 + hourBranch) % 10;
        return new int[]{y, m, d, ganzhiIndex(hourStem, hourBranch)};
    }

    private static double mod360(double a) {
        double r = a % 360;
        return r < 0 ? r + 360 : r;
    }

    private static int ganzhiIndex(int stem, int branch) {
        for (int i = stem; i < 60; i += 10) {
            if (i % 12 == branch) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }

    /** The four pillars (year, month, day, hour), e.g. {"庚午", "戊寅", "甲子", "丙寅"}. */
    public static String[] getBazi(int year, int month, int day, int hour) {
        int[] p = pillars(year, month, day, hour);
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = getGanzhi(p[i]);
        }
        return names;
    }

    /** 纳音 of the four pillars; the first one is the 本命. */
    public static String[] getNayin(int year, int month, int day, int hour) {
        int[] p = pillars(year, month, day, hour);
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = NAYIN[p[i] / 2];
        }
        return names;
    }

    /**
     * Elements missing from the eight characters of the pillars, e.g. "缺火" or "缺水土"; empty
     * when all five elements are there.
     */
    public static String getWuxing(int year, int month, int day, int hour) {
        int[] p = pillars(year, month, day, hour);
        boolean[] present = new boolean[5];
        for (int index : p) {
            present[STEM_ELEMENT[index % 10]] = true;
            present[BRANCH_ELEMENT[index % 12]] = true;
        }
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (!present[i]) {
                missing.append(ELEMENTS.charAt(i));
            }
        }
        return missing.length() == 0 ? "" : "缺" + missing;
    }
}
