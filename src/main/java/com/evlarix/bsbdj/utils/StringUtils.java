package com.evlarix.bsbdj.utils;

import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern LINK = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /** Null, "" or only white space. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** The text, or "" for null. */
    public static String safe(String s) {
        return s == null ? "" : s;
    }

    public static String valueOf(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String join(Collection<?> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** A mainland mobile number: 11 digits starting with 13..19, spaces and dashes ignored. */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(normalizePhone(s)).matches();
    }

    /** Strips spaces, dashes and a leading +86 / 86 country code. */
    public static String normalizePhone(String s) {
        if (s == null) {
            return "";
        }
        String p = s.replaceAll("[\\s-()]", "");
        if (p.startsWith("+86")) {
            p = p.substring(3);
        } else if (p.startsWith("86") && p.length() == 13) {
            p = p.substring(2);
        }
        return p;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** A link of any scheme: a web page or one of the app's own (interlocution://...). */
    public static boolean isUrl(String s) {
        return s != null && LINK.matcher(s).matches();
    }

    /** Only the digits 0-9, at least one. */
    public static boolean isDigits(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }

    /** A decimal number such as "12", "-3" or "12.50". */
    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s.trim()).matches();
    }

    /** A local path that is empty or names no existing file. */
    public static boolean isInvalidPath(String path) {
        return isEmpty(path) || !new File(path).exists();
    }

    /** The date as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** An amount with up to two decimals, trailing zeros dropped: 12.0 -> "12", 3.50 -> "3.5". */
    public static String formatAmount(double amount) {
        return new DecimalFormat("0.##").format(amount);
    }
}
