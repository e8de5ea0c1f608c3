/*
 * Stand-in for the app's backend (not the real service; used by the tests and the start command).
 * Persian text helpers for it: Jalali dates in Tehran time, Persian digits, price titles.
 */
package backend;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

final class Farsi {
    static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");

    private static final String[] MONTHS = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private Farsi() {
    }

    /** Gregorian year, month (1-12), day to Jalali {year, month, day}. */
    static int[] jalali(int gy, int gm, int gd) {
        int[] monthStart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + monthStart[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[] {(int) jy, jm, jd};
    }

    /** Latin digits to Persian digits. */
    static String digits(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            sb.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + (c - '0')) : c);
        }
        return sb.toString();
    }

    private static ZonedDateTime at(long millis) {
        return Instant.ofEpochMilli(millis).atZone(TEHRAN);
    }

    /** For example "۱۲ مرداد ۱۴۰۳ - ۱۸:۳۰". */
    static String dateTime(long millis) {
        ZonedDateTime t = at(millis);
        int[] j = jalali(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
        return digits(j[2] + " " + MONTHS[j[1] - 1] + " " + j[0] + " - "
                + String.format(Locale.ROOT, "%02d:%02d", t.getHour(), t.getMinute()));
    }

    /** For example "۱۸:۳۰:۱۲". */
    static String time(long millis) {
        ZonedDateTime t = at(millis);
        return digits(String.format(Locale.ROOT, "%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond()));
    }

    /** Price with thousands separators, for example 25000 gives "25,000". */
    static String price(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }
}
