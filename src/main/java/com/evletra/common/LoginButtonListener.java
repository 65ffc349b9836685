/*
 * Click handler that starts a login. It copies the typed username and password into the
 * LoginManager and shows a wait dialog that ignores outside touches and is wired to
 * LoadingCancelListener. It then resets loginState to 0 and sends request 5000 with loginCallback.
 */
package com.evletra.common;

import android.view.View;

import com.evletra.app.MessageDispatcher;

final class LoginButtonListener implements View.OnClickListener {
    LoginButtonListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.username = owner.usernameInput.getText().toString();
        owner.password = owner.passwordInput.getText().toString();
        // An empty username is replaced by the input's hint, so the hint works as the default user
        // name.
        if (owner.username.equals(""))
            owner.username = owner.usernameInput.getHint().toString();

        owner.waitDialog = new LoadingDialog(owner.context, "正在登录,请耐心等待...").setButtonListener(new LoadingCancelListener(this));
        owner.waitDialog.setCanceledOnTouchOutside(false);
        owner.waitDialog.show();
        owner.loginState = 0;
        MessageDispatcher.getInstance().sendZteRequest(null, 5000, null, owner.loginCallback);
    }

    final LoginManager owner;
}
