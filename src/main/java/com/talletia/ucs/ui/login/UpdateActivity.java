/*
 * Update prompt showing the new version and its description. OK swaps to the progress panel and
 * starts DownloadTask on a new thread; UpdateHandler then updates the progress and opens the
 * installer. Clicking the progress panel asks to cancel through ExitDialogClickListener. The
 * action extra decides whether cancelling returns to login or leaves the app.
 */
package com.talletia.ucs.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.common.view.CommonDialog;

public class UpdateActivity extends Activity {
    /**
     * sdkClient, progressBar, progressText, apkUrl, versionName, fileSize and action are
     * package-private because DownloadTask, ExitDialogClickListener and UpdateHandler read them.
     */
    LoginManager sdkClient;
    private View updatePanel;
    private View progressPanel;
    ProgressBar progressBar;
    TextView progressText;
    String apkUrl, versionName;
    private String versionDescription;
    long fileSize;
    /** 为 2 时可继续登录，其他值取消下载时退出应用 */
    int action;
    private UpdateHandler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        handler = new UpdateHandler(this);
        // The LoginManager reports to the same handler and is unregistered in onDestroy.
        sdkClient = new LoginManager(UpdateActivity.class.getSimpleName(),
                handler);
        apkUrl = getIntent().getStringExtra("url");
        fileSize = getIntent().getLongExtra("filesize", 0);
        versionName = getIntent().getStringExtra("version");
        // A missing action extra defaults to 2, the value that allows continuing to log in.
        action = getIntent().getIntExtra("action", 2);
        versionDescription = getIntent().getStringExtra("versionDescribe");
        updatePanel = findViewById(R.id.panel_update_btn);
        progressPanel = findViewById(R.id.panel_progress);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressText = (TextView) findViewById(R.id.update_progress_text);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + versionName);
        TextView tv = (TextView) findViewById(R.id.tv_message);
        tv.setText(versionDescription);
        updatePanel.requestFocus();
        ((ScrollView) findViewById(R.id.scrollview)).setOnKeyListener(new ScrollKeyListener(this, tv));
        // Without action 2 the continue-login button is removed, leaving only the update path.
        if (action != 2) {
            findViewById(R.id.btn_continue_login).setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        sdkClient.unregister();
        super.onDestroy();
    }
    
    /**
     * Empty on purpose in effect: Back does nothing, so the user must choose a button.
     */
    @Override
    public void onBackPressed() {
    }
    
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.panel_progress: {
                // The dialog text matches what ExitDialogClickListener will do for the same action
                // value.
                String tips = action == 2 ? getString(R.string.cancel_download_and_login)
                        : getString(R.string.cancel_download_and_exit);
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle(R.string.tips);
                dialog.setMessage(tips);
                dialog.setPositiveButton(R.string.ok, new ExitDialogClickListener(this, dialog));
                dialog.setNegativeButton((DialogInterface.OnClickListener) null);
                dialog.show();
                break;
            }
            case R.id.btn_continue_login: {
                // The downloading flag is cleared before logging in with the account and pwd
                // extras from the launching intent.
                UpdateManager.downloading = false;
                // 取出参数，执行登录
                String account = getIntent().getStringExtra("account");
                String pwd = getIntent().getStringExtra("pwd");
                sdkClient.loginWithPassword(account, pwd);
                finish();
                break;
            }
            case R.id.btn_ok: {
                // The panels are swapped and the progress panel takes focus, so a D-pad click on
                // it reaches the cancel dialog.
                updatePanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.VISIBLE);
                progressPanel.requestFocus();
                // The download runs off the main thread; the UI only changes through UpdateHandler
                // messages.
                new Thread(new DownloadTask(this)).start();
                break;
            }
            default:
                break;
        
        }
    }
}
