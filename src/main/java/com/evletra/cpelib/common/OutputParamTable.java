/*
 * Groups output parameter lists by table name in a HashMap, one list per name.
 */
package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OutputParamTable implements Serializable
{
	private static final long serialVersionUID=1L;
	private HashMap<String, ArrayList<OutputParam>> hashTable=new HashMap<>();
	
	/**
	 * Putting a name that is already present replaces its earlier list.
	 */
	public void addOutputParams(String tableName,ArrayList<OutputParam> outputParams)
	{
		hashTable.put(tableName, outputParams);
	}
	
	/**
	 * Returns null for a name that was never added.
	 */
	public ArrayList<OutputParam> getOutputParamTable(String tableName){
		return hashTable.get(tableName);
	}
	
	/**
	 * Hands back the live map itself, so changes made through it change this table.
	 */
	public HashMap<String, ArrayList<OutputParam>> getAllOutputParamTable(){
		return hashTable;
	}
}
