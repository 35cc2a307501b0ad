package com.evlarix.bsbdj.utils;

import com.evlarix.common.version.SignatureUtil;

public class HashUtil {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String hash(String text) {
        return SignatureUtil.md5(text);
    }
}
