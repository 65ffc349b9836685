/*
 * Runs when the user confirms the dialog opened by PppoeClickListener. It sends one request,
 * chosen by debug mode and the activity's connecting flag, and then opens a progress dialog. The
 * reply arrives later in the activity's resultListener or connectListener.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;

import java.util.ArrayList;
import java.util.List;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final PppoeClickListener parentListener;
	ConfirmDialogClickListener(PppoeClickListener pppoeClickListener) {
		this.parentListener = pppoeClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// When connecting is true, PppoeClickListener has hidden the account and password fields,
		// so this request carries no parameters.
		if (parentListener.activity.connecting) {
			// In debug mode both branches send the same request id 5514, with no context and no
			// params.
			if (AppContext.getInstance().isDebug()) {
				MessageDispatcher.getInstance().sendZteRequest(
						null,
						5514,
						null,
						parentListener.activity.resultListener);
			} else {
				MessageDispatcher.getInstance().sendCpeRequest(
						parentListener.activity,
						1221,
						null,
						parentListener.activity.connectListener);
			}

			InitialSettingPPPOEActivity.createProgressDialog(this.parentListener.activity, "正在设置宽带连接信息...");
			InitialSettingPPPOEActivity.showProgressDialog(this.parentListener.activity, true);
		} else {
			if (AppContext.getInstance().isDebug()) {
				MessageDispatcher.getInstance().sendZteRequest(
						null,
						5514,
						null,
						parentListener.activity.resultListener);
			} else {
				// The typed account and password are sent as key/value pairs under id 1219. Blank
				// values never reach this point, because PppoeClickListener rejects them before it
				// opens the dialog.
				ArrayList<RequestParams> params = new ArrayList<RequestParams>();

				RequestParams account = new RequestParams();
				account.key = "username";
				account.value = parentListener.activity.usernameField.getText().toString();
				params.add(account);

				RequestParams passward = new RequestParams();
				passward.key = "passward";
				passward.value = parentListener.activity.passwordField.getText().toString();
				params.add(passward);

				MessageDispatcher.getInstance().sendCpeRequest(
						parentListener.activity,
						1219,
						params,
						parentListener.activity.connectListener);
			}

			// The progress dialog opens after the request is dispatched. It stays up until some
			// handler calls showProgressDialog(activity, false).
			InitialSettingPPPOEActivity.createProgressDialog(this.parentListener.activity, "正在设置宽带连接信息...");
			InitialSettingPPPOEActivity.showProgressDialog(this.parentListener.activity, true);
		}
	}
}
