/*
 * Binds a phone number to the signed-in account or, when one is already bound, asks for the
 * account password before sending a request about that number. The screen moves through stages
 * kept in stage, 1 for phone entry, 3 for code entry and 4 for password entry, and the confirm
 * button acts according to the current stage. A verification code is generated locally, sent to
 * the phone through a ContactController built with the PhoneBindHandler, and then compared with
 * what the user types, with at most one send per 60 seconds.
 */
package com.talletia.ucs.ui.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.ContactController;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.ui.common.UcsActivity;

public class PhoneBindActivity extends UcsActivity implements View.OnClickListener {

    /**
     * The base tag name
     */
    static final String TAG = PhoneBindActivity.class.getSimpleName();

    UcsDatabase sdkCore;

    SdkConfig sdk;

    /**
     * The handler of this screen's messages
     */
    Handler handler;

    /**
     * the sending button
     */
    Button sendButton;

    /**
     * Title line; it shows the bind title, the password prompt, or the number the code was sent
     * to.
     */
    TextView hintView;

    private EditText inputEdit;

    private EditText codeInput;

    private Button confirmButton;

    private Button cancelButton;

    private TextView bindNumberHint; 
    
    /**
     * Trimmed phone number read on each send; in stage 3 it is reused as the number to bind and in
     * the hint.
     */
    String inputPhone;
    
    /**
     * Current step: 1 phone input, 3 validation code input, 4 password input
     */
    int stage;
    
    /**
     * The last SMS sent time in milliseconds
     */
    long lastSendTime = 0;

    /**
     * The seconds left before another code can be sent
     */
    long countdown = 61;
    
    /**
     * Sends codes and bind requests; it is created in setupView with the handler and unregistered
     * in onDestroy.
     */
    private ContactController smsSender;
    
    /**
     * Number already bound when the screen opened; null or empty selects stage 1.
     */
    String boundPhone;
    
    /**
     * The most recently generated code; each send that passes the 60-second limit replaces it, so
     * only the newest code is accepted.
     */
    private String validationCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// If the parent onCreate throws NullPointerException, the activity returns with no layout
    	// and setupView never runs, which is why onDestroy checks smsSender for null.
    	try {
    		super.onCreate(savedInstanceState);
    	} catch (NullPointerException e) {
    		return;
    	}
        setContentView(R.layout.activity_phone_bind);
        setupView();
    }

    private void setupView() {
        this.sdk = UCSApplication.getInstance().getSdkConfig();
        this.sdkCore = UCSApplication.getInstance().getDatabase();
        // The handler must exist before the ContactController, which is given it for its results.
        this.handler = new PhoneBindHandler(this);
        smsSender = new ContactController(PhoneBindActivity.class
                .getName(), handler);

        sendButton = (Button)this.findViewById(R.id.reg_button_send);
        confirmButton = (Button)this.findViewById(R.id.reg_button_confirm);
        cancelButton = (Button)this.findViewById(R.id.reg_button_cancel);

        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        hintView = (TextView)this.findViewById(R.id.reg_validate_phone);
        inputEdit = (EditText)this.findViewById(R.id.reg_validate_confirm);
        codeInput = (EditText)this.findViewById(R.id.reg_confirm);
        bindNumberHint = (TextView)this.findViewById(R.id.txt_bind_number_hint);
        
        // The starting stage depends on whether the current user already has a bound phone.
        boundPhone = SdkConfig.currentUser.getBindPhone();
        if (boundPhone == null || boundPhone.length() == 0) {
            stage = 1;
            codeInput.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.phone_bind_title));
            inputEdit.setText("");
            inputEdit.setHint(getString(R.string.phone_bind_input_phone));
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            bindNumberHint.setText("");
        } else {
            switchToPasswordMode();
        }
        
    }
    
    @Override
    public void onClick(View view) {
        String text;
        switch (view.getId()) {
            case R.id.reg_button_send:
                 // Empty or invalid numbers show a toast and stop before any code is sent; stage 1
                 // of the confirm button repeats the same checks.
                 inputPhone = inputEdit.getText().toString().trim();
                if (inputPhone.length() == 0) {
                    SystemUtil.showToast(
                            getString(R.string.phone_bind_input_phone));
                    inputEdit.setFocusable(true);
                    break;
                }

                if (!SystemUtil.isValidPhoneNumber(inputPhone)) {
                    SystemUtil.showToast(
                            getString(R.string.phone_bind_phone_error));
                    inputEdit.setFocusable(true);
                    break;
                }
                sendVerificationCode(inputPhone);
                break;
            case R.id.reg_button_confirm:
                switch (stage) {
                    case 1:
                         inputPhone = inputEdit.getText().toString().trim();
                        if (inputPhone.length() == 0) {
                            SystemUtil.showToast(
                                    getString(R.string.phone_bind_input_phone));
                            inputEdit.setFocusable(true);
                            break;
                        }

                        if (!SystemUtil.isValidPhoneNumber(inputPhone)) {
                            SystemUtil.showToast(
                                    getString(R.string.phone_bind_phone_error));
                            inputEdit.setFocusable(true);
                            break;
                        }
                        sendVerificationCode(inputPhone);
                        break;
                    case 2:
                        // Stage 2 only moves the screen to password entry.
                        switchToPasswordMode();
                        break;
                    case 3:
                        text = codeInput.getText().toString().trim();
                        if (text.length() == 0) {
                            SystemUtil.showToast(getString(R.string.phone_bind_input_validation));
                            codeInput.setFocusable(true);
                            break;
                        }
                        
                        // The typed code is compared with the one generated in
                        // sendVerificationCode; on a match the bind request goes out with the
                        // entered number and flag "1".
                        if (!this.validationCode.equals(text)) {
                            SystemUtil.showToast(getString(R.string.phone_bind_validation_error));
                            codeInput.setFocusable(true);
                            break;
                        }
                        smsSender.sendRequest(SdkConfig.currentUser.getUid(), inputPhone, "1");
                        break;
                    case 4:
                        String password = inputEdit.getText().toString().trim();
                        if (password.length() == 0) {
                            SystemUtil.showToast(
                                    getString(R.string.phone_bind_input_password));
                            break;
                        }

                        AccountInfo lastLoginUser = SystemUtil.getLastLoginUser();
                        // The password is checked against the stored last-login account, and a
                        // missing account counts as wrong. On a match the request carries the
                        // already bound number and flag "0".
                        if (lastLoginUser == null || !lastLoginUser.getPassword().equals(password)) {
                            SystemUtil.showToast(
                                    getString(R.string.phone_bind_password_error));
                            break;
                        }
                        this.smsSender.sendRequest(SdkConfig.currentUser.getUid(), boundPhone, "0");
                        break;
                    default:
                        break;
                }
                
                break;
            case R.id.reg_button_cancel:
                this.finish();
                break;
            default:
                break;
        }
        
    }
    

    private void sendVerificationCode(String phoneNo) {
        long currentCheckTime = System.currentTimeMillis();
        // lastSendTime starts at 0, so the first send always passes this check. A repeat within 60
        // seconds sends nothing and restarts the countdown instead.
        if (currentCheckTime - lastSendTime >= 60 * 1000) {
            this.validationCode = SystemUtil.getVerifyCode(TAG);
            smsSender.updateGroup(SdkConfig.currentUser.getUid(), phoneNo, this.validationCode, "1");
            // The time is recorded after updateGroup returns, so the 60 seconds count from then.
            lastSendTime = System.currentTimeMillis();
        } else {
            // Seconds left is 61 minus the whole seconds elapsed: after 15,400 ms, 15,400 / 1000
            // is 15, so countdown becomes 46.
            countdown = 61 - (System.currentTimeMillis() - lastSendTime) / 1000;
            scheduleCountdownTick();
        }
    }

    /**
     * Used when a phone is already bound and from stage 2; it hides the code field and send button
     * and turns the main input into a password field.
     */
    private void switchToPasswordMode() {
        stage = 4;
        codeInput.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        hintView.setText(getString(R.string.phone_bind_need_password));
        inputEdit.setText("");
        inputEdit.setHint(getString(R.string.phone_bind_input_password));
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bindNumberHint.setText(this.getString(R.string.bind_phone_label) + SdkConfig.currentUser.getBindPhone());
    }
    
    final void scheduleCountdownTick() {
        // Pending -5 messages are removed first, so repeated calls leave a single tick queued one
        // second ahead.
        handler.removeMessages(-5);
        Message countDownMessage = handler
                .obtainMessage(-5);
        handler.sendMessageDelayed(countDownMessage, 1000);
    }

    /**
     * Allows a new validation code to be sent at once.
     */
    static void resetLastSendTime(PhoneBindActivity activity) {
        // Zero makes the next sendVerificationCode call pass the 60-second check.
        activity.lastSendTime = 0;
    }

    /**
     * Switches to the validation code step and starts the countdown.
     */
    static void switchToValidationStage(PhoneBindActivity activity) {
        // inputPhone must already hold the number the code went to, since the hint names it.
        activity.stage = 3;
        activity.scheduleCountdownTick();
        activity.hintView.setText(activity.getString(R.string.reg_send_target) + activity.inputPhone);
    }
    
    @Override
    public void onDestroy() {
        // smsSender is null when onCreate returned early, and unregistering is then skipped.
        if (smsSender != null) {
            smsSender.unregister();
        }
        super.onDestroy();
    }
}
