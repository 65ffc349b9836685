package com.evletra.intelligentmatch.impl;

/** 
 * @ClassName: FunctionMatch 
 * @Description: 功能匹配接口
 */
public interface FunctionMatch {
	
	/**
	 * 版本匹配方法,用于匹配是否是此版本
	 * @param httpPage http网页
	 * @param versionNo 版本号
	 * @return
	 */
	public boolean match(String httpPage,char versionNo);

}
