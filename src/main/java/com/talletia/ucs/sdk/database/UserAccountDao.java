/*
 * Keeps saved accounts in the "user_account" table, with the account and password columns read
 * back through decryption. deleteByAccount and updateByAccount encrypt the plain account they are
 * given and match it against the stored column. listAccounts decrypts both columns on the way out,
 * so writes and lookups must use the same Encryptor. The other columns are read as plain strings.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.util.crypto.Encryptor;
import com.talletia.ucs.sdk.entity.AccountInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户账号表数据库操作类.<br/>
 */
public final class UserAccountDao extends BaseDao
{

    public UserAccountDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "user_account");
    }

    /**
     * A match is found only if Encryptor turns the same account into the same stored text each
     * time. The plain account is never compared directly.
     */
    public final int deleteByAccount(String account)
    {
        return delete(
                buildSelection(new String[] { "account" }),
                new String[] { Encryptor.getInstance().encrypt(account) });
    }

    /**
     * Matches on the encrypted account, the same way deleteByAccount does. Values are written as
     * given, so an account or password in them must already be encrypted to decrypt correctly in
     * listAccounts.
     */
    public final int updateByAccount(String account, ContentValues values)
    {
        return update(
                values,
                buildSelection(new String[] { "account" }),
                new String[] { Encryptor.getInstance().encrypt(account) });
    }

    public final List<AccountInfo> listAccounts()
    {
        // Passes no selection or arguments, whereas the other reads in these DAOs pass a built
        // selection.
        Cursor cursor = query((String)null, (String[])null, (String)null);
        List<AccountInfo> resultList = new LinkedList<AccountInfo>();
        // 循环读取游标，取出各数据,并构建实体对象
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext())
            {
                // 构建实体对象
                AccountInfo userAccount = new AccountInfo();

                int index;

                // Only account and password are decrypted. A missing column (index -1) keeps the
                // AccountInfo default and is not decrypted.
                index = cursor
                        .getColumnIndex("account");
                userAccount.setAccount(index == -1 ? userAccount.getAccount()
                        : Encryptor.getInstance().decrypt(cursor.getString(index)));

                index = cursor
                        .getColumnIndex("password");
                userAccount
                        .setPassword(index == -1 ? userAccount.getPassword()
                                : Encryptor.getInstance().decrypt(cursor.getString(index)));

                // userId, userName and photoIndex are read as stored, with no decryption.
                index = cursor
                        .getColumnIndex("userId");
                userAccount.setUserId(index == -1 ? userAccount.getUserId()
                        : cursor.getString(index));

                index = cursor
                        .getColumnIndex("userName");
                userAccount.setUserName(index == -1 ? userAccount.getUserName()
                        : cursor.getString(index));

                index = cursor
                        .getColumnIndex("photoIndex");
                userAccount.setPhotoIndex(index == -1 ? userAccount
                        .getPhotoIndex() : cursor.getString(index));

                resultList.add(userAccount);
            }

            // 关闭游标
            cursor.close();
        }

        // The list is empty, not null, when the cursor is null or has no rows.
        return resultList;
    }

}
