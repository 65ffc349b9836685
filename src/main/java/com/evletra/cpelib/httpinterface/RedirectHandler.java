package com.evletra.cpelib.httpinterface;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Redirect handling for the posts to the device's web page: a redirect is not followed, so the
 * caller gets the 301/302 reply itself (its Set-Cookie header and page), which HttpDoPost reads.
 */
public class RedirectHandler extends DefaultRedirectHandler {

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}
}
