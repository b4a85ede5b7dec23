package com.quavaTra.util;

/**
 * 倒计时文字
 */
public class TimeUtils {

    /**
     * 毫秒转为"时:分:秒"，不足一小时为"分:秒"
     */
    public static String getDataTime(long ms) {
        long s = ms / 1000;
        if (s >= 3600) {
            return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /**
     * 毫秒转为"N天N小时N分N秒"，省去开头为0的单位
     */
    public static String getDataTime2(long ms) {
        long s = ms / 1000;
        if (s >= 86400) {
            return s / 86400 + "天" + s / 3600 % 24 + "小时" + s / 60 % 60 + "分";
        }
        if (s >= 3600) {
            return s / 3600 + "小时" + s / 60 % 60 + "分" + s % 60 + "秒";
        }
        return s / 60 + "分" + s % 60 + "秒";
    }
}
