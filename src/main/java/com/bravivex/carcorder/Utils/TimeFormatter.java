/*
 * Formats a millisecond duration as zero-padded hours:minutes:seconds.
 */
package com.bravivex.carcorder.Utils;

public class TimeFormatter {
    public static String formatDuration(long time) {
        // 计算时间毫秒数以及分别的小时,分钟,秒数
        long hours = time % (24 * 3600 * 1000) / (3600 * 1000);
        long minutes = time % (3600 * 1000) / (60 * 1000);
        long seconds = time % (60 * 1000) / (1000);

        // 将时间转换成00:00:00的形式来表示
        StringBuilder sb = new StringBuilder();

        // 格式化小时
        if(hours < 10) {
            sb.append("0");
        }
        sb.append(hours).append(":");

        // 格式化分钟
        if(minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes).append(":");

        // 格式化秒数
        if(seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);

        // 输出转换后的时间
        return sb.toString();
    }
}
