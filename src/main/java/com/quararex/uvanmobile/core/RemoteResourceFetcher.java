/*
 * Downloads bitmaps in the background, stores them in UVANCache, then tells observers which URL
 * finished. fetch() runs at most one download per URL at a time: the URL stays in the
 * active-request map from submission until its task ends, and a second call during that time gets
 * null instead of a Future. Observers receive the URL whether or not the download worked, so they
 * must check the cache to see whether the bitmap arrived.
 */
package com.quararex.uvanmobile.core;

import android.graphics.Bitmap;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;

import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Remote Resource Fetcher.
 * 资源异步获取者的类，用这个从远端去异步获取资源。
 */
class RemoteResourceFetcher extends Observable 
{
	public static final String TAG = "RemoteResourceFetcher"; 
	private ConcurrentHashMap<String, Callable<String>> mActiveRequestsMap = new ConcurrentHashMap<String, Callable<String>>();
	private Server mServer = Server.getInstance();
	private UVANCache mCache = UVANCache.getInstance();
	private ExecutorService mExecutor= Executors.newCachedThreadPool();

	public RemoteResourceFetcher(UVANCache cache) 
	{
	}

	/**
	 * Observable notifies only after being marked changed, so setting the mark here makes every
	 * call reach all observers.
	 */
	@Override
	public void notifyObservers(Object data) 
	{
		setChanged();
		super.notifyObservers(data);
	}

	public Future<String> fetch(String url) 
	{
		synchronized (this.mActiveRequestsMap) 
		{
			final Callable<String> fetcher = this.newRequestCall(url);
			// if we are already loading the URL, don't bother a second time
			Future<String> future = null;
			if (this.mActiveRequestsMap.putIfAbsent(url, fetcher) == null) 
			{
				if (UVANConfig.DEBUG) Log.d(TAG, "issuing new request for: "+url);
				future = this.mExecutor.submit(fetcher);
			} 
			else 
			{
				if (UVANConfig.DEBUG) Log.d(TAG, "Already have a pending request for: "+url);
			}
			return future;
		}
	}

	/**
	 * shutdownNow interrupts running downloads and drops queued ones; the pool accepts no new
	 * tasks afterwards, so a later fetch() call throws on submit.
	 */
	public void shutdown() 
	{
		this.mExecutor.shutdownNow();
	}

	private Callable<String> newRequestCall(final String request) 
	{
		return new Callable<String>() 
		{
			public String call() 
			{
				try {
					if (UVANConfig.DEBUG) Log.d(TAG, "Requesting: " + request);
					
					final Bitmap bm = RemoteResourceFetcher.this.mServer.requestBitmap(request);
					if (bm != null) 
					{

						mCache.setLocalResource(request, bm);
						
						if (UVANConfig.DEBUG) Log.d(TAG, "Request successful: " + request);
					} 
					else 
					{
						if (UVANConfig.DEBUG) Log.w(TAG, "Request failed: " + request );
					}
				} 
				catch (Exception e) 
				{
					if (UVANConfig.DEBUG) Log.d(TAG, "IOException", e);
				} 
				finally 
				{
					if (UVANConfig.DEBUG) Log.d(TAG, "Request finished: " + request);
					// Runs even when the request throws, so a failed URL can be fetched again; the
					// removal happens before observers are notified.
					RemoteResourceFetcher.this.mActiveRequestsMap.remove(request);
					RemoteResourceFetcher.this.notifyObservers(request);
				}
				return request;
			}
		};
	}
}
