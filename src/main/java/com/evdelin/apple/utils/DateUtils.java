package com.evdelin.apple.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	private static SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("",
			Locale.CHINA);
	
	private static SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);
	
	private static final SimpleDateFormat dateFormater6 = new SimpleDateFormat(
			"", Locale.CHINA);
	
	private static final SimpleDateFormat dataFormaterSecond = new SimpleDateFormat(
			"yyyy/M/d HH:mm", Locale.CHINA);
	
	private static final SimpleDateFormat dataFormaterSecond2 = new SimpleDateFormat(
			"yyyy.MM", Locale.CHINA);
	
	private static final SimpleDateFormat dateFormaterDate = new SimpleDateFormat(
			"",
			Locale.CHINA);
	
	private static SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);

	/**
	 * Returns null when Tools.isNull rejects the input or when simpleDateFormat1 cannot parse it,
	 * so callers must handle null.
	 */
	public static Date stringToDate(String time) {
		Date date = null;
		if (!Tools.isNull(time)) {
			try {
				date = simpleDateFormat1.parse(time);
			} catch (ParseException e) {
				date = null;
			}
		}
		return date;
	}
	
	/**
	 * A null date gives ""; an invalid formatStr throws IllegalArgumentException from the
	 * SimpleDateFormat constructor.
	 */
	public static String dataToString(Date date, String formatStr) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr,
				Locale.CHINA);
		if (simpleDateFormat == null) {
			return "";
		}
		return simpleDateFormat.format(date);
	}

	public static String toString5(Date date) {

		if (date == null) {
			return "";
		}

		return dateFormater6.format(date);
	}

	public static String dataToString(Date date) {
		if (date == null) {
			return "";
		}
		return simpleDateFormat2.format(date);
	}

	public static String longToDate(Object longString) {
		// A non-numeric string makes Long.valueOf throw NumberFormatException, uncaught here;
		// DateFormat.format accepts the Long as milliseconds.
		long longDate = Long.valueOf(Tools.formatString(longString));
		if (longDate == 0) {
			return "";
		}
		return dataFormaterSecond.format(longDate);
	}
	
	public static String longToDate2(Object longString) {
		long longDate = Long.valueOf(Tools.formatString(longString));
		if (longDate == 0) {
			return "";
		}
		return dataFormaterSecond2.format(longDate);
	}
	
	public static String longToDateNoHour(Object longString) {
		long longDate = Long.valueOf(Tools.formatString(longString));
		if (longDate == 0) {
			return "";
		}
		// Seconds to milliseconds: 1500 becomes 1,500,000 before formatting as yyyy-MM-dd.
		longDate = longDate * 1000l;
		return simpleDateFormat3.format(longDate);
	}
	
	public static String longToDateNoSecond(Object longString) {
		long longDate = Long.valueOf(Tools.formatString(longString));
		if (longDate == 0) {
			return "";
		}
		longDate = longDate * 1000l;
		return simpleDateFormat2.format(longDate);

	}

	public static String longToDateL(Object longString) {
		long longDate = Long.valueOf(Tools.formatString(longString));
		if (longDate == 0) {
			return "";
		}
		longDate = longDate * 1000l;
		return dateFormaterDate.format(longDate);
	}
	
    /**
     * The Calendar uses the default time zone, so the same millis can print as a different hour or
     * day in other zones.
     */
    public static String longTdateWithFormat(long timeInMillis, String mFormat) {  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(timeInMillis);  
          
        SimpleDateFormat sdf = new SimpleDateFormat(mFormat,Locale.CHINA);  
        return sdf.format(calendar.getTime());  
    } 
	
    /**
     * Compares only the yyyy-MM-dd text in the default time zone, so two times on one calendar day
     * count as equal; a null on either side gives false.
     */
    public static boolean isSameDate(Date date1, Date date2) {
        boolean result = false;
        if (date1 != null && date2 != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String d1 = "", d2 = "";

            d1 = sf.format(date1);
            d2 = sf.format(date2);
            result = d1.equals(d2);
        }
        return result;
    }
    
    public static int daysBetween(Date startDate, Date endDate) {  
    	int num = 0;
    	try {
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
	        Calendar cal = Calendar.getInstance();   
	        // Formatting then parsing with yyyy-MM-dd drops the time of day, so both ends sit at
	        // midnight before subtracting.
	        cal.setTime(df.parse(df.format(startDate)));  
	  
	        long start = cal.getTimeInMillis();  
	  
	        cal.setTime(df.parse(df.format(endDate)));  
	        long end = cal.getTimeInMillis();  
	  
	        // Dividing by 86,400,000 and rounding absorbs days of 23 or 25 hours: 23 hours gives
	        // 0.958, which rounds to 1.
	        Long between_days = Math.round((end - start) / (1000.0 * 3600 * 24));  
	  
	        // The absolute value makes argument order irrelevant; any exception, such as a null
	        // date, is logged and leaves 0.
	        num = Math.abs(between_days.intValue());    
	    
	    } catch (Exception e) {
	    	MyLogger.e("daysBetween error;startDate is" + startDate + "endDate is " + endDate);
		}
		return num;    
    }  
    
    public static Date strToDate(String formatStr,String strDate) {  
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			MyLogger.e("format is " + formatStr + " strDate is " + strDate);
		}
        return date;  
    } 
    
    /**
     * Calendar.add carries across month and year ends; a negative count moves backwards.
     */
    public static Date addDays(Date date, int days) {  
        Calendar cal = Calendar.getInstance();  
        cal.setTime(date);  
        cal.add(Calendar.DATE, days);  
          
        return cal.getTime();  
    }  
    
    public static Date setDay(Date date, int day) {  
        Calendar cal = Calendar.getInstance();  
        cal.setTime(date);  
        // Calendar is lenient by default, so an out-of-range day rolls over: 31 in a 30-day month
        // lands on the 1st of the next month, and 0 gives the previous month's last day.
        cal.set(Calendar.DATE, day);  
          
        return cal.getTime(); 
    }
     
    public static int getDayOfMonth(Date date) {
    	Calendar cal = Calendar.getInstance();  
        cal.setTime(date);  
        
    	return cal.get(Calendar.DATE);
    }
}
