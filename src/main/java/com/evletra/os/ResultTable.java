/*
 * Maps table IDs to per-table maps of item results. ResultData converts its integer table numbers
 * to strings before calling in.
 */
package com.evletra.os;

import java.io.Serializable;
import java.util.HashMap;

public class ResultTable implements Serializable{
	private static final long 	serialVersionUID 	= 1L;
	private HashMap<String, HashMap<String, ResultOfItem>> hashMable;

	public ResultTable(){
		hashMable = new HashMap<String, HashMap<String, ResultOfItem>>();
	}

	/**
	 * 添加表格数据
	 * @param TableNo
	 * @param TableData
	 */
	public void addTableResult(String TableNo, HashMap<String, ResultOfItem> TableData){
		// Adding under an existing ID replaces the earlier table.
		hashMable.put(TableNo, TableData);
	}

	/**
	 * 获取表格数据
	 * 
	 * @param TableNo
	 * @return
	 */
	public HashMap<String, ResultOfItem> getTableResult(String TableNo){
		// Returns null both when the ID is absent and when it maps to null.
		if(hashMable.get(TableNo) != null){
			return hashMable.get(TableNo);
		}

		return null;
	}

	/**
	 * 获取所有的表格数据
	 * 
	 * @return
	 */
	public HashMap<String, HashMap<String, ResultOfItem>> getAllTableResult(){
		// Returns the live map, so callers can change the stored tables directly.
		return hashMable;
	}
	
	/**
	 * 获取Table的数量
	 * 
	 * @return int 返回Table的数量
	 */
	public int getTableNum(){
		return hashMable.size();
	}
}
