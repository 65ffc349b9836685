/*
 * Runs the post-login sync on a background thread. It sends a fixed sequence of IMS commands, then
 * walks the cached users whose type is -2, which marks a pending invite. A pending contact whose
 * account differs from its mobile gets its friend request sent again. A contact still keyed only
 * by mobile has its number collected; the collected numbers are DES-encrypted, Base64-encoded and
 * posted as an SMS check, whose reply FriendListCallback handles.
 */
package com.talletia.ucs.sdk.action;

import android.text.TextUtils;
import android.util.Base64;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.request.api.SmsCheckRequest;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class SyncTask implements Runnable {
    final AccountSync owner;

    SyncTask(AccountSync accountSync) {
        owner = accountSync;
    }

    @Override
    public final void run() {
        ImsCommands.subscribeRls();
        ImsCommands.readOfflineMessages();
        ImsCommands.getOrderConferenceInfo();
        ImsCommands.syncReadState();
        ImsCommands.subscribeActiveGroups();

        // Collects numbers as "M1;M2;". The trailing semicolon is cut below, giving "M1;M2".
        StringBuffer numberStr = new StringBuffer();
        for (UserInfo user : owner.sdk.getRegisterHelper().getUserMap().values()) {
            if (user.getUserType() == -2) {
                if (!user.getAccount().equals(user.getMobile())) {
                    String msg = owner.context.getString(R.string.auth_msg,
                            SdkConfig.currentUser.getUserId());
                    ImsCommands.applyFriend(user.getAccount(), msg, 1);
                } else {
                    // 添加对方
                    numberStr.append(user.getMobile()).append(";");
                }
            }
        }
        String queryNumberStr = numberStr.toString();
        // Empty text means no contact is waiting on a number lookup, so no request is sent.
        if (!TextUtils.isEmpty(queryNumberStr)
                && queryNumberStr.endsWith(";")) {
            queryNumberStr = queryNumberStr.substring(0,
                    queryNumberStr.length() - 1);
            try {
                byte[] clearText = queryNumberStr.getBytes();
                String keyWord = "";
                byte[] rawKey = keyWord.getBytes();
                SecureRandom sr = new SecureRandom();
                DESKeySpec dks = new DESKeySpec(rawKey);
                SecretKeyFactory keyFactory = SecretKeyFactory
                        .getInstance("DES");
                SecretKey key = keyFactory.generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key, sr);
                queryNumberStr = new String(Base64.encode(
                        cipher.doFinal(clearText), Base64.NO_WRAP));
            } catch (Exception e) {
                // If encryption fails, the check is not posted, and the pending numbers stay as
                // placeholders until the next sync.
                Logger.error(AccountSync.logTag, e.getMessage());
                return;
            }

            new SmsCheckRequest(new FriendListCallback(owner))
                    .setMobiles(queryNumberStr).postWithoutSession();
        }
    }
}
