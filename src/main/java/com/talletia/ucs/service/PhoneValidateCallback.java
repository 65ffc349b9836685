package com.talletia.ucs.service;

import android.util.Log;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ContactEntity;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Callback for checking whether the contact mobiles are registered.
 */
final class PhoneValidateCallback implements ResponseListener
{
    /**
     * The outer reference.
     */
    final UserBehaviourService service;

    /**
     * The constructor.
     * 
     * @param outer
     *            The outer reference.
     */
    PhoneValidateCallback(UserBehaviourService outer)
    {
        // Kept so the response handler can read the contact list from the service when the reply
        // arrives.
        this.service = outer;
    }

    /**
     * The callback.
     * 
     * @param result
     *            The request result.
     * @param statusCode
     *            The status code of request result.
     */
    @Override
    public final void onResponse(InputStream result, int statusCode)
    {
        // Only status 0 counts as a completed request. Every other value is only logged, and the
        // body is never read.
        if (statusCode == 0)
        {
            Log.d(UserBehaviourService.TAG, "validate phone connect sucess!");
            try
            {
                // Read errors, bad JSON and a missing "ReturnCode" all fall into the catch below,
                // where they are only logged.
                JSONObject jsonObject = new JSONObject(ApiRequest.readStream(result));
                String validateCode = jsonObject.getString("ReturnCode");
                Logger.debug(UserBehaviourService.TAG, "validate code is:" + validateCode);
                // ReturnCode is compared as a string, and only "200" leads to database work.
                if ("200".equals(validateCode))
                {
                    UcsDatabase ucsDatabase = UCSApplication.getInstance().getDatabase();
                    ucsDatabase.beginTransaction();
                    int dataCount = 0;
                    // Each uploaded record is deleted. An empty list gives a total of zero.
                    for (ContactEntity contactEntity : service.contacts)
                    {
                        dataCount += ucsDatabase.deleteUserFastReplyById(contactEntity.getId());
                    }
                    // The transaction is marked successful only when every delete succeeded.
                    if (dataCount == 0)
                    {
                        ucsDatabase.setTransactionSuccessful();
                    }
                    ucsDatabase.endTransaction();
                }
                else if ("400".equals(validateCode))
                {
                    Logger.debug(UserBehaviourService.TAG, "Server return 400!");
                }
                else
                {
                    Logger.debug(UserBehaviourService.TAG, "Server return other code!");
                }
            }
            catch (Exception e)
            {
                Logger.debug(UserBehaviourService.TAG, "Server return parse to JSON Exception!");
            }
        }
        else
        {
            Logger.debug(UserBehaviourService.TAG, "validate phone number response code is not 200!");
        }
    }
}
