/*
 * Keeps cached content in a single SQLite table keyed by a string such as a URL, recording for
 * each row when it was written, its byte length and a flag. A row whose flag is true keeps only
 * its length and time, not the bytes. open() must run before any read or write, since every method
 * goes through the database it opens, and close() releases it.
 */
package com.quararex.uvanmobile.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

public class DataBaseAdapter {

	private static final String TAG = "DataBaseAdapter";
	// Cache使用的数据库名称和表名称
	private static final String DB_NAME = "cache.db";	
	private static final String DB_TABLE = "cache";
	
	//数据库的版本号
	private static final int DB_VERSION = 1;	
	//数据库创建语句
	private static final String DB_CREATE =
		"CREATE TABLE IF NOT EXISTS cache(" +
		"cacheKey TEXT PRIMARY KEY ," +
		"alterTime TEXT," +
		"content BLOB," +
		"contentLen integer," +
		"flag integer)";
	
	//Cache清理模式
	public static int CLEAN_CACHE_TIME_MIN = 0;
	public static int CLEAN_CACHE_TIME_MAX = 1;
	
    private Context mContext = null; 
    public SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper mDatabaseHelper = null;
    
    /**
     * Creates the table the first time the database file is opened.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{  
        DatabaseHelper(Context context){	
            super(context,DB_NAME,null,DB_VERSION);	    
        }

		@Override
		public void onCreate(SQLiteDatabase db) {
			//「if not exists」表示若已存在同名的资料表，则该次的建表动作会被放弃。
			db.execSQL(DB_CREATE);			
		}
		
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
            db.execSQL("DROP TABLE IF EXISTS notes");  
            onCreate(db);  
        }  
    }
	
	public DataBaseAdapter(Context context){
		this.mContext = context;	
	}
	
	public void open()throws SQLException{
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}
	
	public void close(){
		mDatabaseHelper.close();
	}
	
	/**
	 * Returns the new row ID, or -1 if the insert fails; because cacheKey is the primary key, this
	 * includes a key that is already present, which needs updateData instead. contentLen is always
	 * the array length, for example 2048 for a 2048-byte array, even when the bytes are not
	 * stored.
	 */
	public long insertData(String URLString,byte[] cacheContent,boolean flag){	
		ContentValues initialValues = new ContentValues();
		initialValues.put("alterTime", getTimeValue());
		initialValues.put("cacheKey",URLString);
		initialValues.put("contentLen", cacheContent.length);
		// The Boolean is written to the integer column as 1 or 0, which is the value
		// fetchCleanData's flag='1' test matches.
		initialValues.put("flag", flag);
		if(false == flag){
			initialValues.put("content", cacheContent);
		}
		return mSQLiteDatabase.insert(DB_TABLE, "cacheKey", initialValues);
	}
	
	public long fetchAlterTime(String flag) throws SQLException{
		long time = 0;
		Cursor mCursor =
			mSQLiteDatabase.query(true,DB_TABLE,new String[]{flag},
					null,
					null,
					null,
					null,
					null,
					null);
		if(mCursor != null ){
			mCursor.moveToFirst();
			int timeColumn = mCursor.getColumnIndex(flag);
			time = mCursor.getLong(timeColumn);
		}
		mCursor.close();
		return time;
	}
	
	public Cursor fetchData(String URLString)throws SQLException{		
		Cursor mCursor = 
			mSQLiteDatabase.query(true,DB_TABLE, 
					new String[] {"content","contentLen","flag"}, 
					"cacheKey=?", 
					new String[]{URLString}, 
					null, 
					null, 
					null, 
					null);
		int nCount=mCursor.getCount();
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Returns the keys of flagged rows whose alterTime lies between min and mid inclusive; the
	 * cursor is already on its first row, and the caller must close it.
	 */
	public Cursor fetchCleanData(long mid, long min)throws SQLException{		
		String d=Long.toString(mid);
		String n=Long.toString(min);
		Cursor mCursor = 
			mSQLiteDatabase.query(true,DB_TABLE,  
					new String[] {"cacheKey"}, 
					"alterTime<=? and alterTime>=? and flag='1'", 
					new String[]{d, n}, 
					null, 
					null, 
					null, 
					null);
		int nCount=mCursor.getCount();
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	

	/**
	 * Reports whether a row exists for the key; when it does, updateData rather than insertData is
	 * the call that succeeds.
	 */
	public boolean isConcent(String UrlString) throws SQLException{
		boolean isConcent = false;
		Cursor mCursor = 
			mSQLiteDatabase.query(true,DB_TABLE, 
					new String[] {"content","contentLen","flag"}, 
					"cacheKey=?", 
					new String[]{UrlString}, 
					null, 
					null, 
					null, 
					null);
		int nCount=mCursor.getCount();
		if(mCursor != null && mCursor.getCount() > 0){
			isConcent = true;
		}
		mCursor.close();
		return isConcent;
	}
	
	/**
	 * Returns true only if a row matched the key. With flag true the content column is left out,
	 * so bytes stored earlier stay in place while contentLen takes the new length.
	 */
	public boolean updateData(String URLString,byte[] cacheContent,boolean flag){
		ContentValues args = new ContentValues();
		args.put("alterTime", getTimeValue());
		args.put("contentLen", cacheContent.length);
		args.put("flag", flag);
		if(false == flag){
			args.put("content", cacheContent);
		}
		cacheContent.toString();
		return mSQLiteDatabase.update(DB_TABLE, args, "cacheKey=?",  
				new String[]{URLString})>0;
	}
	
	/**
	 * Sums contentLen over all rows, flagged ones included, so the result is the total recorded
	 * length, not the bytes actually stored.
	 */
	public int getDataBaseSize(){
		int contentLenth=0;
		Cursor mCursor = 
			mSQLiteDatabase.query(true,DB_TABLE, 
				new String[] {"sum(contentLen)"}, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
		int nCount=mCursor.getCount();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			int keyColumn = mCursor.getColumnIndex("sum(contentLen)");
			contentLenth = mCursor.getInt(keyColumn);
		}
		mCursor.close();
		return contentLenth;
	}
	
	/**
	 * Returns milliseconds since midnight on 1 January 1970 in the device's default time zone.
	 * Example: in a UTC+8 zone that midnight falls 8 hours before the UTC epoch, so the result is
	 * the current epoch time plus 28,800,000.
	 */
	private long getTimeValue(){
		Calendar c = Calendar.getInstance();
		long nowMills = c.getTimeInMillis();
		c.set(Calendar.YEAR, 1970);	
		c.set(1970, 0, 1, 0, 0, 0);
		long setMills = c.getTimeInMillis();	
		return (nowMills-setMills);
	}
}
