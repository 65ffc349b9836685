/*
 * Holds app-wide state: the absolute path of the app's private files directory, resolved once when
 * the class loads, and a global boolean flag.
 */
package com.evletra.intelligentmatch.template;

import com.evletra.app.AppContext;

/**
 * 与应用相关变量
 */
public final class AppStorage {

    public final static String filesDirPath = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();
    public static boolean enabled = false; //是否开启了网速控制
}
