/*
 * Deletes an Android app's stored data: its internal and external cache, its files, database and
 * shared-preference directories, and any paths the caller names. Each cleaner resolves a directory
 * and hands it to deleteFilesByDirectory, which empties it but keeps the directory itself.
 * CleanDatabaseByName instead asks the platform to delete a single database. CleanApplicationData
 * runs the directory cleaners in turn and then each custom path.
 */
package com.evletra.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {
	
    @SuppressLint("SdCardPath")
    private static final String DIRPATH = "/data/data/";
    public static void CleanInternalCache(Context context)
    {
    	deleteFilesByDirectory(context.getCacheDir());
    }
    
    public static void CleanDatabases(Context context)
    {
    	// The path is built from a fixed prefix plus the package name; if that directory does not
    	// exist, nothing is deleted.
    	deleteFilesByDirectory( new File(DIRPATH+context.getPackageName()+"/databases") );
    }
    
    public static void CleanSharedPreference(Context context)
    {
    	deleteFilesByDirectory(new File(DIRPATH+context.getPackageName()+"/shared_prefs"));
    }
    
    public static void CleanDatabaseByName(Context context, String dbName)
    {
    	context.deleteDatabase(dbName) ;
    }
    
    public static void CleanFiles(Context context)
    {
    	deleteFilesByDirectory(context.getFilesDir());
    }
    
    public static void CleanExternalCache(Context context)
    {
    	// When storage is not mounted this does nothing; a null external cache directory is also
    	// ignored by the deleter.
    	if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
    	{
    		deleteFilesByDirectory(context.getExternalCacheDir());
    	}
    }
    
	public static void CleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}
    
    public static void CleanApplicationData(Context context, String... filepath)
    {
    	CleanInternalCache(context);
    	CleanExternalCache(context);
    	CleanDatabases(context);
    	CleanSharedPreference(context);
    	CleanFiles(context);
    	for( String filePath:filepath )
    	{
    		CleanCustomCache(filePath);
    	}
    }
    
    /**
     * Works depth-first, so a subdirectory is already emptied before delete() is called on it. The
     * directory passed in is never deleted, and the results of delete() are not checked.
     */
    private static void deleteFilesByDirectory(File directory)
    {
    	if( directory!=null && directory.exists() && directory.isDirectory() )
    	{
    		for( File item:directory.listFiles() )
    		{
    			if( item.isDirectory() )
    			{
    				deleteFilesByDirectory(item);
    			}
    			item.delete();
    		}
    	}
    }
    
}
