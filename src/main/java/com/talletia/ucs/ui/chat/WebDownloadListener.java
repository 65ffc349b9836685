/*
 * Turns a download offered by the WebView into a DownloadManager request. The file name starts as
 * the last URL segment and is replaced by a usable filename from Content-Disposition; the cookies
 * are forwarded, the file goes to Download/seeyou with a visible notification, and a toast says it
 * started.
 */
package com.talletia.ucs.ui.chat;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import com.talletia.ucs.media2.SystemUtil;

import java.io.UnsupportedEncodingException;

final class WebDownloadListener implements DownloadListener {
    final WebViewActivity activity;

    WebDownloadListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimeType, final long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String filename = null;
        // Text after the last '/', e.g. a URL ending in /files/a.zip gives "a.zip"; with no '/'
        // the whole URL is kept.
        String tempName = url.substring(url.lastIndexOf("/") + 1);
        filename = tempName;
        String contentDispositionTemp = contentDisposition;
        try {
            // For user agents containing "Android 4.0", the header is turned into ISO-8859-1 bytes
            // and read back with the platform default charset, so text that arrived one byte per
            // char is decoded again. If that charset is unsupported the header stays as is.
            if (userAgent.contains("Android 4.0")) {
                contentDispositionTemp = new String(contentDispositionTemp.getBytes("iso8859-1"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A filename= value, up to any next ';', replaces the URL name after quotes and any
        // directory part are removed, e.g. "x/b.txt" gives "b.txt". Empty, "." and ".." keep the
        // URL name.
        int index = contentDispositionTemp.indexOf("filename=");
        if (index != -1) {
            // 9 is the length of "filename=", so the value starts right after it.
            String headerName = contentDispositionTemp.substring(index + 9);
            int end = headerName.indexOf(';');
            if (end != -1) {
                headerName = headerName.substring(0, end);
            }
            headerName = headerName.trim();
            headerName = baseName(headerName.replaceAll("\"", ""));
            if (headerName.length() > 0 && !".".equals(headerName) && !"..".equals(headerName)) {
                filename = headerName;
            }
        }

        // The cookies the WebView holds for this URL are sent with the download request.
        String cookieString = CookieManager.getInstance().getCookie(url);
        request.addRequestHeader("cookie", cookieString);
        request.setTitle(filename);
        request.setMimeType(mimeType);
        // Saves under the public Download folder in seeyou/, with a visible notification.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "seeyou/" + filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        activity.downloadManager.enqueue(request);

        SystemUtil.showToast(filename + "开始下载");
    }

    private static String baseName(final String name) {
        // The last '/' or '\' wins; with neither, -1 gives the whole name. E.g. "a\b.txt" gives
        // "b.txt".
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1).trim();
    }
}
