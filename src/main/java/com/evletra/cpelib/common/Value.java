/*
 * Holds one named value in two forms, a UI value and a real value, together with a real value to
 * use for null and a replacement string for each form. The class has no initialisers, so every
 * field is null until its setter is called, and no method checks or converts anything.
 */
package com.evletra.cpelib.common;

import java.io.Serializable;

public class Value implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;	
	private String uivalue;
	private String realvalue;
	private String realnullvalue;
	private String uireplacestr;
	private String realreplacestr;
	public String getUireplacestr() {
		return uireplacestr;
	}
	public void setUireplacestr(String uireplacestr) {
		this.uireplacestr = uireplacestr;
	}
	public String getRealreplacestr() {
		return realreplacestr;
	}
	public void setRealreplacestr(String realreplacestr) {
		this.realreplacestr = realreplacestr;
	}
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getUivalue(){
		return uivalue;
	}
	public void setUivalue(String uivalue){
		this.uivalue=uivalue;
	}
	public String getRealvalue(){
		return realvalue;
	}
	public void setRealvalue(String realvalue){
		this.realvalue=realvalue;
	}
	public String getRealnullvalue(){
		return realnullvalue;
	}
	public void setRealnullvalue(String realnullvalue){
		this.realnullvalue=realnullvalue;
	}
}
