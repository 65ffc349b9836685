/*
 * Maps rows of the user_account table to UserAccount objects, where the account and password
 * columns hold encrypted text. Each method that looks up, updates or deletes by account first
 * encrypts the given account with FixedAES.getUnicInstance() and matches on that cipher text.
 * parseCursor decrypts both columns on the way out. Matching therefore requires encrypt to return
 * the same output for the same account every time. The user name and photo index are stored and
 * read as plain strings.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.util.security.FixedAES;

import java.util.LinkedList;
import java.util.List;

public class UserAccountDAO extends BaseDAO
{

    public UserAccountDAO(SQLiteOpenHelper databaseHelper)
    {
        // Binds this DAO to the user_account table for the inherited query, update and delete
        // calls.
        super(databaseHelper, "user_account");
    }

    public List<UserAccount> getAllUserAccount()
    {
        // No filter and no ordering column are given, so every stored account is returned with
        // account and password decrypted.
        Cursor cursor = this.query(null, null, null, null);
        return parseCursor(cursor);
    }

    public UserAccount getUserAccount(String account)
    {
        String selection = this.getSelectionSQL(new String[]
        { "account" });
        // run AES encoding
        String accountEncry = FixedAES.getUnicInstance().encrypt(account);
        // The bound argument is the encrypted account, so the plain value is never compared with
        // the stored column.
        String selectionArgs[] = new String[]
        { accountEncry };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<UserAccount> list = parseCursor(cursor);
        // If the encrypted account matches several rows, only the first is returned; no match
        // gives null.
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    public int updateUserAccount(String account, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "account" });
        String selectionArgs[] = new String[]
        { FixedAES.getUnicInstance().encrypt(account) };
        // contentValues are passed on unchanged, so any account or password values in them must
        // already be encrypted, because parseCursor decrypts those columns when reading.
        return update(contentValues, selection, selectionArgs);
    }

    public int deleteAllUserAccount()
    {
        // No selection or arguments are given, so no account filter applies.
        return delete(null, null);
    }

    public int deleteUserAccount(String account)
    {
        String selection = this.getSelectionSQL(new String[]
        { "account" });
        String selectionArgs[] = new String[]
        { FixedAES.getUnicInstance().encrypt(account) };

        // The account is encrypted the same way as in getUserAccount, so a delete matches exactly
        // the rows that lookup would find.
        return delete(selection, selectionArgs);
    }

    private List<UserAccount> parseCursor(Cursor cursor)
    {
        // A null cursor yields this empty list, so callers never receive null.
        List<UserAccount> list = new LinkedList<UserAccount>();
        if (cursor == null)
        {
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            UserAccount userEntity = new UserAccount();
            int columnIndex;

            // 得到account在cursor里的列
            columnIndex = cursor.getColumnIndex("account");
            // 若columnIndex为-1，则保留userEntity.getAccount()，否则取cursor.getString(columnIndex)并解密
            userEntity
                    .setAccount(columnIndex == -1 ? userEntity.getAccount() : FixedAES.getUnicInstance().decrypt(cursor.getString(columnIndex)));

            // 得到password在cursor里的列
            columnIndex = cursor.getColumnIndex("password");
            // The password is decrypted like the account, so the returned UserAccount holds the
            // plain password.
            userEntity.setPassword(columnIndex == -1 ? userEntity.getPassword() : FixedAES.getUnicInstance().decrypt(cursor.getString(columnIndex)));

            // 得到userName在cursor里的列
            columnIndex = cursor.getColumnIndex("userName");
            userEntity.setUserName(columnIndex == -1 ? userEntity.getUserName() : cursor.getString(columnIndex));

            // 得到photoIndex在cursor里的列
            columnIndex = cursor.getColumnIndex("photoIndex");
            userEntity.setPhotoIndex(columnIndex == -1 ? userEntity.getPhotoIndex() : cursor.getString(columnIndex));

            list.add(userEntity);
            cursor.moveToNext();
        }
        // The cursor is closed after all rows are read, so it must not be reused by the caller.
        cursor.close();
        return list;
    }
}
