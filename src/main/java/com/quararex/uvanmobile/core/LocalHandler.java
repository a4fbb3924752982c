/*
 * Android Handler that hands each message to the Callback passed in.
 */
package com.quararex.uvanmobile.core;

import android.os.Handler;

/**
 * LocalHandler为处理UVAN内部消息的消息处理器。
 */
public class LocalHandler extends Handler 
{

	public LocalHandler(Callback callback) 
	{
		super(callback);
	}

}
