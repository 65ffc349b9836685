/*
 * Third registration step, where the user may change the avatar and nickname before reaching
 * FriendMainActivity. When TakePictureActivity returns OK, headpic.jpg in SdkConfig.seeyouFolder
 * is shrunk, re-encoded as Base64 JPEG, size-checked and uploaded through a ContactController
 * whose messages go to RegisterPhotoNameHandler. That handler reads progressDialog, photoBitmap
 * and sdkInstance, which is why these fields are package-private. A changed nickname is sent with
 * ImsCommands.updateUserInfo.
 */
package com.talletia.ucs.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.ContactController;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.TakePictureActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 注册第三步
 */
public class RegisterPhotoNameActivity extends UcsActivity {
    
    private static final String TAG = RegisterPhotoNameActivity.class.getSimpleName();
    
    SdkConfig sdkInstance;
    
    private EditText nicknameEdit;
    private ContactController uploader;
    private Handler handler;
    CommonProgressDialog progressDialog;
    /**
     * Holds the decoded picture from upload until the handler saves it to disk and caches it after
     * a successful update.
     */
    Bitmap photoBitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register_photo_name);
        SystemUtil.applySkinBackground(this);
        sdkInstance = UCSApplication.getInstance().getSdkConfig();
        handler = new RegisterPhotoNameHandler(this);
        // The controller is registered under this class name with the handler and must be
        // unregistered in onDestroy.
        uploader = new ContactController(RegisterPhotoNameActivity.class.getName(),
                handler);
        progressDialog = SystemUtil.createProgressDialog(this, getString(R.string.upload_image));
        
        nicknameEdit = (EditText) findViewById(R.id.tv_nicknames);
        // The stored head portrait replaces the layout's default image only when the user already
        // has a photo name.
        if (!TextUtils.isEmpty(SdkConfig.currentUser.getPhotoName())) {
            ImageView imageview = (ImageView) findViewById(R.id.head_portrait);
            imageview.setImageBitmap(SystemUtil.cropCircle(SdkConfig.currentUser.getHeadPortrait()));
        }
        if (!TextUtils.isEmpty(SdkConfig.currentUser.getNickname())) {
            nicknameEdit.setText(SdkConfig.currentUser.getNickname());
        }
        
        // 避免EditText输入框自动获取焦点
        findViewById(R.id.tv_bu_next03).requestFocus();
        
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops upload callbacks from reaching the handler
        // for a destroyed screen.
        uploader.unregister();
        super.onDestroy();
    }
    
    public void doBtnAction(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_bu_return03: {
                intent.setClass(this, FriendMainActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.panel_head_portrait: {
                intent.setClass(this, TakePictureActivity.class);
                // Request code 3 must match the case handled in onActivityResult, or the taken
                // picture is never uploaded.
                startActivityForResult(intent, 3);
                break;
            }
            case R.id.tv_bu_next03: {
                String input = nicknameEdit.getText().toString().trim();
                // The text is trimmed before comparing, so " Amy " against a stored "Amy" counts
                // as unchanged and just moves on.
                if (!input.equals(SdkConfig.currentUser.getNickname())) {
                    // The previous nickname is kept in SdkConfig.defaultUser before currentUser
                    // takes the new one.
                    SdkConfig.defaultUser.setNickname(SdkConfig.currentUser.getNickname());
                    SdkConfig.currentUser.setNickname(input);
                    ImsCommands.updateUserInfo("nickname");
                    // A changed nickname stays on this screen after sending the update; only an
                    // unchanged one reaches the navigation below.
                    break;
                }
                intent.setClass(this, FriendMainActivity.class);
                startActivity(intent);
                finish();
                
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picture results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    String path = SdkConfig.seeyouFolder + "/headpic.jpg";
                    if (new File(path).exists()) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // A sample size of 4 decodes a quarter of each side: a 2000x1600 photo
                        // becomes 500x400, one sixteenth of the pixels.
                        opts.inSampleSize = 4;
                        photoBitmap = BitmapFactory.decodeFile(path, opts);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        byte[] tmpcode = Base64.encode(baos.toByteArray(), Base64.NO_WRAP);
                        // The limit applies to the Base64 text. 32768 characters hold at most
                        // 24576 JPEG bytes, since Base64 writes 4 characters per 3 bytes.
                        // Oversized images only get a toast and are not uploaded.
                        if (tmpcode.length >= 32 * 1024) {// 32k
                            SystemUtil.showToast(String.format(
                                    getString(R.string.image_length_error), "32K"));
                            break;
                        }
                        // The progress dialog stays open until RegisterPhotoNameHandler dismisses
                        // it.
                        progressDialog.show();// 显示图片上传进度条
                        uploader.uploadImage(SdkConfig.currentUser.getUserId(), tmpcode);
                        
                    }
                    break;
                default:
                    break;
            }
        }
        
    }
    
    @Override
    public void onBackPressed() {
        // Back is routed through the return button, so it also opens FriendMainActivity and
        // finishes this screen.
        findViewById(R.id.tv_bu_return03).performClick();
    }
    
}
