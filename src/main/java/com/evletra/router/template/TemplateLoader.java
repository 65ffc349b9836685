package com.evletra.router.template;

import com.evletra.app.AppContext;
import com.evletra.common.DesUtil;
import com.evletra.router.RouterManager;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.config.ConfigParser;

import java.io.InputStream;

/**
 * Loads a router template into ConfigCache for the router test: a built-in one from the assets by
 * name, or the router's own (old) template from the files directory.
 */
public final class TemplateLoader {

    private TemplateLoader() {
    }

    /**
     * Drops the entries of an earlier template.
     */
    public static void init() {
        ConfigCache.entries.clear();
    }

    /**
     * Decrypts and parses the asset template; false when it is missing or does not parse.
     */
    public static boolean loadTemplate(String name) {
        try {
            InputStream is = new DesUtil().doDecryptFile(AppContext.getInstance().getApplication().getAssets().open(name));
            return is != null && new ConfigParser(is).parse();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean loadOldTemplate() {
        return RouterManager.loadConfig(false);
    }
}
