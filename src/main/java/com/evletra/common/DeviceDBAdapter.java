/*
 * Stores devices and scheduled child entries in an SQLite file with two tables, DEVICE and CHILD,
 * and wraps every read and write as a method on one shared connection. The constructor only builds
 * the helper. open() gets a writable database and begins a transaction that stays open across
 * every later insert, query, update and delete until close() marks it successful, ends it and
 * closes the helper. Callers must therefore call open() first and close() last, and nothing
 * written in between is committed before close(). Every column is text, so states, times and MACs
 * are matched as exact strings, and each query returns all eleven columns of its table in a fixed
 * order.
 */
package com.evletra.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDBAdapter {
	/**
	 * Column names used as ContentValues keys, query projections and WHERE clauses; each must
	 * equal the literal name written in DATABASE_CREATE, or inserts and queries fail on an unknown
	 * column.
	 */
	public static final String KEY_ROUTER_MAC					= "router_mac";
	public static final String KEY_DEVICE_MAC 				= "device_mac";
    public static final String KEY_DEVICE_IP 					= "device_ip";
    public static final String KEY_DEVICE_NAME 				= "device_name";	
    public static final String KEY_DEVICE_MANUFACTURE			= "device_manufacture";
    public static final String KEY_DEVICE_TIME  				= "device_time";
    public static final String KEY_DEVICE_PROHIBITTED_TIME      = "device_prohibitted_time";
    
    
    public static final String KEY_DEVICE_BITMAP  				= "device_bmp";
    public static final String KEY_DEVICE_STATE 				= "device_state";
    public static final String KEY_DEVICE_ONLINE_STATE 			= "device_onlinestate";
	/**
	 * "_id" is declared integer primary key, which in SQLite aliases the rowid, so the value
	 * returned by insert is the _id later passed to the update and delete methods.
	 */
	public static final String KEY_ROWID					    ="_id";

    
    //child
    public static final String KEY_CHILD_ROUTER_MAC         ="child_router_mac";
    public static final String KEY_CHILD_STRATEGY_NAME      ="child_strategy_name";
    public static final String KEY_CHILD_NAME               ="child_name";
    public static final String KEY_CHILD_MAC                ="child_mac";
    public static final String KEY_CHILD_MANUFAC            ="child_Manufac";
    public static final String KEY_CHILD_BMP                ="child_bmp";
    public static final String KEY_CHILD_ONOFF              ="child_onoff";
    public static final String KEY_CHILD_RIQI               ="child_riqi";
    public static final String KEY_CHILD_TIMESTART          ="child_timestart";
    public static final String KEY_CHILD_TIMEEND            ="child_timeend";
    public static final String KEY_CHILD_ROWID              ="_id";
    

    private final Context context;
    /**
     * Both tables live in this one database file.
     */
    private static final String DATABASE_NAME = "NETMANAGER.db";
    private static final String DATABASE_TABLE = "DEVICE";
    private static final String DATABASE_CHILD ="CHILD";
    
    
    
    
    /**
     * Read when each DatabaseHelper is built; a stored version lower than this makes onUpgrade
     * drop and recreate both tables, losing every row.
     */
    public static int DATABASE_VERSION = 1;
    
    /**
     * Every column except _id is text not null, so a null argument for any of them breaks the
     * constraint; "if not exists" lets the statement run again without error.
     */
    private static final String DATABASE_CREATE =
    	"create table if not exists DEVICE (_id integer primary key, router_mac text not null, "+
		"device_mac text not null, device_ip text not null, device_name text not null, "+
		"device_manufacture text not null, device_time text not null, device_prohibitted_time text not null,"
		+
		" device_bmp text not null, device_state text not null, device_onlinestate text not null);";
    
    /**
     * Same layout rules as DEVICE: ten text not null columns after _id.
     */
    private static final String DATABASE_CREATE_CHILD=
	    	"create table if not exists CHILD (_id integer primary key, child_router_mac text not null, "+
	    	"child_strategy_name text not null, child_name text not null, child_mac text not null, "+
	    	"child_Manufac text not null, child_bmp text not null, child_onoff text not null, "+
			"child_riqi text not null, child_timestart text not null, child_timeend text not null);";
	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() succeeds; every data method dereferences it.
	 */
	private SQLiteDatabase db;
	
	/**
	 * No file is opened here; the database is created or upgraded only on the first open().
	 */
	public DeviceDBAdapter(Context applicationContext) 
	{
		this.context = applicationContext;
		DBHelper = new DatabaseHelper(context);
	}
	
    /**
     * SQLiteOpenHelper calls onCreate when the file has no tables yet and onUpgrade when its
     * stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
    	DatabaseHelper(Context context) 
    	{
    		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
    	
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_CHILD);

			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The old and new version numbers are ignored: any upgrade discards all rows of both
			// tables and rebuilds them through onCreate.
			db.execSQL("DROP TABLE IF EXISTS DEVICE");
			db.execSQL("DROP TABLE IF EXISTS CHILD");
			onCreate(db);
			
		}
    }    
    
    //---opens the database and begins a transaction; returns null on failure---
    public DeviceDBAdapter open() throws SQLException 
    {  
    	        try{
    			   // The first call may create or upgrade the file, which runs onCreate or
    			   // onUpgrade before returning.
    			   db = DBHelper.getWritableDatabase();
    	        }
    	        catch(SQLException e)
    	        {
    	            System.out.println("-----GPF----open database fail");
    	            e.printStackTrace();
    	            // On failure the caller gets null instead of an exception and db keeps its
    	            // earlier value, so the return value must be checked before calling other
    	            // methods.
    	            return null;

    	        }
    	        // This transaction covers everything until close(); reads on the same connection
    	        // see the uncommitted writes, but nothing reaches disk until
    	        // setTransactionSuccessful and endTransaction run.
    	        db.beginTransaction();
    	        return this;

    }

    //---commits the transaction and closes the database---    
    public void close() 
    {
    	 try {
			 // setTransactionSuccessful has to come before endTransaction; without it
			 // endTransaction rolls back every change made since open().
			 db.setTransactionSuccessful();
			 db.endTransaction();
            DBHelper.close();
        } catch (SQLException e) {
            DBHelper.close();
            // On an SQLException the helper is still closed before the exception is passed on to
            // the caller.
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a NullPointerException when db was never opened, is
            // only printed and the helper is left open.
            e.printStackTrace();
            if (DBHelper == null) {
             DBHelper = new DatabaseHelper(context);
         }
    }
    }
    
    //---inserts a device into the database---
    public long insertDevice(String router_mac, String device_mac,
    		String device_ip, String device_name, String device_manufacture,
    		String device_time, String device_prohibitted_time,String device_bmp, String device_state, String onLineState) 
    {
        // All ten columns are filled; _id is left out so SQLite assigns the next rowid, and insert
        // returns that id or -1 when the row is rejected, for example because an argument is null.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ROUTER_MAC, router_mac);
        initialValues.put(KEY_DEVICE_MAC, device_mac);
        initialValues.put(KEY_DEVICE_IP, device_ip);
        initialValues.put(KEY_DEVICE_NAME, device_name);
        initialValues.put(KEY_DEVICE_MANUFACTURE, device_manufacture);
        initialValues.put(KEY_DEVICE_TIME, device_time);
        initialValues.put(KEY_DEVICE_PROHIBITTED_TIME, device_prohibitted_time);
        initialValues.put(KEY_DEVICE_BITMAP, device_bmp);
        initialValues.put(KEY_DEVICE_STATE, device_state);
        initialValues.put(KEY_DEVICE_ONLINE_STATE, onLineState);
        
        // The schema has no unique constraint, so two rows with the same router_mac and device_mac
        // can both be stored.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    
    //---retrieves all the devices---
    public Cursor getDevice() 
    {
    	// No selection and no order, so the cursor holds every DEVICE row in SQLite's own order;
    	// the caller owns the cursor and must close it.
    	return db.query(DATABASE_TABLE, new String[] {
    		KEY_ROWID, 
    		KEY_ROUTER_MAC, 
    		KEY_DEVICE_MAC,
    		KEY_DEVICE_IP,
    		KEY_DEVICE_NAME,
    		KEY_DEVICE_MANUFACTURE,
    		KEY_DEVICE_TIME,
    		KEY_DEVICE_PROHIBITTED_TIME,
    		KEY_DEVICE_BITMAP,
    		KEY_DEVICE_STATE,
    		KEY_DEVICE_ONLINE_STATE
    		}, 
                null, 
                null, 
                null, 
                null, 
                null);
    }

    
	//---retrieves specific devices---
    public Cursor getMac(String routerMAC) 
    {
    	// The router MAC is bound through "?" rather than spliced into the SQL text; an unknown
    	// MAC gives an empty cursor, not null.
    	return db.query(DATABASE_TABLE, new String[] {
    		KEY_ROWID, 
    		KEY_ROUTER_MAC, 
    		KEY_DEVICE_MAC,
    		KEY_DEVICE_IP,
    		KEY_DEVICE_NAME, 
    		KEY_DEVICE_MANUFACTURE,
    		KEY_DEVICE_TIME,
    		KEY_DEVICE_PROHIBITTED_TIME,
    		KEY_DEVICE_BITMAP,
    		KEY_DEVICE_STATE,
    		KEY_DEVICE_ONLINE_STATE}, 
    		KEY_ROUTER_MAC + "=?", 
    		new String[]{routerMAC},
    		null, 
    		null, 
    		null, 
    		null);

    }
    
    
	//---retrieves specific devices---
    public Cursor getDeviceMac(String devicemac) 
    {
    	// Filters on device_mac alone, so the same device seen under several routers comes back as
    	// several rows.
    	return db.query(DATABASE_TABLE, new String[] {
    		KEY_ROWID, 
    		KEY_ROUTER_MAC, 
    		KEY_DEVICE_MAC,
    		KEY_DEVICE_IP,
    		KEY_DEVICE_NAME, 
    		KEY_DEVICE_MANUFACTURE,
    		KEY_DEVICE_TIME,
    		KEY_DEVICE_PROHIBITTED_TIME,
    		KEY_DEVICE_BITMAP,
    		KEY_DEVICE_STATE,
    		KEY_DEVICE_ONLINE_STATE
    		}, 
    		KEY_DEVICE_MAC + "=?", 
    		new String[]{devicemac},
    		null, 
    		null, 
    		null, 
    		null);

    }
    
    //---retrieves specific devices---
    public Cursor getRouterMacandDeviceMac(String routermac,String devicemac) 
    {
    	// Both values must match exactly; arguments bind to the placeholders in order, router MAC
    	// first.
    	return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID, 
        		KEY_ROUTER_MAC, 
        		KEY_DEVICE_MAC,
        		KEY_DEVICE_IP,
        		KEY_DEVICE_NAME, 
        		KEY_DEVICE_MANUFACTURE,
        		KEY_DEVICE_TIME,
        		KEY_DEVICE_PROHIBITTED_TIME,
        		KEY_DEVICE_BITMAP,
        		KEY_DEVICE_STATE,
        		KEY_DEVICE_ONLINE_STATE}, 
        		KEY_ROUTER_MAC + "=?" +" and "+ KEY_DEVICE_MAC + "=?", 
        		new String[]{routermac,devicemac},
        		null, 
        		null, 
        		null, 
        		null);

    }
    
    
    //---retrieves specific devices---
    public Cursor getRouterMacandDeviceMacandonlineState(String routermac,String devicemac,String state) 
    {
    	// Three exact text matches joined by and; the state is compared as a string against
    	// device_onlinestate.
    	return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID, 
        		KEY_ROUTER_MAC, 
        		KEY_DEVICE_MAC,
        		KEY_DEVICE_IP,
        		KEY_DEVICE_NAME, 
        		KEY_DEVICE_MANUFACTURE,
        		KEY_DEVICE_TIME,
        		KEY_DEVICE_PROHIBITTED_TIME,
        		KEY_DEVICE_BITMAP,
        		KEY_DEVICE_STATE,
        		KEY_DEVICE_ONLINE_STATE}, 
        		KEY_ROUTER_MAC + "=?" +" and "+ KEY_DEVICE_MAC + "=?" +" and "+ KEY_DEVICE_ONLINE_STATE + "=?", 
        		new String[]{routermac,devicemac,state},
        		null, 
        		null, 
        		null, 
        		null);

    }
    
    
    //---retrieves specific devices---
    public Cursor getRouterMacandState(String routermac,String state) 
    {
    	// This one filters on device_state, not on device_onlinestate.
    	return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID, 
        		KEY_ROUTER_MAC, 
        		KEY_DEVICE_MAC,
        		KEY_DEVICE_IP,
        		KEY_DEVICE_NAME, 
        		KEY_DEVICE_MANUFACTURE,
        		KEY_DEVICE_TIME,
        		KEY_DEVICE_PROHIBITTED_TIME,
        		KEY_DEVICE_BITMAP,
        		KEY_DEVICE_STATE,
        		KEY_DEVICE_ONLINE_STATE}, 
        		KEY_ROUTER_MAC + "=?" +" and "+ KEY_DEVICE_STATE + "=?", 
        		new String[]{routermac,state},
        		null, 
        		null, 
        		null, 
        		null);

    }
    
    
  //---retrieves specific devices---
    public Cursor getRouterMacandOnlineState(String routermac,String onlinestate) 
    {
    	// Two-argument overload filtering on device_onlinestate; the three-argument overload below
    	// accepts either of two states.
    	return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID, 
        		KEY_ROUTER_MAC, 
        		KEY_DEVICE_MAC,
        		KEY_DEVICE_IP,
        		KEY_DEVICE_NAME, 
        		KEY_DEVICE_MANUFACTURE,
        		KEY_DEVICE_TIME,
        		KEY_DEVICE_PROHIBITTED_TIME,
        		KEY_DEVICE_BITMAP,
        		KEY_DEVICE_STATE,
        		KEY_DEVICE_ONLINE_STATE}, 
        		KEY_ROUTER_MAC + "=?" +" and "+ KEY_DEVICE_ONLINE_STATE + "=?", 
        		new String[]{routermac,onlinestate},
        		null, 
        		null, 
        		null, 
        		null);

    }
    
    
    //---retrieves devices of a router that are in either of two online states---
    public Cursor getRouterMacandOnlineState(String currentroutermac,String device_OnLine,String device_OffLine) 
    {
    	// In SQL "and" binds tighter than "or", so the clause reads (router=? and online=?) or
    	// (router=? and online=?), and the router MAC is bound twice; with "A", "1", "0" it
    	// returns rows of router A whose online state is "1" or "0".
    	return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID, 
        		KEY_ROUTER_MAC, 
        		KEY_DEVICE_MAC,
        		KEY_DEVICE_IP,
        		KEY_DEVICE_NAME, 
        		KEY_DEVICE_MANUFACTURE,
        		KEY_DEVICE_TIME,
        		KEY_DEVICE_PROHIBITTED_TIME,
        		KEY_DEVICE_BITMAP,
        		KEY_DEVICE_STATE,
        		KEY_DEVICE_ONLINE_STATE}, 
        		KEY_ROUTER_MAC + "=?" +" and "+ KEY_DEVICE_ONLINE_STATE + "=?"+" or "+KEY_ROUTER_MAC + "=?" +" and "+ KEY_DEVICE_ONLINE_STATE + "=?", 
        		new String[]{currentroutermac,device_OnLine,currentroutermac,device_OffLine},
        		null, 
        		null, 
        		null, 
        		null);

    }
    
    
    //---updates a device---
    public boolean updateDeviceNameandBmpandStateandProhibittedTime(int rowid,String name,String bitmap,String state,String prohibittedtime) 
    {
        // Only name, prohibited time, bitmap and state change; IP, time, MACs and online state
        // keep their values. The result is true when at least one row changed and false when no
        // row has that id.
        ContentValues args = new ContentValues();
        args.put(KEY_DEVICE_NAME, name);
        args.put(KEY_DEVICE_PROHIBITTED_TIME, prohibittedtime);
        args.put(KEY_DEVICE_BITMAP, bitmap);
        args.put(KEY_DEVICE_STATE, state);
        
        // The id is bound as text; SQLite applies the column's integer affinity to it, so "5"
        // matches row 5.
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
    
    
    
    //---updates a device---
    public boolean updateDeviceBmp(int rowid,String bitmap) 
    {
        ContentValues args = new ContentValues();
        // Only the bitmap column is rewritten; every other column of the row is kept.
        args.put(KEY_DEVICE_BITMAP, bitmap);
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
       
    
     
    
    //---updates a device---
    public boolean updateDeviceIpandTimeandStateandNameandBmp(int rowid,String ip,String time,String state,String name,String bmp) 
    {
        // Overwrites IP, time, state, name and bitmap in one update of the row with that id.
        ContentValues args = new ContentValues();
        args.put(KEY_DEVICE_IP, ip);
        args.put(KEY_DEVICE_TIME, time);
        args.put(KEY_DEVICE_STATE, state);
        args.put(KEY_DEVICE_NAME, name);
        args.put(KEY_DEVICE_BITMAP, bmp);
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
    
    public boolean upDeviceState(int rowid,String state,String onlinestate) 
    {
        ContentValues args = new ContentValues();
        // Both state columns are set together, so a caller cannot change one without supplying the
        // other.
        args.put(KEY_DEVICE_STATE, state);
        args.put(KEY_DEVICE_ONLINE_STATE, onlinestate);
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
    
    public boolean updateDeviceStateandProhibittedTime(int rowid,String state,String prohibittedtime) 
    {
        ContentValues args = new ContentValues();
        // Writes state and prohibited time; name, bitmap and online state are untouched.
        args.put(KEY_DEVICE_STATE, state);
        args.put(KEY_DEVICE_PROHIBITTED_TIME, prohibittedtime);
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
    
    
    public boolean updateDeviceState(int rowid,String state) 
    {
        ContentValues args = new ContentValues();
        // Changes only device_state and returns false when no row has that id.
        args.put(KEY_DEVICE_STATE, state);
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
    

    
    public boolean deleteDevice(int rowid) 
    {
        // The int id is concatenated straight into the clause, e.g. 7 gives "_id=7"; true means a
        // row was removed.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowid, null) > 0;  
    }
    
    public long insertChild(String routermac, String strategyname,
    		String childname, String childmac, String childmanu,
    		String childbmp, String childonoff,String childriqi,
    		String childtimestart,String childtimeend 
    		) 
    {
        // Mirrors insertDevice for CHILD: ten values, _id assigned by SQLite, new id or -1
        // returned.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CHILD_ROUTER_MAC, routermac);
        initialValues.put(KEY_CHILD_STRATEGY_NAME, strategyname);
        initialValues.put(KEY_CHILD_NAME, childname);
        initialValues.put(KEY_CHILD_MAC, childmac);
        initialValues.put(KEY_CHILD_MANUFAC, childmanu);
        initialValues.put(KEY_CHILD_BMP, childbmp);
        initialValues.put(KEY_CHILD_ONOFF, childonoff);
        initialValues.put(KEY_CHILD_RIQI, childriqi);
        initialValues.put(KEY_CHILD_TIMESTART, childtimestart);
        initialValues.put(KEY_CHILD_TIMEEND, childtimeend);
        
        
        return db.insert(DATABASE_CHILD, null, initialValues);
    }
    
    
    //---retrieves all the child entries---
    public Cursor getChild() 
    {
    	// Every CHILD row with all eleven columns, in no set order; the caller must close the
    	// cursor.
    	return db.query(DATABASE_CHILD, new String[] {
    		KEY_CHILD_ROWID, 
    		KEY_CHILD_ROUTER_MAC, 
    		KEY_CHILD_STRATEGY_NAME,
    		KEY_CHILD_NAME,
    		KEY_CHILD_MAC,
    		KEY_CHILD_MANUFAC,
    		KEY_CHILD_BMP,
    		KEY_CHILD_ONOFF,
    		KEY_CHILD_RIQI,
    		KEY_CHILD_TIMESTART,
    		KEY_CHILD_TIMEEND
    		}, 
                null, 
                null, 
                null, 
                null, 
                null);
    }
    
    
    //---retrieves specific child entries---
    public Cursor getChildinSpecalMac(String routermac)
    {
    	// Only entries of the given router MAC; an unknown MAC yields an empty cursor.
    	return db.query(DATABASE_CHILD, new String[] {
        		KEY_CHILD_ROWID, 
        		KEY_CHILD_ROUTER_MAC, 
        		KEY_CHILD_STRATEGY_NAME,
        		KEY_CHILD_NAME,
        		KEY_CHILD_MAC,
        		KEY_CHILD_MANUFAC,
        		KEY_CHILD_BMP,
        		KEY_CHILD_ONOFF,
        		KEY_CHILD_RIQI,
        		KEY_CHILD_TIMESTART,
        		KEY_CHILD_TIMEEND
        		},
        		KEY_CHILD_ROUTER_MAC + "=?",
        		new String[] {routermac}, 
                null, 
                null, 
                null, 
                null);
    }
    
    //---retrieves specific child entries---
    public Cursor getChildinSpecalMacandState(String routermac,String state)
    {
    	// The state argument is compared with child_onoff.
    	return db.query(DATABASE_CHILD, new String[] {
        		KEY_CHILD_ROWID, 
        		KEY_CHILD_ROUTER_MAC, 
        		KEY_CHILD_STRATEGY_NAME,
        		KEY_CHILD_NAME,
        		KEY_CHILD_MAC,
        		KEY_CHILD_MANUFAC,
        		KEY_CHILD_BMP,
        		KEY_CHILD_ONOFF,
        		KEY_CHILD_RIQI,
        		KEY_CHILD_TIMESTART,
        		KEY_CHILD_TIMEEND
        		},
        		KEY_CHILD_ROUTER_MAC + "=?"+" and "+KEY_CHILD_ONOFF +"=?",
        		new String[] {routermac,state}, 
                null, 
                null, 
                null, 
                null);
    }
    
    //---retrieves specific child entries---
    public Cursor getChildStrategy(String routermac,String strategyname)
    {
    	// Returns every row sharing this router MAC and strategy name, so one strategy may span
    	// several rows.
    	return db.query(DATABASE_CHILD, new String[] {
        		KEY_CHILD_ROWID, 
        		KEY_CHILD_ROUTER_MAC, 
        		KEY_CHILD_STRATEGY_NAME,
        		KEY_CHILD_NAME,
        		KEY_CHILD_MAC,
        		KEY_CHILD_MANUFAC,
        		KEY_CHILD_BMP,
        		KEY_CHILD_ONOFF,
        		KEY_CHILD_RIQI,
        		KEY_CHILD_TIMESTART,
        		KEY_CHILD_TIMEEND
        		},
        		KEY_CHILD_ROUTER_MAC + "=?" +" and "+KEY_CHILD_STRATEGY_NAME+"=?",
        		new String[] {routermac,strategyname}, 
                null, 
                null, 
                null, 
                null);
    }
    
    
    //---retrieves specific child entries---
    public Cursor getChildMacDateTime(String routermac,String mac,String date,String timestart,String timeend,String state)
    {
    	// All six values must match exactly; the argument array order (router MAC, MAC, date,
    	// start, end, state) must follow the placeholder order in the clause.
    	return db.query(DATABASE_CHILD, new String[] {
        		KEY_CHILD_ROWID, 
        		KEY_CHILD_ROUTER_MAC, 
        		KEY_CHILD_STRATEGY_NAME,
        		KEY_CHILD_NAME,
        		KEY_CHILD_MAC,
        		KEY_CHILD_MANUFAC,
        		KEY_CHILD_BMP,
        		KEY_CHILD_ONOFF,
        		KEY_CHILD_RIQI,
        		KEY_CHILD_TIMESTART,
        		KEY_CHILD_TIMEEND
        		},
        		KEY_CHILD_ROUTER_MAC + "=?"+" and "+KEY_CHILD_MAC +"=?"
        		+" and "+ KEY_CHILD_RIQI +"=?"+" and "+ KEY_CHILD_TIMESTART +"=?"
        		+" and "+ KEY_CHILD_TIMEEND +"=?"+"and "+KEY_CHILD_ONOFF +"=?",
        		new String[] {routermac,mac,date,timestart,timeend,state}, 
        		null, 
                null, 
                null, 
                null);

    }
    
    
       
    public boolean deleteChild(int rowid) 
    {
        // Same shape as deleteDevice, applied to CHILD.
        return db.delete(DATABASE_CHILD, KEY_CHILD_ROWID + "=" + rowid, null) > 0;  
    }
    
    
    public boolean updateChildlock(int rowid, String mDate, String mStartTime,
			String mEndTime,String state) 
    {
        // Replaces date, start time, end time and on/off state of one entry; router MAC, strategy,
        // name and MAC stay as inserted.
        ContentValues args = new ContentValues();
        args.put(KEY_CHILD_RIQI, mDate);
        args.put(KEY_CHILD_TIMESTART, mStartTime);
        args.put(KEY_CHILD_TIMEEND, mEndTime);
        args.put(KEY_CHILD_ONOFF, state);
        // KEY_ROWID is the same "_id" column name as KEY_CHILD_ROWID, so this matches the CHILD
        // primary key.
        return db.update(DATABASE_CHILD, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    
	}
	
	
	public boolean updateChildlockState(int rowid,String state) 
    {
        ContentValues args = new ContentValues();
        // Only child_onoff changes; the schedule columns keep their values.
        args.put(KEY_CHILD_ONOFF, state);
       
        return db.update(DATABASE_CHILD, args, 
                         KEY_ROWID + "=?", new String[]{Integer.toString(rowid)}) > 0;
    }
	
	
}
