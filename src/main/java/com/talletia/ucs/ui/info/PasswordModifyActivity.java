/*
 * Lets the user set a new password: doBtnAction checks the two entries and, when they pass, shows
 * a progress dialog and sends the change through ImsCommands.changePassword. onCreate builds a
 * LoginManager registered with a PasswordModifyHandler bound to this activity, and onDestroy
 * unregisters it. The accepted password is kept in the newPassword field once the request is sent.
 */
package com.talletia.ucs.ui.info;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class PasswordModifyActivity extends UcsActivity {

    private EditText newPasswordEt;
    private EditText confirmPasswordEt;
    UcsDatabase database;
    String newPassword;
    private LoginManager loginManager;
    private static final String TAG = PasswordModifyActivity.class
            .getSimpleName();
    private PasswordModifyHandler passwordHandler;
    CommonProgressDialog progressDialog;

    /**
     * Public and taking a View, it has the shape Android requires for a handler named in a
     * layout's onClick attribute; this class does not register it as a listener.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String newPassword = newPasswordEt.getText().toString().trim();
                String confirmPassword = confirmPasswordEt.getText().toString()
                        .trim();
                // -10 means valid; the checks below replace it with the first failure in order:
                // empty (-11), length zero or less (-12), longer than 16 (-13), rejected by
                // LoginManager.isValidAccount (-14).
                int result = -10;
                if (TextUtils.isEmpty(newPassword)) {
                    result = -11;
                } else if (newPassword.length() <= 0) {
                    result = -12;
                } else if (newPassword.length() > 16) {
                    result = -13;
                } else if (!LoginManager.isValidAccount(newPassword)) {
                    result = -14;
                }
                if (result != -10) {
                    String message = null;
                    switch (result) {
                        case -14:
                            message = getResources().getString(
                                    R.string.reg_password_error);
                            break;
                        case -13:
                            message = getResources().getString(
                                    R.string.reg_password_too_long);
                            break;
                        case -12:
                            message = getResources().getString(
                                    R.string.reg_password_too_short);
                            break;
                        // Any other code falls back to the empty-password message.
                        default:
                        case -11:
                            message = getResources().getString(
                                    R.string.reg_password_null);
                            break;
                    }
                    SystemUtil.showToast(message);
                    newPasswordEt.requestFocus();
                    // This break leaves the outer switch, so no request is sent after a failed
                    // check.
                    break;
                }
                // Both entries are compared after trimming, so "abc " and "abc" count as a match.
                if (!newPassword.equals(confirmPassword)) {
                    SystemUtil.showToast(getString(R.string.reg_password_conform_error));
                    confirmPasswordEt.requestFocus();
                    break;
                }
                // Only a password that passed every check is stored and sent, and the progress
                // dialog is shown before the request goes out.
                this.newPassword = newPassword;
                progressDialog.show();
                ImsCommands.changePassword(this.newPassword);
                break;
            // Cancel closes the screen and then falls through to default, which only breaks.
            case R.id.btn_cancel:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returning here leaves loginManager null, which is why onDestroy checks it before
        // unregistering.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException npE) {
            return;
        }

        setContentView(R.layout.activity_password_modify);
        database = UCSApplication.getInstance().getDatabase();
        passwordHandler = new PasswordModifyHandler(this);
        loginManager = new LoginManager(PasswordModifyActivity.class.getName(),passwordHandler);
        newPasswordEt = (EditText) findViewById(R.id.txt_new_password);
        confirmPasswordEt = (EditText) findViewById(R.id.txt_password_confirm);
        // Both fields use the shared name filter plus a 16-character cap, the same limit
        // doBtnAction checks.
        newPasswordEt.setFilters(new InputFilter[]{SystemUtil.getNameInputFilter(),new InputFilter.LengthFilter(16)});
        confirmPasswordEt.setFilters(new InputFilter[]{SystemUtil.getNameInputFilter(),new InputFilter.LengthFilter(16)});
        progressDialog = SystemUtil.createProgressDialog(this, getString(R.string.process));
        newPasswordEt.requestFocus();
    }

    @Override
    protected void onDestroy() {
        if (loginManager!= null){
            loginManager.unregister();
        }
        super.onDestroy();
    }
}
