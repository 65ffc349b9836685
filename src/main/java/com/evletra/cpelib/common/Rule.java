package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One conversion rule: the pairs of screen value and device value of the parameter it names.
 */
public class Rule implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;
	private String uiname;
	private String desc;
	private ArrayList<Value> values = new ArrayList<>();
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getUiname(){
		return uiname;
	}
	public void setUiname(String uiname){
		this.uiname=uiname;
	}
	public String getDesc(){
		return desc;
	}
	public void setDesc(String desc){
		this.desc=desc;
	}
	public ArrayList<Value> getValues(){
		return values;
	}
}
