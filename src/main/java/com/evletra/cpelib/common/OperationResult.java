package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rules that find an operation's result code in the page, tried in order.
 */
public class OperationResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ArrayList<result> operationresultrules = new ArrayList<>();
	public ArrayList<result> getOperationresultrules(){
		return operationresultrules;
	}
}
