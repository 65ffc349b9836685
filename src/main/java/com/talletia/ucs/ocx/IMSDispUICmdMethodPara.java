package com.talletia.ucs.ocx;

/**
 * UI command to the engine; carries the parameters of hanging up or leaving a reception conference.
 */
public class IMSDispUICmdMethodPara {
	public HTTP_HANGUP_CONF_EVENT_PARAM HttpHangUpConfParam;
}
