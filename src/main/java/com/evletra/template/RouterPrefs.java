/*
 * Holds the server endpoint URLs and reads and writes the template-related values kept in shared
 * preferences.
 */
package com.evletra.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletra.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RouterPrefs {
	public static String routerRateGetUrl = 
			"http://server.example/homenet/routerRate_get.action";
	public static String routerRateAddUrl =
			"http://server.example/homenet/routerRate_add.action";	 
	public static String routerAddUrl =
			"http://server.example/SmartTV/homenetRouter_add.action";
	public static String routerGetUrl =
			"http://server.example/SmartTV/homenetRouter_get.action";
	public static String routerClearUrl =
			"http://server.example/SmartTV/homenetRouter_clr.action";

	/**
	 * Stores today's date as yyyy-MM-dd in the "CHECK" preferences. Locale.US keeps the digits
	 * ASCII in any device language, and commit writes synchronously.
	 */
	public static void saveCheckDate()
	{
		Context context = AppContext.getInstance().getApplication();
		SharedPreferences prefs = context.getSharedPreferences("CHECK", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Date date = new Date();  
		String dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(date);
		editor.putString("TEMPLATE_CHECK_DATE", dateFormat);
		editor.commit();
	}
	
	public static void clearTemplateRefreshed()
	{
		Context context = AppContext.getInstance().getApplication();
		SharedPreferences prefs = context.getSharedPreferences(
				"TEMPLATE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores false under TEMPLATE_REFRESHED in the "TEMPLATE" preferences, a different file
		// from the one saveCheckDate uses.
		editor.putBoolean("TEMPLATE_REFRESHED", false);
		editor.commit();
	}
	
	public static boolean isTemplateRefreshed()
	{
		Context context = AppContext.getInstance().getApplication();
		SharedPreferences prefs = context.getSharedPreferences(
				"TEMPLATE", Context.MODE_PRIVATE);		
		// Returns false when the flag was never written.
		return prefs.getBoolean("TEMPLATE_REFRESHED", false);
	}		
}
