package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An operation's conversion rules, in document order.
 */
public class ConversionRules implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ArrayList<Rule> rules = new ArrayList<>();
	public ArrayList<Rule> getRules(){
		return rules;
	}
}
