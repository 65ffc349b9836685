/*
 * Formats today's date and counts whole days between two "yyyy-MM-dd" strings, both in the default
 * time zone.
 */
package com.evletra.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	public static String getCurrDate()
	{
		Date currentTime = new Date();  
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd", Locale.US);  
		return formatter.format(currentTime);
	}
	
	/**
	 * Returns day1 minus day2 in days, so day1 three days after day2 gives 3, and the reverse
	 * gives -3.
	 */
	public static int DaySubstract(String day1,String day2) {  
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd", Locale.US);
		// Stays 0 if either string fails to parse, which looks the same as two equal dates.
		int day = 0;
		try {
			Date date = formatter.parse(day1);  
		  	Date mydate = formatter.parse(day2);  
		  	long ms = date.getTime() -mydate.getTime();  
		  	// Rounding rather than truncating absorbs daylight-saving shifts: a 23-hour day gives
		  	// about 0.958, which rounds to 1.
		  	day = (int) Math.round(ms/(24.0 * 60 * 60 * 1000));	
		}catch(Exception e) {	
		}
		
		return day;
	}  


}
