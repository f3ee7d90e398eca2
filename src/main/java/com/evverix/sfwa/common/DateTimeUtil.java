/*
 * Builds hyphen-joined strings of the current local date and time, each read from a new Calendar,
 * with no zero padding on any field; getYmdHms joins the other two results with a space.
 */
package com.evverix.sfwa.common;

import java.util.Calendar;

/**
 * DateTime 处理相关工具类
 */
public class DateTimeUtil {

    /**
     * 获取年月日的字符串
     */
    public static String getYmd() {
        Calendar mCal = Calendar.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mCal.get(Calendar.YEAR));
        stringBuilder.append("-");
        // Calendar months count from zero, so one is added to give 1 to 12.
        stringBuilder.append(mCal.get(Calendar.MONTH) + 1);
        stringBuilder.append("-");
        stringBuilder.append(mCal.get(Calendar.DAY_OF_MONTH));
        return stringBuilder.toString();
    }

    /**
     * 获取时分秒的字符串
     */
    public static String getHms(){
        Calendar mCal = Calendar.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the 24-hour field; parts are not padded, so 9:05:07 yields "9-5-7".
        stringBuilder.append(mCal.get(Calendar.HOUR_OF_DAY));
        stringBuilder.append("-");
        stringBuilder.append(mCal.get(Calendar.MINUTE));
        stringBuilder.append("-");
        stringBuilder.append(mCal.get(Calendar.SECOND));
        return stringBuilder.toString();
    }

    /**
     * 获取年月日时分秒的字符串
     */
    public static String getYmdHms(){
        // Each getter reads the clock with its own Calendar, one call after the other.
        return getYmd() + " " + getHms();
    }
}
