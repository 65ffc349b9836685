package com.talletia.ucs.ocx;

import java.io.Serializable;

/**
 * A request to join one of my public groups; carried to the UI in a Bundle.
 */
public class FireGroupJoinPara implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cGURI;
}
