/*
 * Holds a success flag, a code and a list, created empty.
 */
package com.evletra.app;

import java.util.ArrayList;

final public class ResultData {

    public boolean success;

    public int code;

    public ArrayList items = new ArrayList();
}
