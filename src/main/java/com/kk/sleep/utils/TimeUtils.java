/*
 * Converts Unix timestamps into display strings. Most methods take seconds, multiply by 1000 into
 * a Date, and render it through one of the shared static SimpleDateFormat fields. The relative
 * methods compare the message's local year, month and day with the current Date to choose a today,
 * yesterday or older pattern. getRelativeTimeText and formatTimeAgo take milliseconds instead, and
 * getRelativeTimeText first asks compareDayDiff to classify the day gap. The duration helpers take
 * whole seconds and build hour, minute and second text with two-digit DecimalFormat padding.
 */
package com.kk.sleep.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.kk.sleep.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式转换工具类
 */
public class TimeUtils {
    // 日期格式
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dotMonthDayTimeFormat = new SimpleDateFormat(
            "MM.dd HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat monthDayMinuteFormat = new SimpleDateFormat(
            "MM-dd HH:mm");

    /**
     * Same pattern as monthDayMinuteFormat; formatShortRelative and formatMonthDayMinute read this
     * field.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat monthDayMinuteAltFormat = new SimpleDateFormat(
            "MM-dd HH:mm");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(
            "HH:mm");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat yesterdayHourMinuteFormat = new SimpleDateFormat(
            "昨天 HH:mm");

    /**
     * Milliseconds in one day, 86,400,000; the L suffix makes the product a long.
     */
    private static long dayMillis = 24 * 3600 * 1000L;

    public TimeUtils() {
    }

    /**
     * 获取当前时间，格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return dateTimeFormat.format(new Date());
    }

    /**
     * 如果是今天显示“HH:mm:ss”，否则显示“yyyy-MM-dd”
     *
     * @param timeInSeconds 以秒为单位的时间戳
     */
    public static String formatDateOrTime(long timeInSeconds) {
        // Seconds become milliseconds; the parameter is a long, so the multiplication is done in
        // long arithmetic and does not overflow int.
        Date messageTime = new Date(timeInSeconds * 1000);
        Date currentTime = new Date();
        // Same day means equal local year, month and day-of-month; any other day shows only the
        // date, even one a few minutes before midnight.
        if (messageTime.getYear() == currentTime.getYear()
                && messageTime.getMonth() == currentTime.getMonth()
                && messageTime.getDate() == currentTime.getDate()) {
            return timeFormat.format(messageTime);

        }
        return dateFormat.format(messageTime);
    }

    public static String formatDateTime(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        return dateTimeFormat.format(messageTime);
    }

    public static String formatDateMinute(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        // Renders yyyy-MM-dd HH:mm through dateMinuteLongFormat, a field declared lower down;
        // formatDateMinuteAlt gives the same pattern through dateMinuteFormat.
        return dateMinuteLongFormat.format(messageTime);
    }

    /**
     * 格式化短期关联的时间：如果是今天显示“HH:mm”，如果是昨天显示“昨天 HH:mm”，更早显示“MM-dd HH:mm”
     */
    public static String formatShortRelative(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        Date currentTime = new Date();
        // 判断为今天的信息
        if (messageTime.getYear() == currentTime.getYear()) {
            if (messageTime.getMonth() == currentTime.getMonth()) {
                // Yesterday is detected only inside the same month, when the day-of-month differs
                // by exactly one; for a message on the 31st viewed on the 1st, the month check
                // fails and MM-dd HH:mm is used.
                if (messageTime.getDate() == currentTime.getDate()) {
                    return hourMinuteFormat.format(messageTime);
                } else if (currentTime.getDate() - messageTime.getDate() == 1) // 判断为昨天
                {
                    return yesterdayHourMinuteFormat.format(messageTime);
                } else {
                    return monthDayMinuteAltFormat.format(messageTime);
                }
            } else {
                return monthDayMinuteAltFormat.format(messageTime);
            }
        } else // 不为今年的消息
        {
            // Other years fall back to the same MM-dd HH:mm text as older days of this year, so no
            // year is shown.
            return monthDayMinuteFormat.format(messageTime);
        }
    }

    /**
     * Three tiers: today gives HH:mm, another day of this year gives MM-dd, and another year gives
     * yyyy-MM-dd. Its fields are declared after this method, which works because static
     * initializers run before any call.
     */
    public static String formatDayRelative(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        Date currentTime = new Date();
        // 判断为今天的信息
        if (messageTime.getYear() == currentTime.getYear()
                && messageTime.getMonth() == currentTime.getMonth()
                && messageTime.getDate() == currentTime.getDate()) {
            return timeOnlyFormat.format(messageTime);

        } else if (messageTime.getYear() == currentTime.getYear()) // 不是一天的
        {
            return monthDayFormat.format(messageTime);
        }
        return dateOnlyFormat.format(messageTime);
    }

    public static String formatDate(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        return dateFormat.format(messageTime);
    }

    public static String formatMonthDayTime(long timeInSeconds) { // 10月以前加
                                                                  // 0
        Date messageTime = new Date(timeInSeconds * 1000);
        return monthDayTimeFormat.format(messageTime);
    }

    public static String formatDotMonthDayTime(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        return dotMonthDayTimeFormat.format(messageTime);
    }

    public static String formatDateMinuteAlt(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        return dateMinuteFormat.format(messageTime);
    }

    public static String formatMonthDayMinute(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        return monthDayMinuteAltFormat.format(messageTime);
    }

    /**
     * 判断两个以秒为单位的时间是否相差在5分钟以内
     */
    public static boolean isWithinFiveMinutes(long time1, long time2) {
        // Inputs are seconds. A gap of 300 counts as within and 301 does not; argument order does
        // not matter.
        return (Math.abs(time2 - time1) <= 5 * 60);
    }

    /**
     * time and now are millisecond timestamps. Yesterday (compareDayDiff result 0) returns the
     * yesterday string at once; otherwise the gap now - time picks seconds, minutes, hours,
     * yesterday or a yyyy.MM.dd date. Example: now 10:00 and time 09:30 on the same day gives 30
     * followed by the minutes suffix.
     */
    public static String getRelativeTimeText(Context context, long time, long now) {
        String relativeTime = "";

        // 转换为昨天
        if (TimeUtils.compareDayDiff(new Date(time), new Date(now)) == 0)
            relativeTime = context.getString(R.string.time_yesterday_ago);
        else {
            // For times before yesterday, time is moved back to its own local midnight by
            // formatting and reparsing it, which lengthens det; a ParseException leaves time
            // unchanged.
            if (TimeUtils.compareDayDiff(new Date(time), new Date(now)) == 1) {
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");

                String ds2 = formatter2.format(time);
                try {
                    time = formatter2.parse(ds2).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Future timestamps clamp to zero and so show the seconds string.
            long det = Math.max(now - time, 0);
            if (det < 60 * 1000) {
                relativeTime = context.getString(R.string.time_seconds_ago);
            } else if (det < 60 * 60 * 1000) {
                long m = det / (60 * 1000);
                relativeTime = m + context.getString(R.string.time_minutes_ago);
            } else if (det < 24 * 60 * 60 * 1000) {
                long h = det / (60 * 60 * 1000);
                relativeTime = h + context.getString(R.string.time_hours_ago);
            } else if (det < 48 * 60 * 60 * 1000) { // 小于2天
                relativeTime = context.getString(R.string.time_yesterday_ago);
            } else {
                long days = det / (dayMillis);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                // The date tier formats in the fixed GMT+08:00 zone, while the day comparison
                // above uses the default zone.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                relativeTime = formatter.format(time);

            }
        }

        return relativeTime;
    }

    /**
     * 比较时，只比较时间的年月日：DateA 与 DateB 当天零点比较
     *
     * @return 0 早于零点一天以内 1 早于零点一天以上 -1 不早于零点
     */
    public static int compareDayDiff(Date DateA, Date DateB) {
        // The result stays -1 when parsing fails or DateA is not before DateB's midnight.
        int result = -1;

        // A null DateB means today.
        if (DateB == null) {
            DateB = new Date();
        }

        // Formatting DateB as yyyy-MM-dd and parsing it back yields its local midnight, and the
        // gap from DateA to that midnight decides the result. With DateA at 20:00 the previous
        // day, the gap is 4 h, giving 0. Noon two days earlier gives 36 h, giving 1. Later today
        // gives a negative gap, giving -1.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");

        String ds2 = formatter2.format(DateB);
        try {
            DateB = formatter2.parse(ds2);
            if (DateB.getTime() - DateA.getTime() > 0
                    && (DateB.getTime() - DateA.getTime()) <= dayMillis)
                result = 0;
            else if (DateB.getTime() - DateA.getTime() > 0)
                result = 1;
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Used by formatDayRelative for dates in other years.
     */
    @SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * Used by formatDayRelative for other days of the current year.
     */
    @SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM-dd");

    @SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat(
            "HH:mm");

    /**
     * 1小时以上为：X小时MM分钟，1小时以内为：X分钟，1分钟以内为：X秒
     * @param duration 秒
     */
    public static String formatDuration(int duration){
        // Example: 3725 s gives hh 1, mm 2, ss 5.
        int hh = (int) (duration / 3600);
        int mm = (int) ((duration % 3600) / 60);
        int ss = (int) (duration % 3600 % 60);

        DecimalFormat df = new DecimalFormat("00");
        StringBuilder builder = new StringBuilder();
        // Hours show hours plus zero-padded minutes, so 3725 gives 1小时02分钟. Under an hour, only
        // minutes are shown, so 125 gives 2分钟 with the seconds dropped. Under a minute, 45 gives
        // 45秒 and 0 gives 0秒.
        if (hh != 0){
            builder.append(hh + "小时");
            builder.append(df.format(mm) + "分钟");

        }else if (hh == 0 && mm != 0){
            builder.append(mm + "分钟");
        }else{
            builder.append(ss + "秒");
        }
        return builder.toString();
    }
    /**
     * 播放时间的格式
     *
     * @param duration 秒
     * @return String
     */

    public static String formatElapsed(int duration) {

        StringBuilder builder = new StringBuilder();
        DecimalFormat df = new DecimalFormat("#00");
        // Example: 125 gives 02:05 and 3725 gives 01:02:05. The #00 pattern pads to at least two
        // digits but lets hours grow, so 36000 gives 10:00:00.
        if (duration < 60 * 60) {
            // 小于1小时，则显示分:秒
            builder.append(df.format(duration / 60)).append(":")
                    .append(df.format(duration % 60));
        } else { // 大于等于1小时，则显示时:分:秒
            builder.append(df.format(duration / 3600)).append(":")
                    .append(df.format((duration % 3600) / 60)).append(":")
                    .append(df.format(duration % 3600 % 60));
        }
        return builder.toString();
    }

    /**
     *
     * @param duration 秒
     * @param showHours 为 true 时总是显示时:分:秒
     */
    public static String formatElapsedTime(int duration,boolean showHours) {
        StringBuilder builder = new StringBuilder();
        DecimalFormat df = new DecimalFormat("#00");

        // showHours forces the three-part form, so 125 with showHours true gives 00:02:05.
        if ((duration < 60 * 60) && (!showHours)) {
            // 小于1小时，则显示分:秒
            builder.append(df.format(duration / 60)).append(":")
                    .append(df.format(duration % 60));
        } else { // 大于等于1小时，则显示时:分:秒
            builder.append(df.format(duration / 3600)).append(":")
                    .append(df.format((duration % 3600) / 60)).append(":")
                    .append(df.format(duration % 3600 % 60));
        }
        return builder.toString();
    }

    /**
     * Same pattern as dateMinuteFormat; formatDateMinute reads this one.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateMinuteLongFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat slashDateMinuteFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat(
            "yyyy/MM/dd");

    /**
     * The pattern holds no date letters, so formatting returns the literal 昨天 followed by a space,
     * whatever the date.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat yesterdayPrefixFormat = new SimpleDateFormat(
            "昨天 ");

    /**
     * Same today and yesterday checks as formatShortRelative, but every older date, this year or
     * not, uses yyyy/MM/dd HH:mm.
     */
    public static String formatSlashDateMinuteRelative(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        Date currentTime = new Date();
        // 判断为今天的信息
        if (messageTime.getYear() == currentTime.getYear()) {
            if (messageTime.getMonth() == currentTime.getMonth()) {
                if (messageTime.getDate() == currentTime.getDate()) {
                    return hourMinuteFormat.format(messageTime);
                } else if (currentTime.getDate() - messageTime.getDate() == 1) // 判断为昨天
                {
                    return yesterdayHourMinuteFormat.format(messageTime);
                } else {
                    return slashDateMinuteFormat.format(messageTime);
                }
            } else {
                return slashDateMinuteFormat.format(messageTime);
            }
        } else // 不为今年的消息
        {
            return slashDateMinuteFormat.format(messageTime);
        }
    }

    /**
     * Date-only variant: today gives HH:mm, yesterday within the same month gives just 昨天 and a
     * space, and everything else gives yyyy/MM/dd.
     */
    public static String formatSlashDateRelative(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        Date currentTime = new Date();
        // 判断为今天的信息
        if (messageTime.getYear() == currentTime.getYear()) {
            if (messageTime.getMonth() == currentTime.getMonth()) {
                if (messageTime.getDate() == currentTime.getDate()) {
                    return hourMinuteFormat.format(messageTime);
                } else if (currentTime.getDate() - messageTime.getDate() == 1) // 判断为昨天
                {
                    return yesterdayPrefixFormat.format(messageTime);
                } else {
                    return slashDateFormat.format(messageTime);
                }
            } else {
                return slashDateFormat.format(messageTime);
            }
        } else // 不为今年的消息
        {
            return slashDateFormat.format(messageTime);
        }
    }

    /**
     * 刚刚 n分钟前 n小时前 n天前 年-月-日
     *
     * @param msgTime 毫秒时间戳
     */
    public static  String formatTimeAgo(long msgTime){
        // Returned as-is, after the stack trace is printed, if the body throws.
        String showTime = "";

        try {
            Date msgDate = new Date(msgTime);
            Date nowDate = new Date(System.currentTimeMillis());

            long timeSub = System.currentTimeMillis() - msgTime;
            // daySub compares day-of-month numbers only, so across a month boundary it can be
            // negative. A message on the 30th viewed on the 2nd gives -28, which skips the day
            // tier and shows yy-MM-dd.
            int daySub = nowDate.getDate() - msgDate.getDate();

            // Exactly one minute still counts as 刚刚 because this branch is checked first; exactly
            // one hour gives 60分钟前.
            if (timeSub <= 60 * 1000) { // 小于一分钟
                showTime = "刚刚";
            } else if (timeSub >= 60 * 1000 && timeSub <= 60 * 60 * 1000) {
                showTime = timeSub / 1000 / 60 + "分钟前";
            } else if (timeSub > 60 * 60 * 1000 && timeSub < 24 * 60 * 60
                    * 1000 && daySub == 0) {
                // Hours are shown only when the day-of-month matches. A message 3 hours old but
                // from before midnight has daySub 1 and shows 1天前.
                showTime = timeSub / 1000 / 60 / 60 + "小时前";
            } else if (daySub >= 1 && daySub <= 7 && timeSub < 7 * 24 * 60
                    * 60 * 1000) {
                SimpleDateFormat sdf = new SimpleDateFormat("d");
                showTime = daySub + "天前";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                // Older messages, or ones whose day-of-month gap falls outside 1 to 7, show
                // yy-MM-dd with a two-digit year.
                showTime = sdf.format(msgDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return showTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    /**
     * Produces a 14-digit yyyyMMddHHmmss string with no separators, in the default time zone.
     */
    public static String formatCompact(long timeInSeconds) {
        Date messageTime = new Date(timeInSeconds * 1000);
        return compactDateTimeFormat.format(messageTime);
    }
}
