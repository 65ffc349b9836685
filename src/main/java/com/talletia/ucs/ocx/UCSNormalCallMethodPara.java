package com.talletia.ucs.ocx;

/**
 * Call method parameters: iType selects the operation, cNumber1 the peer.
 */
public class UCSNormalCallMethodPara {
	public int iType;
	public String cNumber1;
}
