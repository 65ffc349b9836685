package com.talletia.ucs.assist;

/**
 * Loads the native OS layer that the engine libraries are linked against. It must be loaded before
 * them, so SdkConfig and Cache call it first.
 */
public class AgentController {

    public static void loadZxinOSLibrary() {
        System.loadLibrary("ZxinOS");
    }
}
