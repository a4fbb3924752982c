/*
 * Wraps a cached entry that is either an object or raw bytes. getBitmap and getJSonString decode
 * bytes once, keep the result as the object, drop the bytes and switch the type, so later calls
 * return the kept result. After one conversion, asking for the other kind returns null.
 */
package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CacheObject{
	
	public static final int TYPE_OBJECT = 1;
	public static final int TYPE_BYTES = TYPE_OBJECT+1;
	
	private Object m_obj;
	private byte[] rawData;
	private int m_type;
	
	
	public CacheObject( Object obj ){
		m_type = TYPE_OBJECT;
		m_obj = obj;
	}
	public CacheObject( byte[] aBytes ){
		m_type = TYPE_BYTES;
		rawData = aBytes;
	}
	
	public int getType(){
		return m_type;
	}
	
	public Object getCacheObject(){
		return m_obj;
	}
	
	public byte[] getRawData(){
		return rawData;
	}
	
	public Bitmap getBitmap(){
		Bitmap re = null;
		if( m_type == TYPE_OBJECT ){
			if( m_obj instanceof Bitmap ){
				re = (Bitmap)m_obj;
			}
		}else{
			// If decoding fails, decodeByteArray returns null, the type still becomes TYPE_OBJECT,
			// and later calls return null.
			m_obj = BitmapFactory.decodeByteArray( rawData, 0, rawData.length );
			rawData = null;
			m_type = TYPE_OBJECT;
			re = (Bitmap)m_obj;
		}
		return re;
	}
	
	public String getJSonString(){
		String re = null;
		if( m_type == TYPE_OBJECT ){
			if( m_obj instanceof String ){
				re = (String)m_obj;
			}
		}else{
			// Bytes are decoded with the platform default charset.
			m_obj = new String( rawData );
			rawData = null;
			m_type = TYPE_OBJECT;
			re = (String)m_obj;
		}
		return re;
	}

}
