/*
 * Formats a signed millisecond duration as colon-separated hours, minutes and seconds, keeping
 * only the first precision units, capped at three.
 */
package com.dalvevan.ddz.utils;

public class DataUtils {

    public static String millis2FitTimeSpan(long millis, int precision) {
        if (precision <= 0) return null;
        precision = Math.min(precision, 3);
        String[] units = {":", ":", ""};
        if (millis == 0) return "0";
        StringBuilder mSb = new StringBuilder();
        if (millis < 0) {
            mSb.append("-");
            millis = -millis;
        }

        int[] unitLen = {3600000, 60000, 1000};
        // Units smaller than their size print as "00" and the others are unpadded, so 3723000 at
        // precision 3 gives "1:2:3" and 60000 gives "00:1:00".
        for (int i = 0; i < precision; i++) {
            if (millis >= unitLen[i]) {
                long mode = millis / unitLen[i];
                millis -= mode * unitLen[i];
                mSb.append(mode).append(i != precision - 1 ? units[i] : "");
            } else {
                mSb.append("00");
                if (i != precision - 1) {//避免最末尾出现压缩符号
                    mSb.append(units[i]);
                }
            }
        }
        return mSb.toString();
    }

}
