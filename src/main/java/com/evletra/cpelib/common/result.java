package com.evletra.cpelib.common;

import java.io.Serializable;

/**
 * One rule of an operation result: the result code is the page text between start and end.
 */
public class result implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;
	private String start;
	private String end;
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getStart(){
		return start;
	}
	public void setStart(String start){
		this.start=start;
	}
	public String getEnd(){
		return end;
	}
	public void setEnd(String end){
		this.end=end;
	}
}
