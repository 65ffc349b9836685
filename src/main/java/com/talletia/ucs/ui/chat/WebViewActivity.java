/*
 * Shows the page from the url extra in a WebView with JavaScript and plugins enabled, and offers a
 * dialog menu for text size, refresh and back. onCreate connects the page, chrome and download
 * listeners and registers a receiver for DownloadManager completion broadcasts, which onDestroy
 * unregisters under the same webView check. The back key closes a full-screen custom view while
 * customView is set and otherwise leaves the screen.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 内置浏览器
 */

public class WebViewActivity extends UcsActivity
{
    
    /**
     * web浏览类
     */
    WebView webView;
    
    /**
     * 缓冲进度条
     */
    ProgressBar progressBar;
    
    /**
     * web设置
     */
    WebSettings webSettings;
    
    /**
     * 下载器对象
     */
    DownloadManager downloadManager;
    
    /**
     * 下载完成广播
     */
    private DownloadCompleteReceiver downloadReceiver;
    
    /**
     * 加载视频时显示全屏用的frame
     */
    FrameLayout fullScreenContainer;
    
    /**
     * 全屏显示视频的view
     */
    View customView;
    
    /**
     * callback
     */
    WebChromeClient.CustomViewCallback customViewCallback = null;
    
    /**
     * web事件监听类
     */
    WebChromeClient chromeClient;
    
    /**
     * 菜单
     */
    private AlertDialog.Builder menuBuilder;
    
    /**
     * 初始化菜单
     */
    private void initMenu()
    {
        // The order matters because the dialog reports the chosen item by its index: enlarge text,
        // shrink text, refresh, back.
        String[] items = { "文字放大", "文字缩小", "刷新", "返回" };
        
        menuBuilder = new AlertDialog.Builder(WebViewActivity.this);
        menuBuilder.setItems(items, new WebMenuClickListener(this));
        
        menuBuilder.setOnKeyListener(new WebDialogKeyListener(this));
        
    }
    
    /**
     * 按钮点击事件处理
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            case R.id.close:// 关闭
                finish();
                break;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.ui.common.UcsActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException exception)
        {
            // If the base onCreate throws NullPointerException the screen returns before webView
            // is set, so onDestroy skips unregistering a receiver that was never registered.
            return;
        }
        // 加载主界面布局文件
        setContentView(R.layout.activity_webview);
        // 设置主界面背景
        SystemUtil.applySkinBackground(this);
        // 初始化参数
        String url = getIntent().getStringExtra("url");
        // The download service and completion receiver are ready before the download listener is
        // attached and the page starts loading.
        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadCompleteReceiver(WebViewActivity.this, (byte) 0);
        
        // 菜单初始化
        initMenu();
        
        webView = (WebView) findViewById(R.id.webview);
        fullScreenContainer = (FrameLayout) findViewById(R.id.fullScreen);
        
        // web配置
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webSettings = webView.getSettings();
        if (webSettings != null)
        {
            webSettings.setJavaScriptEnabled(true);// 使能javascript
            webSettings.setPluginState(WebSettings.PluginState.ON);// 使能插件
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Sets the page's default font size to 24.
            webSettings.setDefaultFontSize(24);// 设置默认字体大小
        }
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        
        // 注册下载完成广播
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        
        // Loading starts last, after every listener and the download receiver are in place.
        webView.loadUrl(url);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // A placeholder item so the menu key has something to open; onMenuOpened shows the dialog
        // in its place.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        // webView is set in the same part of onCreate that registers the receiver, so
        // unregistering happens only when registration did.
        if (webView != null)
        {
            unregisterReceiver(downloadReceiver);
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handle = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // While a full-screen video view is shown, back leaves full screen instead of leaving
            // the page.
            if (customView == null)// 播放视频全屏取消返回键
            
                super.onBackPressed();
            else
                chromeClient.onHideCustomView();
            
            // Back is always consumed here, whichever branch ran.
            handle = true;
        }
        else
            handle = super.onKeyDown(keyCode, event);
            
        return handle;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // The builder is created again if it is missing, then the dialog is shown.
        if (menuBuilder == null)
        {
            initMenu();
            menuBuilder.show();
        }
        else
        {
            menuBuilder.show();
        }
        
        // Returning false keeps the platform menu closed, so only the dialog appears.
        return false;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // to stop video, music play
        if (webView != null)
        {
            webView.onPause();
        }
    
    }
    
}
