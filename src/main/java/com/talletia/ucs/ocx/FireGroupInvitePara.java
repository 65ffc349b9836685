package com.talletia.ucs.ocx;

import java.io.Serializable;

/**
 * An invitation into a public group; carried to the UI in a Bundle.
 */
public class FireGroupInvitePara implements Serializable {
	private static final long serialVersionUID = 1L;
}
