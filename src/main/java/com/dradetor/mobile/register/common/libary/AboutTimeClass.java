/*
 * Static helpers that parse date strings, read the current clock, and convert between Gregorian
 * and Republic-era years, which differ by 1911. Most weekday results use Monday=1 through
 * Sunday=7, derived from Calendar's Sunday=1 numbering. The odd/even week checks use
 * Calendar.WEEK_OF_MONTH. The time-slot methods encode the clock as hour*100+minute and compare it
 * against fixed boundaries.
 */
package com.dradetor.mobile.register.common.libary;

import java.util.Calendar;
import java.util.TimeZone;

public class AboutTimeClass {

    public static int getNowWeekDay(){
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs Sunday=1..Saturday=7; subtracting 1 and mapping Sunday's 0 to 7 gives
        // Monday=1..Sunday=7.
        int weekDay = cal.get(cal.DAY_OF_WEEK)-1;
        if(weekDay==0)
            weekDay = 7;
        return weekDay;
    }
    public static int getTodayDay(){
        Calendar cal = Calendar.getInstance();
        // Packs a Republic-era date as year*10000+month*100+day, with +1 because Calendar.MONTH is
        // zero-based; Gregorian year 2020, month index 0, day 9 gives 109*10000+100+9 = 1090109.
        return (cal.get(cal.YEAR)-1911)*10000+(cal.get(cal.MONTH) + 1)*100+cal.get(cal.DAY_OF_MONTH);
    }


    public static int getWeekOfDay(String days){
        // Expects a Gregorian "year,month,day" string with a 1-based month; fewer than three parts
        // or non-numeric parts throw.
        String [] daysArray = days.split(",");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(daysArray[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(daysArray[1])-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(daysArray[2]));
        int weekDay = cal.get(cal.DAY_OF_WEEK)-1;
        if(weekDay==0)
            weekDay = 7;
        return weekDay;
    }

    public static String getDateAndWeekOfDay(String days){
        String [] dateString = days.split("/");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(dateString[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(dateString[1])-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString[2]));
        // Kept as Calendar's raw Sunday=1..Saturday=7 value to index CommandPool.weekday, unlike
        // the Monday-first 1..7 values elsewhere.
        int weekDay = cal.get(cal.DAY_OF_WEEK);
        // The original year, month and day strings are echoed, so any leading zeros survive.
        return String.format("%s年%s月%s日 %s",dateString[0],dateString[1],dateString[2],CommandPool.weekday[weekDay]);
    }

    public static int getRepublicEraWeekOfDay(String days){
        String [] daysArray = days.split("/");
        Calendar cal = Calendar.getInstance();
        // The input year is Republic era, so 1911 is added before the Monday=1..Sunday=7 weekday
        // is computed.
        cal.set(Calendar.YEAR, Integer.parseInt(daysArray[0])+1911);
        cal.set(Calendar.MONTH, Integer.parseInt(daysArray[1])-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(daysArray[2]));
        int weekDay = cal.get(cal.DAY_OF_WEEK)-1;
        if(weekDay==0)
            weekDay = 7;
        return weekDay;
    }

    public static int getNowHour(){
        Calendar cal = Calendar.getInstance();
        return cal.get(cal.HOUR_OF_DAY);
    }

    public static int getNowHour(int sec){
        Calendar cal = Calendar.getInstance();
        int [] section = {600,1400,1830};
        // Clock as HHMM, so 14:05 becomes 1405; the result is 1 for 06:00–13:59, 2 for
        // 14:00–18:29, otherwise 3, including before 06:00.
        int nowTimeInt=cal.get(cal.HOUR_OF_DAY)*100+cal.get(cal.MINUTE);
        int returnHour = 3;

        if(nowTimeInt>=section[0] && nowTimeInt < section[1]){
            returnHour = 1;
        }
        if(nowTimeInt>=section[1] && nowTimeInt < section[2]){
            returnHour = 2;
        }
        return returnHour;
    }

    //今日的時段，非今日回傳 -1
    public static int getRemindNowDayTime(int year , int month , int day){
        Calendar cal = Calendar.getInstance();
        if(isToday(year, month, day)){
            // Slots are 0 for 06:00–11:59 and 1 for 12:00–16:59. The result is 3 only after 22:00,
            // because the test is strict. Everything else gives 2, including before 06:00.
            int [] section = {600,1200,1700,2200};
            int nowTimeInt=cal.get(cal.HOUR_OF_DAY)*100+cal.get(cal.MINUTE);
            int returnHour = 2;

            if(nowTimeInt>=section[0] && nowTimeInt < section[1]){
                returnHour = 0;
            }
            if(nowTimeInt>=section[1] && nowTimeInt < section[2]){
                returnHour = 1;
            }
            if(nowTimeInt>section[3]){
                returnHour = 3;
            }
            return returnHour;
        }else{
            return -1;
        }
    }

    //增加星期幾
    public static String republicEraToDC(String republic){
        String [] week = {"","星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
        StringBuilder builder = new StringBuilder();
        String [] arres = republic.split("/");
        // The year becomes Gregorian while month and day text are copied as given. A comma string
        // is then built so getWeekOfDay returns 1..7, which indexes week, where slot 0 is empty.
        builder.append(Integer.parseInt(arres[0])+1911).append("年");
        builder.append(arres[1]).append("月");
        builder.append(arres[2]).append("日 ");
        StringBuilder week_builder = new StringBuilder();
        week_builder.append(Integer.parseInt(arres[0])+1911).append(",");
        week_builder.append(arres[1]).append(",");
        week_builder.append(arres[2]);

        builder.append(week[AboutTimeClass.getWeekOfDay(week_builder.toString())]);
        return builder.toString();
    }

    //是否為單周
    public static boolean isSingleWeek(){
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        int result = cal.get(Calendar.WEEK_OF_MONTH);
        // An odd WEEK_OF_MONTH counts as a single week; that number depends on the default
        // locale's first day of week.
        return result % 2 != 0;
    }
    public boolean isSingleWeek(Calendar dateTime){
        int week = dateTime.get(Calendar.WEEK_OF_MONTH);
        return week % 2 != 0;
    }
    public static boolean isSingleWeek(String dateSting){
        String [] array = dateSting.split("/");
        //設定日期
        Calendar c = Calendar.getInstance();
        // The year here is taken as Gregorian, with no Republic-era offset.
        c.set(Calendar.YEAR, Integer.parseInt(array[0]));
        c.set(Calendar.MONTH, Integer.parseInt(array[1])-1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[2]));
        int week = c.get(Calendar.WEEK_OF_MONTH);
        return week % 2 != 0;
    }
    public static boolean isSingleWeek(String dateSting,String symbol){
        // symbol goes to String.split, so it is a regular expression; "." or "|" must be escaped.
        String [] array = dateSting.split(symbol);
        //設定日期
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(array[0]));
        c.set(Calendar.MONTH, Integer.parseInt(array[1])-1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[2]));
        int week = c.get(Calendar.WEEK_OF_MONTH);
        return week % 2 != 0;
    }

    //是否為今日
    public static boolean isToday(int year , int month , int day){
        //民國年轉西元年
        if(year<1000){
            // Years below 1000 are read as Republic era; the 1-based month is compared with
            // Calendar's zero-based month in the Taipei time zone.
            year += 1911;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        return (cal1.get(Calendar.YEAR)== year && cal1.get(Calendar.MONTH)== month-1 && cal1.get(Calendar.DAY_OF_MONTH)== day);
    }


}
