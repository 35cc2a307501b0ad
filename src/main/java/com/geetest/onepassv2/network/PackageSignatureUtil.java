/*
 * Derives a value from an app's signing certificate. It looks up a package's first signature,
 * hashes it with MD5 into 32 lowercase hex characters, and passes that string with the first 16
 * characters of the given data to CipherUtils.encrypt. Failures at each step are printed and
 * turned into null or "" rather than thrown, so encryptWithSignature returns "" on any failure.
 */
package com.geetest.onepassv2.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.geetest.onelogin.crypto.cipher.CipherUtils;

import java.security.MessageDigest;

public class PackageSignatureUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null if the package manager cannot find the context's own package.
     */
    public static String getAppPackageName(Context context) {
        // 得到一个包管理器
        PackageManager pm = context.getPackageManager();
        String packageName = null;
        try {
            // 得到包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns null for a null or empty name, a failed lookup, or a result whose package name
     * differs. Otherwise only the first entry of signatures is used.
     */
    private static byte[] getSignatureBytes(Context context, String packagename) {
        byte[] dataStr;
        if (packagename == null || packagename.length() == 0) {
            return null;
        } else {
            // 得到一个包管理器
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // 得到包信息
                packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (packageInfo.packageName.equals(packagename)) {
                // 返回签名
                dataStr = packageInfo.signatures[0].toByteArray();
                return dataStr;
            }
        }
        return null;
    }

    private static String md5Hex(byte[] src) {
        try {
            MessageDigest l_Digest = MessageDigest.getInstance("MD5");
            byte[] md = l_Digest.digest(src);
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Java bytes are signed, so the mask after the shift is needed. For 0xA5 (-91),
                // -91 >> 4 is -6 and -6 & 0xf is 10, giving 'a'; -91 & 0xf is 5, giving '5', so
                // the pair is "a5".
                buf[k++] = HEX_DIGITS[byte0 >> 4 & 0xf];
                buf[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * data must have at least 16 characters; shorter or null data throws inside the try, and the
     * method returns "".
     */
    public static String encryptWithSignature(Context context, String packageName, String data) {
        String packSign = "";
        try {
            byte[] signByte = getSignatureBytes(context, packageName);
            String sign = md5Hex(signByte);
            packSign = CipherUtils.encrypt(sign, data.substring(0, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packSign;
    }

}
