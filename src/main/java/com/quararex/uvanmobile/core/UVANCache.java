/*
 * Caches byte payloads keyed by a URL string in two tiers: an in-memory map of CacheObject
 * entries, and a database table reached through DataBaseAdapter. writeCache keeps payloads of up
 * to 1024 bytes in the table row. For larger payloads it passes true to the adapter and writes
 * them to an app-private ".dat" file. readCache treats flag 1 as file-backed and flag 0 as a row
 * blob. getCache checks memory before disk, and setLocalResource fills memory and usually disk.
 * cleanCache trims rows and files once the database size reaches its limit.
 */
package com.quararex.uvanmobile.core;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UVANCache {
	private static final String TAG = "CACHE";
	
	private static UVANCache m_instance = null;
	
	Context m_context;
	
	DataBaseAdapter m_DataBaseAdapter = null;
	
	/**
	 * Compared with DataBaseAdapter.getDataBaseSize in cleanCache; 100 * 1024 = 102400, and
	 * cleaning starts at that value or above.
	 */
	private static final double CACHE_LIMMIT_SIZE    = 100 *1024;
	/**
	 * Payloads strictly longer than this many bytes go to a file; a payload of exactly 1024 bytes
	 * stays in the row.
	 */
	private static final int    CACHE_STORE_BIG      = 1024;
	
	/**
	 * Static, but replaced with an empty map when the singleton is built; entries live only in
	 * this process.
	 */
	private static Map<String,CacheObject> m_loadedResource = null;
	private UVANCache(Context aContext) {
		super();
		m_context = aContext;
		m_loadedResource = new HashMap<String, CacheObject>();
		m_DataBaseAdapter = new DataBaseAdapter(aContext);
		m_DataBaseAdapter.open();
	}
	
	public static UVANCache getInstance() {
		if (m_instance == null) {
			m_instance = new UVANCache(UVANApplication.getContext());
		}
		
		return m_instance;
	}
	
	public synchronized void writeCache(String URLString, byte[] cacheContent) {
		// Null or empty content and null or empty keys are ignored, so nothing is recorded for
		// them.
		if(null == cacheContent || 0 == cacheContent.length)
			return;
		if(null == URLString || 0 == URLString.length())
			return;
		if(cacheContent.length > CACHE_STORE_BIG)
		{
			// isConcent chooses between insert and update so a key keeps one row; the boolean
			// marks that the payload lives in a file.
			if(!m_DataBaseAdapter.isConcent(URLString))//未被记录//First Insert
			{
				m_DataBaseAdapter.insertData(URLString, cacheContent, true);
			}
			else {
				m_DataBaseAdapter.updateData(URLString, cacheContent, true);
			}
			URLString = URLString.replace(":", "");
			URLString = URLString.replace("/", "");
			URLString = URLString.replace("-", "");
			URLString = URLString.replace(".", "");
			String path = URLString + ".dat";
			if(UVANConfig.DEBUG)
				Log.d(TAG,"Write [ " +path+"]"+"[" + cacheContent.length + "]");
			writeFile(path,cacheContent);
		}
		else {
			if(!m_DataBaseAdapter.isConcent(URLString))
			{
				m_DataBaseAdapter.insertData(URLString, cacheContent, false);
			}
			else {
				m_DataBaseAdapter.updateData(URLString, cacheContent, false);
			}
		}
	}
	public synchronized byte[] readCache(String URLString)
	{
		byte[] a_byte = null;
		// The flag picks the source: 1 reads the file sized by contentLen, 0 returns the content
		// blob, and any other flag or an empty result returns null.
		Cursor cur = m_DataBaseAdapter.fetchData(URLString);
		if(null != cur && cur.getCount() > 0)
		{
			int i = cur.getColumnIndex("flag");
			int flag = cur.getInt(i);
			if(1 == flag)
			{
				URLString = URLString.replace(":", "");
				URLString = URLString.replace("/", "");
				URLString = URLString.replace("-", "");
				URLString = URLString.replace(".", "");
				String path = URLString + ".dat";
				i = cur.getColumnIndex("contentLen");
				int length = cur.getInt(i);
				if(UVANConfig.DEBUG)
					Log.v(TAG,"Read [ " +path+"]"+"[" + length + "]");
				a_byte = readFile(path, length);
			}
			else if(0 == flag)
			{
				i = cur.getColumnIndex("content");
				a_byte = cur.getBlob(i);
			}
		}
		cur.close();
		return a_byte;
	}
	
		public synchronized void cleanCache()
		{
			int mSize = m_DataBaseAdapter.getDataBaseSize();
			if(mSize < CACHE_LIMMIT_SIZE)
			{
				return;
			}
			// Removes the older half of the alterTime range; with min 1000 and max 3000, end is
			// 1000 + 2000 / 2 = 2000, so times from 1000 to 2000 inclusive go.
			long max = m_DataBaseAdapter.fetchAlterTime("max(alterTime)");
			long min = m_DataBaseAdapter.fetchAlterTime("min(alterTime)");
			long end = min+(max-min)/2;
			Cursor cur = m_DataBaseAdapter.fetchCleanData(end,min);
			if(null != cur && cur.getCount() > 0)
			{
				// Files are removed before the rows because their names are rebuilt from the
				// cacheKey values of those rows.
				while(!cur.isAfterLast())
				{
					String URLString;
					int i = cur.getColumnIndex("cacheKey");
					URLString = cur.getString(i);
					URLString = URLString.replace(":", "");
					URLString = URLString.replace("/", "");
					URLString = URLString.replace("-", "");
					URLString = URLString.replace(".", "");
					String path = URLString + ".dat";
					removeFile(path);
					cur.moveToNext();
				}
			}
			cur.close();
			String sql = String.format("delete from mycache where alterTime<='%d' and alterTime>='%d'",end,min);
			m_DataBaseAdapter.mSQLiteDatabase.execSQL(sql);
		}
//	********************IO Operation************************//
	private synchronized void writeFile(String fileName, byte[] data) {
		FileOutputStream fOut = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name, so an update overwrites the
			// old payload; errors are printed, not passed to the caller.
			fOut = m_context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fOut.write(data);
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private synchronized byte[] readFile(String fileName, int length) {
		FileInputStream fIn = null;
		// If the file cannot be opened, the exception is printed and a zero-filled array of the
		// stored length is still returned.
		byte[] a_byte = new byte[length];
		try {
			fIn = m_context.openFileInput(fileName);
			fIn.read(a_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				if (fIn != null) {
					fIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return a_byte;
	}
	private synchronized void removeFile(String fileName)
	{
		String path = m_context.getFilesDir().getAbsolutePath();
		File file = new File(path,fileName);
		file.delete();
	}
	
	/**
	 * A map hit is returned directly; on a miss the disk copy is wrapped in a new CacheObject but
	 * not added to the map, so every miss reads disk again.
	 */
	public CacheObject getCache(String key) {
		if (key == null) {
			return null;
		}

		CacheObject ret = m_loadedResource.get(key);
		if (ret == null) 
		{
			byte[] bytes = readCache(key);
			if (bytes != null) 
			{
				ret = new CacheObject(bytes);
			}
		}
		return ret;
	}
	
	/**
	 * Drops only the in-memory entry; the row and any file stay, so getCache can still return the
	 * disk copy.
	 */
	public void removeCache(String key)
	{
		if(key != null)
		{
			m_loadedResource.remove(key);
		}
	}

	/**
	 * A null value is skipped with a debug warning; anything else goes to memory and, when
	 * DBG_USE_CACHE is set, to disk.
	 */
	public final void setLocalResource(String key,Object value)  {
		if(value == null) {
			if (UVANConfig.DEBUG) {
				Log.w(TAG, "try to write null to key [" + key + "]");
			}
			return;
		} else {
			setLocalResource(key, value, true);
		}
	}

	public final void setLocalResource(String key,Object value, boolean writeDisk) {
		if(value instanceof byte[]) {
			m_loadedResource.put(key, new CacheObject((byte[]) value));
		} else {
			m_loadedResource.put(key, new CacheObject(value));
		}

		// Disk writes need both the argument and the config switch; Bitmaps are converted by
		// Util.Bitmap2Bytes with 100, Strings by getBytes with the platform default charset.
		if (writeDisk && UVANConfig.DBG_USE_CACHE) {

			if (value instanceof Bitmap) {
				writeCache(key, Util.Bitmap2Bytes((Bitmap)value, 100));
			} else if (value instanceof String) {
				writeCache(key, ((String)value).getBytes());
			} else if (value instanceof byte[]) {
				writeCache(key, (byte[])value);
			} else {
				// The memory entry is already stored when an unsupported type throws here.
				throw new RuntimeException("Class Type" + value.getClass().toString() + "has not implemented to bytes");
			}
		}
	}
}
