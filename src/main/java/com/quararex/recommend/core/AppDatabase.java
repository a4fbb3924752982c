package com.quararex.recommend.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppList;
import com.quararex.recommend.model.CacheEntry;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.model.DownloadList;

/** The apps, downloads and cached texts of the recommendation part. */
public class AppDatabase extends SQLiteOpenHelper
{
  public AppDatabase(Context paramContext)
  {
    super(paramContext, "recommend.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("CREATE TABLE app (appid TEXT PRIMARY KEY, name TEXT, descr TEXT, author TEXT, pkg TEXT, vcode INTEGER, vname TEXT, icon TEXT, downpath TEXT, size TEXT, ctime INTEGER)");
    paramSQLiteDatabase.execSQL("CREATE TABLE download (appkey TEXT PRIMARY KEY, name TEXT, url TEXT, path TEXT, total INTEGER, done INTEGER, status INTEGER)");
    paramSQLiteDatabase.execSQL("CREATE TABLE cache (k TEXT PRIMARY KEY, v TEXT, expire INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }

  public synchronized void saveApp(AppInfo paramAppInfo)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("appid", paramAppInfo.appId);
    localContentValues.put("name", paramAppInfo.appName);
    localContentValues.put("descr", paramAppInfo.desc);
    localContentValues.put("author", paramAppInfo.author);
    localContentValues.put("pkg", paramAppInfo.pkgName);
    localContentValues.put("vcode", Integer.valueOf(paramAppInfo.versionCode));
    localContentValues.put("vname", paramAppInfo.versionName);
    localContentValues.put("icon", paramAppInfo.iconPath);
    localContentValues.put("downpath", paramAppInfo.downPath);
    localContentValues.put("size", paramAppInfo.size);
    localContentValues.put("ctime", Long.valueOf(paramAppInfo.createTime));
    getWritableDatabase().insertWithOnConflict("app", null, localContentValues, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public synchronized void loadApps(AppList paramAppList)
  {
    Cursor localCursor = getReadableDatabase().query("app", null, null, null, null, null, null);
    while (localCursor.moveToNext())
    {
      AppInfo localAppInfo = new AppInfo();
      localAppInfo.appId = localCursor.getString(0);
      localAppInfo.appName = localCursor.getString(1);
      localAppInfo.desc = localCursor.getString(2);
      localAppInfo.author = localCursor.getString(3);
      localAppInfo.pkgName = localCursor.getString(4);
      localAppInfo.versionCode = localCursor.getInt(5);
      localAppInfo.versionName = localCursor.getString(6);
      localAppInfo.iconPath = localCursor.getString(7);
      localAppInfo.downPath = localCursor.getString(8);
      localAppInfo.size = localCursor.getString(9);
      localAppInfo.createTime = localCursor.getLong(10);
      localAppInfo.brief = true;
      paramAppList.addApp(localAppInfo);
    }
    localCursor.close();
  }

  public synchronized void saveDownload(DownloadInfo paramDownloadInfo)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("appkey", paramDownloadInfo.key);
    localContentValues.put("name", paramDownloadInfo.name);
    localContentValues.put("url", paramDownloadInfo.url);
    localContentValues.put("path", paramDownloadInfo.filePath);
    localContentValues.put("total", Long.valueOf(paramDownloadInfo.totalSize));
    localContentValues.put("done", Long.valueOf(paramDownloadInfo.downloadedSize));
    localContentValues.put("status", Integer.valueOf(paramDownloadInfo.status));
    getWritableDatabase().insertWithOnConflict("download", null, localContentValues, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /** Loads the downloads; one that was running when the app ended counts as stopped. */
  public synchronized void loadDownloads(DownloadList paramDownloadList)
  {
    Cursor localCursor = getReadableDatabase().query("download", null, null, null, null, null, null);
    while (localCursor.moveToNext())
    {
      DownloadInfo localDownloadInfo = new DownloadInfo();
      localDownloadInfo.key = localCursor.getString(0);
      localDownloadInfo.name = localCursor.getString(1);
      localDownloadInfo.url = localCursor.getString(2);
      localDownloadInfo.filePath = localCursor.getString(3);
      localDownloadInfo.totalSize = localCursor.getLong(4);
      localDownloadInfo.downloadedSize = localCursor.getLong(5);
      localDownloadInfo.status = localCursor.getInt(6);
      if ((localDownloadInfo.status == 0) || (localDownloadInfo.status == 6))
        localDownloadInfo.status = 4;
      localDownloadInfo.waitingForWifi = (localDownloadInfo.status == 3);
      paramDownloadList.add(localDownloadInfo);
    }
    localCursor.close();
  }

  public synchronized void updateProgress(String paramString, long paramLong)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("done", Long.valueOf(paramLong));
    getWritableDatabase().update("download", localContentValues, "appkey=?", new String[] { paramString });
  }

  public void finishDownload(DownloadInfo paramDownloadInfo)
  {
    saveDownload(paramDownloadInfo);
  }

  public synchronized void saveCache(CacheEntry paramCacheEntry)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("k", paramCacheEntry.key);
    localContentValues.put("v", paramCacheEntry.value);
    localContentValues.put("expire", Long.valueOf(paramCacheEntry.expireTime));
    getWritableDatabase().insertWithOnConflict("cache", null, localContentValues, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public synchronized CacheEntry getCache(String paramString)
  {
    Cursor localCursor = getReadableDatabase().query("cache", new String[] { "v", "expire" }, "k=?", new String[] { paramString }, null, null, null);
    CacheEntry localCacheEntry = null;
    if (localCursor.moveToFirst())
    {
      localCacheEntry = new CacheEntry();
      localCacheEntry.key = paramString;
      localCacheEntry.value = localCursor.getString(0);
      localCacheEntry.expireTime = localCursor.getLong(1);
    }
    localCursor.close();
    return localCacheEntry;
  }
}
