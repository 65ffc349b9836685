/*
 * Binds a phone number to the video account passed as the "videaccount" extra, using an SMS code
 * check. The get-code button validates the number, makes the code on the device, records the send
 * time and sends the number and code through BindPhoneRequest. The next button acts by bindStep:
 * at 0 it goes straight on to RegisterPhotoNameActivity. At 1 it accepts the typed code only
 * within 60 seconds of sending and only if it matches. It then sends the bind request and shows a
 * progress dialog that cannot be cancelled. dismissProgress and scheduleRetry are public so code
 * holding the activity can end that dialog or queue a one-second RetryRunnable. D-pad up and down
 * move focus among the phone field, code field and next button.
 */
package com.talletia.ucs.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.request.BindPhoneRequest;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.main.FriendMainActivity;

/**
 * 绑定手机号界面
 */
public class RegisterBindPhoneActivity extends UcsActivity
{
    /** log日志标签 */
    private static final String TAG = RegisterBindPhoneActivity.class.getSimpleName();

    /** 内部Handler */
    Handler handler;

    /** 进度框控件 */
    private ProgressDialog progressDialog;

    /** 绑定手机 */
    private BindPhoneRequest authRequest;

    /** 手机号控件 */
    private EditText phoneEdit;

    /** 验证码控件 */
    EditText authCodeEdit;

    /** 获取短信验证码按钮 */
    TextView authCodeButton;

    /** 下一步按钮 */
    private Button nextButton;

    /** 本地产生验证码 */
    private String expectedAuthCode;

    /** 视频帐号 */
    private String videoAccount;

    /** 发送短信时间 */
    long sendTime;

    /** 当前绑定界面需要执行的任务阶段 */
    int bindStep = 0;

    /** 倒数的时间 */
    int pendingCount;

    /** 手机号码 */
    String phoneNumber;

    /**
     * 隐藏进度条
     */
    public final void dismissProgress()
    {
        // The reference is cleared after dismissal, so repeated calls do nothing until the bind
        // step creates a new dialog.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 发送下一个倒计时
     */
    public final void scheduleRetry()
    {
        if (handler != null)
        {
            // Each call queues exactly one RetryRunnable one second later. Nothing here repeats
            // it, and no tick is queued once handler is null.
            handler.postDelayed(new RetryRunnable(this), 1000L);
        }
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {

            // 获取验证码
            case R.id.tv_get_authcode:
            {
                // The trimmed number must be exactly 11 characters and start with 13, 15, 17 or
                // 18. For example, "13800000000" passes, while "12800000000" or a 10-character
                // number shows the error toast and puts focus back on the field. Only length and
                // prefix are checked, not that every character is a digit.
                phoneNumber = phoneEdit.getText().toString().trim();

                // 校验手机号码合法性
                if (TextUtils.isEmpty(phoneNumber) || !(phoneNumber.length() == 11 && (phoneNumber.startsWith("13")
                        || phoneNumber.startsWith("15") || phoneNumber.startsWith("18") || phoneNumber.startsWith("17"))))
                {
                    CommonUtils.showToast(getString(R.string.phone_bind_phone_error));
                    phoneEdit.requestFocus();

                }
                else
                {
                    // 生成验证码
                    expectedAuthCode = CommonUtils.generateAuthCode(TAG);

                    // 如果网络未连接，Toast提示"当前网络不可用"
                    if (!NetWorkReceiver.checkNetworkAvailable())
                    {
                        // The code was already regenerated above, so tapping while offline still
                        // replaces expectedAuthCode, and a code sent earlier no longer matches.
                        CommonUtils.showToast(getString(R.string.network_disabled));
                    }
                    else
                    {
                        /** 记录发送请求时间，后面会验证短信是否超时 */
                        sendTime = System.currentTimeMillis();
                        // The locally generated code is sent with the account, number and the
                        // literal "1". The button stays disabled from here on, because this class
                        // never enables it again.
                        authRequest.sendAuthCode(videoAccount, phoneNumber, expectedAuthCode, "1");
                        authCodeButton.setEnabled(false);
                    }
                }

                break;
            }

            // 下一步
            case R.id.tv_bound_phone_next:
            {
                // bindStep picks the stage: 0 skips binding entirely, 1 runs the code check, and
                // any other value makes the next button do nothing.
                if (bindStep == 0)
                {
                    // 跳到注册头像和名字界面
                    Intent intent = new Intent(this, RegisterPhotoNameActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if (bindStep == 1)
                {
                    String inputAuthCode = authCodeEdit.getText().toString().trim();

                    // An empty code does not fail; it opens a confirm dialog whose listeners
                    // decide whether to leave without binding.
                    if (TextUtils.isEmpty(inputAuthCode))
                    {
                        CommonDialog commonDialog = new CommonDialog(this);
                        // 如果不绑定手机号码，无法获取账号信息。是否确认退出？
                        commonDialog.setMessageResource(R.string.unbind_phone);
                        commonDialog.setTitle(R.string.tips);
                        commonDialog.setPositiveButton(R.string.ok, new UnbindDialogPositiveListener(this));
                        commonDialog.setNegativeButton(new UnbindDialogNegativeListener(this));
                        commonDialog.show();
                    }
                    else
                    {
                        /** 检查是否超时 */
                        boolean timeout = System.currentTimeMillis() - sendTime > 60000L;
                        // If the code was never sent in this session, sendTime is still 0, so the
                        // difference is huge and the timeout toast shows. Otherwise a code typed
                        // at 60.5 s after sending is over the 60000 ms limit and rejected.
                        if (timeout)
                        {
                            CommonUtils.showToast(getString(R.string.timeout_and_get_again));
                        }
                        else
                        {
                            // The comparison is exact and case-sensitive against the trimmed
                            // input.
                            if (!expectedAuthCode.equals(inputAuthCode))
                            {
                                CommonUtils.showToast(getString(R.string.input_auth_error));
                            }
                            else
                            {
                                if (!NetWorkReceiver.checkNetworkAvailable())
                                {
                                    CommonUtils.showToast(getString(R.string.network_disabled));
                                }
                                else
                                {
                                    // The request is sent before the dialog appears. Because the
                                    // dialog cannot be cancelled, it stays until dismissProgress
                                    // is called.
                                    authRequest.bindPhone(videoAccount, phoneNumber, "1");
                                    progressDialog = new ProgressDialog(this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage(getString(R.string.sending));
                                    progressDialog.show();
                                }
                            }
                        }
                    }

                }

                break;
            }

            // 返回
            case R.id.tv_phone_returns:
            {
                // Returning goes to FriendMainActivity and removes this screen from the back
                // stack.
                Intent intent = new Intent(this, FriendMainActivity.class);
                startActivity(intent);
                finish();

                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_bind_phone);
        CommonUtils.registerActivity(this);
        // The handler must exist before the request is built, because the request is constructed
        // with it.
        handler = new RegisterHandler(this);
        authRequest = new BindPhoneRequest(RegisterBindPhoneActivity.class.getName(), handler);

        // The extra key is read exactly as "videaccount"; a caller using any other key leaves
        // videoAccount null.
        videoAccount = getIntent().getStringExtra("videaccount");

        // 初始化控件
        phoneEdit = (EditText) findViewById(R.id.tv_phone_num);
        authCodeEdit = (EditText) findViewById(R.id.tv_auth_code);
        authCodeButton = (TextView) findViewById(R.id.tv_get_authcode);
        nextButton = (Button) findViewById(R.id.tv_bound_phone_next);
        phoneEdit.requestFocus();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering stops the request from delivering results to a handler whose activity is
        // gone.
        authRequest.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // After the custom focus move, the event is still passed to super in every branch, so
        // default key handling runs as well.
        switch (keyCode)
        {
            /** 遥控器“向上”键处理 */
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                handleKeyUpEvent();
                break;
            }

            // Down first tries the field-to-field move; if focus is on neither the phone field nor
            // the code button, it falls back to the up logic.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
                // 焦点不在验证码按钮和手机号输入框时，按向上键处理
                if (!handleKeyDownEvent())
                {
                    handleKeyUpEvent();
                }
                break;
            }

            default:
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * <p>
     * 功能描述：遥控器下键按钮监听处理 <br/>
     * 功能详细描述：当焦点在获取验证码按钮或手机号码输入框中，遥控器点击“向下”键，焦点应跳到下一个控件 <br/>
     *
     * @return 焦点是否在获取验证码按钮或手机号码输入框
     */
    private boolean handleKeyDownEvent()
    {
        // This returns true whenever focus was on the phone field or code button, even if the
        // visibility checks below change nothing.
        if (authCodeButton.isFocused() || phoneEdit.isFocused())
        {
            // A visible code field takes focus next; a hidden or gone one is skipped, and focus
            // goes to the next button instead.
            if (authCodeEdit.getVisibility() == View.VISIBLE)
            {
                authCodeEdit.setFocusable(true);
                authCodeEdit.requestFocus();
                return true;
            }
            if (View.INVISIBLE == authCodeEdit.getVisibility() || View.GONE == authCodeEdit.getVisibility())
            {
                nextButton.setFocusable(true);
                nextButton.requestFocus();
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * <p>
     * 功能描述：遥控器向上键处理 <br/>
     * 功能详细描述：如果焦点在下一步按钮，则把焦点转移到验证码输入框或者手机号输入框 <br/>
     */
    private void handleKeyUpEvent()
    {
        // Only acts when the next button has focus. It moves up to the code field if visible,
        // otherwise to the phone field.
        if (nextButton.isFocused())
        {
            if (authCodeEdit.getVisibility() == View.VISIBLE)
            {
                authCodeEdit.setFocusable(true);
                authCodeEdit.requestFocus();
                return;
            }
            if (View.INVISIBLE == authCodeEdit.getVisibility() || View.GONE == authCodeEdit.getVisibility())
            {
                phoneEdit.setFocusable(true);
                phoneEdit.requestFocus();
                return;
            }
        }
    }

}
