package com.evletra.ztelib.webd;

/**
 * Why a webd call failed: the kind, the router's message (IF_ERRORSTR) and its error id
 * (IF_ERRORID).
 */
public class WebdException extends Exception {

	public enum ExceptionType {
		AuthenticationFailure, ConnectionError, ExecuteFailure, MethodUnsupported, XmlRpcFault
	}

	private final ExceptionType type;
	private final int errorId;

	public WebdException(ExceptionType type, String message, int errorId) {
		super(message);
		this.type = type;
		this.errorId = errorId;
	}

	public ExceptionType getType() {
		return type;
	}

	public int getErrorID() {
		return errorId;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
