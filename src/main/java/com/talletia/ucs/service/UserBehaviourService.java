package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ContactEntity;
import com.talletia.ucs.sdk.request.api.ActionStatisticRequest;

import java.util.List;

/**
 * Uploads the user behaviour records of the logged-in user (events such as "LOGIN") to the account
 * web server. PhoneValidateCallback deletes the uploaded records once the server accepts them.
 */
public class UserBehaviourService extends Service {

    static final String TAG = UserBehaviourService.class.getSimpleName();

    // 待上报的用户行为
    List<ContactEntity> contacts;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SdkConfig.currentUser == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        contacts = UCSApplication.getInstance().getDatabase()
                .queryPhoneRegisterList(SdkConfig.currentUser.getAccount());
        if (contacts == null || contacts.isEmpty()) {
            Logger.debug(TAG, "no user behaviour to upload");
            stopSelf();
            return START_NOT_STICKY;
        }
        StringBuilder content = new StringBuilder();
        for (ContactEntity contactEntity : contacts) {
            if (content.length() > 0) {
                content.append(",");
            }
            content.append(contactEntity.getEvent());
        }
        new ActionStatisticRequest(new PhoneValidateCallback(this))
                .setUserLogin(SdkConfig.currentUser.getAccount())
                .setStaContent(content.toString()).postWithoutSession();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
