/*
 * Reads and changes rows of the phone_register table and turns each row into a PhoneRegister
 * holding a phone number, a user name and a register id. Every filtered lookup, update and delete
 * builds its selection from constant column names through getSelectionSQL and passes the caller's
 * values separately as selection arguments, so this class never puts those values into the SQL
 * text. All query results pass through parseCursor, which builds the entities and closes the
 * cursor it is given. Single-row lookups return the first parsed row or null, so callers test for
 * null rather than for an empty list.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.PhoneRegister;

import java.util.LinkedList;
import java.util.List;

public class PhoneRegisterDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public PhoneRegisterDAO(SQLiteOpenHelper databaseHelper)
    {
        // Binds this DAO to the phone_register table name; the parent query, update and delete
        // helpers below are called on this instance and take no table argument of their own.
        super(databaseHelper, "phone_register");
    }

    /**
     * 说明：获取全部本地注册信息，按用户名排序
     */
    public List<PhoneRegister> getAllPhoneRegister()
    {
        // The selection and its arguments are null, so no row filter is given. The last argument
        // is "userName", which matches the Javadoc's ordering by user name.
        Cursor cursor = this.query(null, null, null, "userName");
        return parseCursor(cursor);
    }

    /**
     * 说明：根据用户手机号获取注册信息
     */
    public PhoneRegister getPhoneRegister(String userPhone)
    {
        String selection = this.getSelectionSQL(new String[]
        {
            "userPhone"
        });
        String selectionArgs[] = new String[]
        {
            userPhone
        };
        // If several rows share the phone number, only the first row the cursor yields is kept. An
        // unmatched number gives null.
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<PhoneRegister> list = parseCursor(cursor);
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * 说明：根据注册Id获取注册信息
     */
    public PhoneRegister getPhoneRegisterById(String registerId)
    {
        String selection = this.getSelectionSQL(new String[]
        {
            "registerId"
        });
        String selectionArgs[] = new String[]
        {
            registerId
        };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<PhoneRegister> list = parseCursor(cursor);
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * 说明：根据用户手机号更新注册信息
     */
    public int updatePhoneRegister(String userPhone, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        {
            "userPhone"
        });
        String selectionArgs[] = new String[]
        {
            userPhone
        };
        // contentValues go to update unchanged, so they may also change userPhone itself. Later
        // lookups must then use the new number.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：删除所有注册信息
     */
    public int deleteAllPhoneRegister()
    {
        // Passes no selection and no arguments, unlike deletePhoneRegister, so no row filter is
        // applied.
        return delete(null, null);
    }

    /**
     * 说明：根据用户手机号删除注册信息
     */
    public int deletePhoneRegister(String userPhone)
    {
        String selection = this.getSelectionSQL(new String[]
        {
            "userPhone"
        });
        String selectionArgs[] = new String[]
        {
            userPhone
        };
        // The same single-column selection as getPhoneRegister, so this removes exactly the rows
        // that lookup could return.
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：把数据库查询的结果解析成需要的结果
     */
    private List<PhoneRegister> parseCursor(Cursor cursor)
    {
        // A fresh list is returned even for a null cursor. Callers therefore always get a list and
        // never null, and the null checks in the lookups above never see null.
        List<PhoneRegister> list = new LinkedList<PhoneRegister>();
        if (cursor == null)
        {
            return list;
        }
        // For an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            PhoneRegister registerEntity = new PhoneRegister();
            int columnIndex;
            
            columnIndex = cursor.getColumnIndex("userPhone");
            // A column missing from the cursor gives index -1. The setter then receives the
            // entity's own current value, which keeps the PhoneRegister default instead of
            // failing.
            registerEntity.setUserPhone(columnIndex == -1 ? registerEntity.getUserPhone() : cursor.getString(columnIndex));
            
            columnIndex = cursor.getColumnIndex("userName");
            registerEntity.setUserName(columnIndex == -1 ? registerEntity.getUserName() : cursor.getString(columnIndex));
            
            columnIndex = cursor.getColumnIndex("registerId");
            registerEntity.setRegisterId(columnIndex == -1 ? registerEntity.getRegisterId() : cursor.getString(columnIndex));
            list.add(registerEntity);
            cursor.moveToNext();
        }
        // The cursor is closed here after the last row, so callers must not read from it after
        // passing it in.
        cursor.close();
        return list;
    }

}
