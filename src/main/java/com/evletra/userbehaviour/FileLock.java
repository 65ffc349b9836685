/*
 * One shared object, created at class load, whose monitor guards the exception file.
 */
package com.evletra.userbehaviour;

public class FileLock {

	private static FileLock instance = null;
	
	static{
		instance = new FileLock();
	}
	
	public static FileLock getInstance(){
		return instance;
	}
	
}
