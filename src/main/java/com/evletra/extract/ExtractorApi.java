package com.evletra.extract;

import com.evletra.app.Response;
import com.evletra.router.model.FieldRule;
import com.evletra.router.model.ResultRule;

import java.util.HashMap;

/**
 * Reads a router reply: the values of an operation's output rules and the verdict of its result
 * markers.
 */
public interface ExtractorApi {

    HashMap collectValues(String code, String content, FieldRule rule);

    boolean checkResult(String code, String content, Response response, ResultRule resultRule);

    HashMap getValues(String code, String content, FieldRule rule);
}
