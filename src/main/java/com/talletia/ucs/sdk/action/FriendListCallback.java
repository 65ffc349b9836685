/*
 * Handles the server reply to the number check sent by SyncTask. It reads the JSON, takes the
 * Result field, Base64-decodes it and DES-decrypts it, then splits the text into mobile:account
 * rows separated by semicolons. Each row whose account is not "-1" goes to
 * AccountSync.inviteFriend without a toast. That turns the pending phone contact into a friend
 * request for the account.
 */
package com.talletia.ucs.sdk.action;

import android.text.TextUtils;
import android.util.Base64;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

final class FriendListCallback implements ResponseListener {
    final AccountSync owner;

    FriendListCallback(AccountSync accountSync) {
        this.owner = accountSync;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        // A non-zero result code is only logged; no contacts change.
        if (resultCode == 0) {
            try {
                String content = ApiRequest.readStream(is);
                JSONObject jsonObj = new JSONObject(content);
                String result = jsonObj.getString("Result");
                // An empty Result means no numbers matched, so nothing is decrypted.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // DES 解密服务器返回的号码列表
                byte[] cipherText = Base64.decode(result, Base64.DEFAULT);
                byte[] rawKey = "".getBytes();
                SecureRandom sr = new SecureRandom();
                DESKeySpec dks = new DESKeySpec(rawKey);
                SecretKey key = SecretKeyFactory.getInstance("DES")
                        .generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key, sr);
                result = new String(cipher.doFinal(cipherText));
                // Example: "A:B;C:-1" gives rows A:B and C:-1, and only the first leads to
                // inviteFriend(A, B, false).
                String[] rows = result.split(";");
                for (String row : rows) {
                    if (TextUtils.isEmpty(row)) {
                        continue;
                    }
                    String[] fields = row.split(":");
                    // Rows with fewer than two fields are skipped, and fields after the second are
                    // ignored.
                    if (fields.length >= 2) {
                        String mobile = fields[0];
                        String account = fields[1];
                        if (!TextUtils.isEmpty(mobile)
                                && !TextUtils.isEmpty(account)) {
                            if (!account.equals("-1")) {
                                owner.inviteFriend(mobile, account, false);
                            }
                        } else {
                            continue;
                        }
                    }
                }

            } catch (Exception e) {
                Logger.debug(AccountSync.logTag,
                        "Server return parse to JSON Exception!");
            }
        } else {
            Logger.error(AccountSync.logTag, "response content faild");
        }
    }
}
