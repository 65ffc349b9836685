package com.evletra.login.flow;

import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.cpelib.CpeErrorCode;
import com.evletra.extract.ValueExtractor;
import com.evletra.router.ResponseUtil;
import com.evletra.router.RouterManager;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.model.ConfigEntry;
import com.evletra.router.model.ConfigItem;
import com.evletra.router.model.FieldRule;
import com.evletra.router.model.ResultRule;
import com.evletra.scan.ScanManager;
import com.evletra.template.TemplateMatchCallback;
import com.evletra.template.TemplateRefreshCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the operations of the loaded router template (ConfigCache) against the router's web admin
 * at the gateway. Each reply is read by extract.ValueExtractor: its output values are one row of the
 * Response (getData(1)), its result markers decide success and errorCode.
 */
public final class RouterLoginManager {

    private static RouterLoginManager instance = new RouterLoginManager();

    private RouterLoginManager() {
    }

    public static RouterLoginManager getInstance() {
        return instance;
    }

    /**
     * 1000: reads the router's welcome page through the Welcome entries of the template. The
     * first one whose reply names the router type (welcome_netype) sets the type, and the entry's
     * name the maker, in RouterManager. When the cache has no Welcome entries, the general
     * template (TL-ZTE-Common-Initialization) is checked for and downloaded first
     * (TemplateRefreshCallback), then loaded; once the type and firmware are known, the router's
     * accurate template is checked for (TemplateMatchCallback).
     */
    public final Response sendWelcomeCommand() {
        Response response = ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_NO_TEMPLATE);
        if (!TemplateRefreshCallback.running && !hasWelcome()) {
            MessageDispatcher.getInstance().sendToServer(104, new TemplateRefreshCallback());
        }
        if (TemplateRefreshCallback.running || !hasWelcome()) {
            // the general template: once its check and download (TemplateRefreshCallback) end
            synchronized (this) {
                long end = System.currentTimeMillis() + 30000;
                while (TemplateRefreshCallback.running && System.currentTimeMillis() < end) {
                    try {
                        wait(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            RouterManager.loadConfig(true);
        }
        for (ConfigEntry entry : ConfigCache.entries.values()) {
            ConfigItem item = entry.isWelcome() ? entry.getItem("1000") : null;
            if (item == null) {
                continue;
            }
            response = run(item, null);
            HashMap row = response.getData(1);
            if (response.success && row != null && row.get("welcome_netype") != null) {
                RouterManager.setNeType(((ResultItem) row.get("welcome_netype")).getText());
                RouterManager.setManufacturer(entry.getName());
                if (!TemplateMatchCallback.running) {
                    MessageDispatcher.getInstance().sendToServer(102, new TemplateMatchCallback());
                }
                return response;
            }
            response.success = false;
            response.errorCode = CpeErrorCode.ERROR_CODE_NOSUCH_OPERATION_EXCEPTION;
        }
        return response;
    }

    private static boolean hasWelcome() {
        for (ConfigEntry entry : ConfigCache.entries.values()) {
            if (entry.isWelcome()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the login operation named action (1001, then 10011, 10012 on later tries) with the
     * user's CPELoginID and CPELoginPW.
     */
    public final Response sendLoginCommand(ArrayList parameters, String action) {
        Response response = sendCommand(action, parameters);
        RouterManager.setLoggedIn(response.success);
        return response;
    }

    /**
     * 1003: the router's state page; a software version the maker never uses fails it.
     */
    public final Response checkSoftwareVersion(ArrayList parameters) {
        Response response = queryIfDeviceKnown(1003, parameters);
        if (response.success && !RouterManager.isVersionValid(RouterManager.getNerVersion())) {
            response.success = false;
            response.errorCode = CpeErrorCode.ERROR_CODE_VERSION_FAILURE_EXCEPTION;
        }
        return response;
    }

    /**
     * 2001 to 2008: the password steps of the first login.
     */
    public final Response queryResult(int cmdId, ArrayList parameters) {
        return sendCommand(Integer.toString(cmdId), parameters);
    }

    /**
     * Wakes the threads that wait on this manager for a template download.
     */
    public final void notifyWaiters() {
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Runs a command only for a router whose type is known.
     */
    public static Response queryIfDeviceKnown(int cmdId, ArrayList parameters) {
        if (ResponseUtil.isEmpty(RouterManager.getNeType())) {
            return ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_NOTLOGIN_STATE_EXCEPTION);
        }
        return sendCommand(Integer.toString(cmdId), parameters);
    }

    /**
     * Runs the operation cmd of the router type's template entry, or of the maker's entry when the
     * type has none. A type without an entry first has its own template loaded, when one is held.
     */
    public static Response sendCommand(String cmd, ArrayList parameters) {
        if (ConfigCache.getEntry(RouterManager.getNeType()) == null) {
            RouterManager.loadConfig(false);
        }
        if (ConfigCache.getEntry(RouterManager.getNeType()) == null
                && ConfigCache.getEntry(RouterManager.getManufacturer()) == null) {
            return ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_NO_TEMPLATE);
        }
        ConfigItem item = findItem(cmd);
        if (item == null) {
            return ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_NOSUCH_OPERATION_EXCEPTION);
        }
        return run(item, parameters);
    }

    /**
     * A value that the template marks for conversion becomes its UI value by the operation's
     * conversion rule of the same name; values the rule does not list stay as they are.
     */
    public static ResultItem applyValueMapping(String code, ResultItem item, FieldRule rule) {
        ConfigItem operation = findItem(code);
        HashMap<String, String> conversion = operation == null ? null : operation.getConversion(rule.getKey());
        if (conversion != null) {
            if (conversion.containsKey(item.getText())) {
                item.setText(conversion.get(item.getText()));
            }
            ArrayList<String> list = item.getList();
            for (int i = 0; list != null && i < list.size(); i++) {
                if (conversion.containsKey(list.get(i))) {
                    list.set(i, conversion.get(list.get(i)));
                }
            }
        }
        return item;
    }

    /**
     * The result code read between a result marker pair, converted by the operation's conversion
     * rule named like the marker.
     */
    public static String mapResultValue(String code, String value, ResultRule rule) {
        ConfigItem operation = findItem(code);
        for (int i = 0; operation != null && i < rule.getMarkers().size(); i++) {
            HashMap<String, String> conversion = operation.getConversion(rule.getMarkers().get(i).getName());
            if (conversion != null && conversion.containsKey(value)) {
                return conversion.get(value);
            }
        }
        return value;
    }

    /**
     * The operation cmd of the router type's entry, else of the maker's entry, else of a Welcome
     * entry.
     */
    private static ConfigItem findItem(String cmd) {
        ConfigEntry entry = ConfigCache.getEntry(RouterManager.getNeType());
        ConfigItem item = entry == null ? null : entry.getItem(cmd);
        entry = ConfigCache.getEntry(RouterManager.getManufacturer());
        if (item == null && entry != null) {
            item = entry.getItem(cmd);
        }
        for (ConfigEntry welcome : ConfigCache.entries.values()) {
            if (item == null && welcome.isWelcome()) {
                item = welcome.getItem(cmd);
            }
        }
        return item;
    }

    /**
     * Posts the item's inputs (the caller's value for a name, else the template's default) to its
     * page, or gets the page when it has none, and reads the outputs from the reply.
     */
    private static Response run(ConfigItem item, ArrayList parameters) {
        Response response = new Response();
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> input : item.getInputs().entrySet()) {
                String value = input.getValue();
                if (parameters != null) {
                    for (Object param : parameters) {
                        if (param != null && input.getKey().equals(((RequestParams) param).getKey())) {
                            value = ((RequestParams) param).getValue();
                        }
                    }
                }
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(input.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
            String url = "http://" + ScanManager.getGatewayIp() + item.getUrl();
            RouterManager.lastUrl = url;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form.length() > 0) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                return ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_LOGIN_FAILURE_EXCEPTION);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                return ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_DEVICEBUSY_NOREPLAY_EXCEPTION);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    page.write(buffer, 0, n);
                }
            } finally {
                in.close();
                connection.disconnect();
            }
            response.requestTag = page.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseUtil.newResult(CpeErrorCode.ERROR_CODE_DEVICEBUSY_NOREPLAY_EXCEPTION);
        }
        String page = response.requestTag;
        ValueExtractor extractor = new ValueExtractor();
        HashMap row = new HashMap();
        for (FieldRule rule : item.getOutputs()) {
            row = extractor.collectValues(item.getCmdNo(), page, rule);
        }
        response.putData(1, row);
        response.retryable = item.isNeedReboot();
        response.success = extractor.checkResult(item.getCmdNo(), page, response, item.getResultRule());
        return response;
    }
}
