package com.evletra.intelligentmatch.impl;

/**
 * 功能检测实现类，实现对指定功能的检测。 功能识别调用方法工厂，获取不同类型的对象调用，检测方法调用。
 */
public class FunctionImpl {

	/**
	 * http网页代码
	 */
	private String httpPageContent ;

	/**
	 * 版本号
	 */
	private char versionNo ;

	/**
	 * 
	 * @param httpPageContent http网页代码
	 * @param versionNo 版本号
	 */
	public FunctionImpl(String httpPageContent, char versionNo){
		// Page content and version are fixed at construction. Every match method tests this same
		// page.
		this.httpPageContent = httpPageContent;
		this.versionNo = versionNo;
	}

	/**
	 * 获取“网速控制”功能是否存在
	 * @param netSpeedControlMatch
	 * @return boolean
	 */
	public boolean matchNetSpeedControl(FunctionMatch netSpeedControlMatch){
		// All three checks hand the stored page and version to the matcher passed in. The matcher,
		// not the method name, decides which feature is tested, and a null matcher throws
		// NullPointerException.
		return netSpeedControlMatch.match(httpPageContent,versionNo);
	}

	/**
	 * 获取"WAN口设置"功能是否存在
	 * @param wanConfigMatch
	 * @return boolean
	 */
	public boolean matchwanConfig(FunctionMatch wanConfigMatch){
		return wanConfigMatch.match(httpPageContent,versionNo);
	}

	/**
	 * 获取"WAN口连接状态"功能是否存在
	 * @param wanlineStatusMatch
	 * @return boolean
	 */
	public boolean matchwanlineStatus(FunctionMatch wanlineStatusMatch){
		return wanlineStatusMatch.match(httpPageContent,versionNo);
	}


}
