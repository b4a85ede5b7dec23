package com.quavaTra.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 11位大陆手机号
     */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * 6-16位数字和字母
     */
    public static boolean isPassword(String s) {
        return s != null && s.matches("[0-9A-Za-z]{6,16}");
    }

    /**
     * 15位或18位身份证号，18位的末位可为X
     */
    public static boolean isIdCard(String s) {
        return s != null && s.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 去掉XML中不合法的字符
     */
    public static String stripNonValidXMLCharacters(String in) {
        if (in == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 中文括号换成英文括号，去掉换行前后的空白，使TextView排版整齐
     */
    public static String stringFilter(String str) {
        return str.replace('【', '[').replace('】', ']').replaceAll("\\s*\n\\s*", "\n").trim();
    }
}
