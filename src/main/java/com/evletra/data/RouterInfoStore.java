package com.evletra.data;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The router table that comes with the app (assets/routerinfo.db): which built-in template serves
 * a router type and version. init copies it out of the assets and opens it, release closes it.
 */
public final class RouterInfoStore {

    private static final String DATABASE_NAME = "routerinfo.db";

    private static RouterInfoStore instance = null;

    private SQLiteDatabase database = null;

    private RouterInfoStore() {
    }

    public static void init(Application application) {
        instance = new RouterInfoStore();
        try {
            File file = application.getDatabasePath(DATABASE_NAME);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (InputStream in = application.getAssets().open(DATABASE_NAME);
                        FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    file.delete();
                    throw e;
                }
            }
            instance.database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            // No table in the app: every query answers null.
            e.printStackTrace();
        }
    }

    public static RouterInfoStore getInstance() {
        return instance;
    }

    /**
     * The template file name for this router, or null when the table has none.
     */
    public final String query(String neType, String nerVersion) {
        if (database == null || neType == null || nerVersion == null) {
            return null;
        }
        Cursor cursor = database.rawQuery("select template from templates where netype = ? and nerversion = ?",
                new String[] { neType, nerVersion });
        String template = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return template;
    }

    public static void release() {
        if (instance != null && instance.database != null) {
            instance.database.close();
        }
        instance = null;
    }
}
