/*
 * Number helpers: format a float to two decimals, and compute an identity number's check character
 * from its first 17 digits.
 */
package com.prisalia.eatathome.utils;

import java.text.DecimalFormat;

public class MathUtils {
    /**
     * 保留2位小数
     */
    public static String getDecimalFormat(float f_x) {
        // The pattern has no integer digit, so 0.5f formats as ".50" and 3.14159f as "3.14"; the
        // decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        return decimalFormat.format(f_x);
    }

    /**
     * 根据身份证号码前17位计算最后一位校验码
     *
     * @param preIds 不带最后一位的号码
     */
    public static Character getLastIDNum(String preIds) {
        int sumNum = 0;
        Character lastId;
        // Null or fewer than 17 characters gives null; characters after the seventeenth are
        // ignored.
        if (preIds == null || preIds.length() < 17) {
            lastId = null;
        } else {
            int[] weightArray = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            String vCode = "10X98765432";
            int index;
            for (int i = 0; i < 17; i++) {
                // A non-digit here throws NumberFormatException, which is not caught.
                index = Integer.parseInt("" + preIds.charAt(i));
                sumNum += weightArray[i] * index;
            }
            // The remainder 0..10 indexes vCode, so a remainder of 0 gives '1' and a remainder of
            // 2 gives 'X'.
            int modNum = sumNum % 11;
            lastId = vCode.charAt(modNum);
        }
        return lastId;
    }
}
