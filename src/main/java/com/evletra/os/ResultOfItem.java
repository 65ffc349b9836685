/*
 * Holds one result value tagged with an integer data type, as a single string, a list of strings,
 * or both. The constructor sets them through the setters.
 */
package com.evletra.os;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultOfItem implements Serializable{
	private static final long 	serialVersionUID 	= 1L;
	private int					datatype;
	private String				valueStr;
	private ArrayList<String>	vlueList;
	
	public ResultOfItem(int datatype,String valueStr,ArrayList<String> vlueList){
		this.setDatatype(datatype);
		this.setValueStr(valueStr);
		this.setVlueList(vlueList);
	}
	
	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public String getValueStr() {
		return valueStr;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller appear in this object.
	 */
	public ArrayList<String> getVlueList() {
		return vlueList;
	}

	public void setVlueList(ArrayList<String> vlueList) {
		this.vlueList = vlueList;
	}
}
