/*
 * Shows a dialog for changing the router's administrator password, then logs in again with the new
 * one. showDialog builds the view and wires two text watchers: one grades the new password and the
 * other compares its confirmation. It also wires an OK handler that sends command 5004 through
 * OS.getInstance().SendToZTE. The shared wifiNamePinCallback receives both replies: a successful
 * 5004 reply dismisses the dialog, reports to the ModifyRouterPinCallback and sends a 5001 login,
 * whose reply updates AppContext. Both steps reuse the prodia field, and setCallback must be
 * called before a 5004 reply arrives because the handler calls the callback without a null check.
 */
package com.evletra.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.os.ResultInfoData;
import com.evletra.os.ZTE_Message;
import com.evletra.scan.ScanManager;
import com.homenetseeyoutv.R;

import java.util.HashMap;

public class ChangeRouterPin {
	
	/**
	 * Receives true when the router accepts the new password and false when it rejects it; the
	 * login that follows does not report through this interface.
	 */
	public interface ModifyRouterPinCallback{
		public void modifyRouterPin(boolean isSuccess);
	}
	
	private Context mContext = null;
	private View mView = null;
	private Dialog setRouterPin = null;
	
	
	private ProgressDialog prodia = null;
	
	private RatingBar new_pin_rating = null;
	private ImageView chenck_new_pin = null;
	
	private String routerName = null;
	private String routerPin = null;
	
	/**
	 * Only newrouterpinwatcher updates newrouterpin, and it stays null until the new-password
	 * field is first edited; the confirmation watcher compares against it.
	 */
	private String newrouterpin = null;
	private String oldrouterpin = null;
	private String newrouterpinagain = null;
	
	private EditText newrouterpinEdit = null;
	private SharedPreferences sp;
	
	private ModifyRouterPinCallback changeRouterPinCallback = null;
	
	public ChangeRouterPin(Context ctx){
		mContext = ctx;
	}
	
	public void setCallback(ModifyRouterPinCallback callback){
		changeRouterPinCallback = callback;
	}
	
	/**
	 * name becomes the login ID sent with both commands, and oldpin is kept in routerPin. Each
	 * call builds a new Dialog and replaces the view fields, so the shared watchers and the reply
	 * handler act on the most recently shown dialog.
	 */
	public void showDialog(String name, String oldpin){
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setRouterPin = new Dialog(mContext);
		mView = inflater.inflate(R.layout.setrouterpin, null);
		// Android requires requestFeature before setContentView, so the title bar is removed
		// before the content is attached.
		setRouterPin.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
		setRouterPin.getWindow().setGravity(Gravity.CENTER);
		setRouterPin.setContentView(mView);
		setRouterPin.setCanceledOnTouchOutside(true);
		setRouterPin.show();
		
		TextView currentUser = (TextView) mView.findViewById(R.id.setrouterpin_currentname);
		
		routerName = name;
		routerPin = oldpin;
		currentUser.setText(routerName);
		
		new_pin_rating = (RatingBar) mView.findViewById(R.id.new_pin_rating);
		chenck_new_pin = (ImageView) mView.findViewById(R.id.chenck_new_pin);
		
		final EditText oldrouterpinEdit = (EditText) mView
				.findViewById(R.id.setrouterpin_current_pin_textview);
		// The hidepin_on choice is stored in the notice_switch preferences, so the check box state
		// carries over between dialogs; checked gives the field a visible-password input type, and
		// unchecked masks it.
		sp = mContext.getSharedPreferences("notice_switch",
				Context.MODE_PRIVATE);
		CheckBox hidepin_switch = (CheckBox) mView
				.findViewById(R.id.hidepin_switch);
		boolean hidepin_on = sp.getBoolean("hidepin_on", false);
		if (hidepin_on) {
			hidepin_switch.setChecked(true);
			oldrouterpinEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			hidepin_switch.setChecked(false);
			oldrouterpinEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		hidepin_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sp.edit().putBoolean("hidepin_on", isChecked).commit();
						if (isChecked) {
							oldrouterpinEdit
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							oldrouterpinEdit
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		newrouterpinEdit = (EditText) mView.findViewById(R.id.new_pin_edittext);

		final EditText newrouterpinagainEdit = (EditText) mView
				.findViewById(R.id.chenck_new_pin_edittext);

		// This class assigns oldrouterpin nowhere else, so the current-password field is filled
		// with the default set here.
		if (oldrouterpin == null) {
			oldrouterpin = "admin";
		}

		if (oldrouterpin.equals(routerPin)) {
		}

		oldrouterpinEdit.setText(oldrouterpin);

		newrouterpinEdit.addTextChangedListener(newrouterpinwatcher);
		
		newrouterpinagainEdit.addTextChangedListener(newrouterpinagainwatcher);

		Button btn_okButton = (Button) mView
				.findViewById(R.id.changerouterpin_ok);
		btn_okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The comparison uses the current text of both fields, not the tick icon, so a
				// mismatch stops here before any progress dialog or command is created.
				if (!newrouterpinEdit.getText().toString()
						.equals(newrouterpinagainEdit.getText().toString())) {
					Constant.showTextToast("两次输入的密码不一致");
					return;
				}

				prodia = ProgressDialog.show(mContext, "正在处理",
						"请耐心等待...");
				prodia.show();
				// The change request carries the login ID from showDialog and the new password
				// under the CPELoginIDNew and CPELoginPWNew keys.
				HashMap<String, String> mHashMappassword = new HashMap<String, String>();
				mHashMappassword.put("CPELoginIDNew", routerName);
				mHashMappassword.put("CPELoginPWNew", newrouterpinEdit.getText()
						.toString());

				// 5004: modify the router admin password
				OS.getInstance().SendToZTE(null, 5004,
						mHashMappassword, wifiNamePinCallback);
			}
		});

		Button btn_cancelButton = (Button) mView
				.findViewById(R.id.chnagerouterpin_exit);
		btn_cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(setRouterPin != null){
					setRouterPin.dismiss();
				}
			}
		});
		
		Button exit = (Button) mView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(setRouterPin != null){
					setRouterPin.dismiss();
				}
			}
		});
	}

	/**
	 * Handles replies for both commands it is passed to, told apart by cmd; any other code falls
	 * through the switch with no effect.
	 */
	ZTE_Message.Callback wifiNamePinCallback = new ZTE_Message.Callback() {

		@Override
		public void handleMessage(int cmd, ResultInfoData response) {

			switch (cmd) {
			case 5004:
				
				// No null check is needed here because the OK handler created prodia before
				// sending 5004.
				prodia.dismiss();
				
				if(response.isSuccess){
					Constant.showTextToast("修改管理员密码成功");
					
					if(setRouterPin != null){
						setRouterPin.dismiss();
					}
					
					changeRouterPinCallback.modifyRouterPin(true);
					
					// The login reuses the same login ID and reads the new password again from the
					// edit field, which the dismissed dialog still holds, under the plain
					// CPELoginID and CPELoginPW keys.
					HashMap<String, String> mHashMappassword2 = new HashMap<String, String>();
					mHashMappassword2.put("CPELoginID", routerName);
					mHashMappassword2.put("CPELoginPW", newrouterpinEdit
							.getText().toString());
					// A fresh ProgressDialog replaces the dismissed one; its cancel button clears
					// the ready flag and the device error in the same way a failed 5001 reply
					// does.
					prodia = new ProgressDialog(mContext);
					prodia.setTitle("登录路由器");
					prodia.setMessage("正在登录，请耐心等待");
					prodia.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (prodia != null) {
										prodia.dismiss();
									}
									AppContext.getInstance().setReady(false);
									FrameEnv.setDeviceError(false);
								}
							});
					prodia.show();
					// 5001: log in to the router with the new password
					OS.getInstance().SendToZTE(null, 5001,
							mHashMappassword2, wifiNamePinCallback);
					
				}else{
					Constant.showTextToast("修改管理员密码失败");
					changeRouterPinCallback.modifyRouterPin(false);
				}
				
				break;

			case 5001:
				
				if (prodia != null) {
					prodia.dismiss();
				}
				
				if (response.isSuccess) {
					// Name, gateway MAC and new password are all set in AppContext before
					// SaveLoginInfo runs.
					AppContext.getInstance().setReady(true);
					AppContext.getInstance().setVersion(routerName);
					AppContext.getInstance().setAppId(
							ScanManager.getBssid());
					AppContext.getInstance().setSessionId(
							newrouterpinEdit.getText().toString());
					LoginManager.SaveLoginInfo();
				} else {
					// A failed login leaves the password change in place; only the ready flag and
					// the device error are reset.
					AppContext.getInstance().setReady(false);
					FrameEnv.setDeviceError(false);
				}
				
				break;
			}
		}
	};

	/**
	 * Grades each change to the new-password field with Constant.checkpinlevel: level 0 gives 5
	 * stars, 1 gives 3, 2 gives 1, and empty text or any other level gives 0. For example, level 1
	 * leaves three stars showing.
	 */
	private TextWatcher newrouterpinwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newrouterpin = s.toString();
			// The rating bar becomes visible on the first edit and stays visible even after the
			// field is emptied.
			new_pin_rating.setVisibility(View.VISIBLE);
			if (newrouterpin == null || newrouterpin.equals("")) {
				new_pin_rating.setRating(0);
			} else {
				switch (Constant.checkpinlevel(newrouterpin)) {
				case 0:

					new_pin_rating.setRating(5);
					break;
				case 1:

					new_pin_rating.setRating(3);
					break;

				case 2:
					new_pin_rating.setRating(1);
					break;
				default:
					new_pin_rating.setRating(0);
					break;

				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Drives the confirmation icon in two steps per edit: beforeTextChanged shows the bad image,
	 * then onTextChanged hides it for empty text or switches to the good image when the text
	 * equals newrouterpin. Edits to the first field do not recompute the icon.
	 */
	private TextWatcher newrouterpinagainwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newrouterpinagain = s.toString();

			if (newrouterpinagain.equals("")) {
				chenck_new_pin.setVisibility(View.GONE);
			}

			// While newrouterpin is still null, equals returns false, so the icon stays on the bad
			// image.
			if (newrouterpinagain.equals(newrouterpin)
					&& !newrouterpinagain.equals("")) {
				chenck_new_pin.setImageResource(R.drawable.goodimage);
				chenck_new_pin.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			chenck_new_pin.setImageResource(R.drawable.badimage);
			chenck_new_pin.setVisibility(View.VISIBLE);

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
