/*
 * Formats millisecond durations as clock text, whole hours or whole seconds, and turns epoch
 * timestamps into date strings through SimpleDateFormat using the default locale and time zone.
 */
package com.garverel.weiget;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public static String getHours(long mss)   {

        // Example: 3,723,000 ms gives 3723 s, then 1 hour, 2 minutes and 3 seconds, so the result
        // is "01:02:03"; hours of 100 or more print all their digits.
        long timeTotal = mss/1000;
        long hours = timeTotal/60/60 ;
        long minutes= (timeTotal-hours*60*60)/60;
        long seconds= timeTotal - hours*60*60 -minutes*60 ;

        String hourText = hours < 10 ? "0"+hours:hours+"";
        String minuteText = minutes < 10 ? "0"+minutes:minutes+"";
        String secondText = seconds < 10 ? "0"+seconds:seconds+"";

        return hourText+":"+minuteText+":"+secondText;
    }

    public static String getOnlyHours(long mss){
        long timeTotal = mss/1000;
        // Hours are truncated, so 5,400,000 ms gives 1 and not 2.
        long hours = timeTotal/60/60 ;
        // any remaining time below one hour is shown as one hour
        if(mss>0&&hours==0){
            hours++;
        }
        return hours+"小时";
    }
    public static String getonlySecond(long mss){
        long timeTotal = mss/1000;
        return timeTotal+"s";
    }

    public static String getDateTime(long microsecond){
        // Date treats the argument as milliseconds since the epoch, whatever the parameter is
        // called.
        Date date = new Date(microsecond);
        String dateTime = getFormatDateTime(date, "yyyy-MM-dd");

        return dateTime;
    }

    public static String getDateTime(long microsecond, String format){
        Date date = new Date(microsecond);
        String dateTime = getFormatDateTime(date, format);
        return dateTime;
    }


    public static String getFormatDateTime(Date date,String format) {
        // A new formatter is built on each call; an invalid pattern makes this constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

}
