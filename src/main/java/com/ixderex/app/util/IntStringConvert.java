/*
 * Spells a digit string in Chinese numerals: values of up to four digits are read with 十/百/千
 * units, longer ones digit by digit, and anything that isn't made only of ASCII digits comes back
 * unchanged. Leading zeros are stripped first, keeping one so that zero still reads 零.
 */
package com.ixderex.app.util;

/**
 * TING APP
 * 阿拉伯数字转中文数字, 用于语音序号匹配 ("3" -> "三", "12" -> "十二", "105" -> "一百零五")
 * conver is static and also called through an instance, hence the public constructor.
 */
public class IntStringConvert {

    private static final String[] NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNIT = {"", "十", "百", "千"};

    public IntStringConvert() {
    }

    /**
     * 0-9999按读法转换, 更长的数字逐位转换, 非数字原样返回
     */
    public static String conver(String digits) {
        if (!isNum(digits)) {
            return digits;
        }
        // The lookahead keeps the last digit, so "007" becomes "7" and "000" becomes "0".
        String s = digits.replaceFirst("^0+(?=\\d)", "");
        if (s.length() > 4) {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray()) {
                sb.append(NUM[c - '0']);
            }
            return sb.toString();
        }
        if (s.equals("0")) {
            return NUM[0];
        }
        StringBuilder sb = new StringBuilder();
        // Zeros are not written when they are met; the flag holds back one 零 until a later nonzero
        // digit, so "1005" gives 一千零五 (the two zeros collapse into one) and "1200" ends in 百 with
        // no trailing zero.
        boolean zero = false; // 中间有待补的零
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero && sb.length() > 0) {
                sb.append(NUM[0]);
            }
            zero = false;
            // 十几读作"十几"而不是"一十几"
            if (!(d == 1 && unit == 1 && sb.length() == 0)) {
                sb.append(NUM[d]);
            }
            sb.append(UNIT[unit]);
        }
        return sb.toString();
    }

    // 是否纯数字
    public static boolean isNum(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
