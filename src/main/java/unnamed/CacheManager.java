/*
 * Caches byte data under string keys in two tiers: a process-wide in-memory map of LazyImage
 * objects and persistent storage tracked by CacheDatabase. put keeps payloads of up to 3072 bytes
 * inside the database row and writes larger ones to "<key>.dat" in a cache directory; get reads
 * them back the same way and drops rows whose data cannot be read. Disk keys first pass through
 * ScreenUtil.removeSessionParams, while the memory map uses keys as given. Methods that touch the
 * database are synchronized on the singleton, and file access also holds lock. cleanCache trims
 * the older half of entries by modification time, and clearAll wipes the files and the table.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.quararex.qieke.QKApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    static final String TAG = CacheManager.class.getSimpleName();

    private static CacheManager instance = null;
    private Context context = null;

    // 单类图片内存存储缓存
    private static Map memoryCache = null;

    private CacheDatabase database = null;

    private static String cacheDirPath = "";

    /**
     * Serializes file reads, writes and deletions, and the reassignment of cacheDirPath.
     */
    private Object lock = new Object();

    private CacheTrimTask cleanTask;
    private ClearCacheTask clearTask;

    /**
     * 构造方法
     *
     * @param context
     */
    private CacheManager(Context context) {
        this.context = context;
        // The map is static but created here, so it exists only once the singleton has been built.
        // The synchronized wrapper lets getObject and the remove methods use it without holding
        // the manager's monitor.
        memoryCache = Collections.synchronizedMap(new HashMap());

        database = new CacheDatabase(context);
        // Opening the database in the constructor means the first getInstance call does disk work
        // on the calling thread.
        database.open();

        cacheDirPath = ensureCacheDir();
    }

    /**
     * 获取实例对象
     *
     * @return
     */
    public synchronized static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(QKApplication.getAppContext());
        }
        return instance;
    }

    private String ensureCacheDir() {
        // Builds qieke/cache under external storage and creates missing directories; the path is
        // returned even if mkdirs fails.
        StringBuilder sb = new StringBuilder("qieke" + File.separator + "cache");
        File pathFile = new File(Environment.getExternalStorageDirectory(), sb.toString());

        if (!pathFile.exists() || !pathFile.isDirectory())
            pathFile.mkdirs();
        return pathFile.getAbsolutePath();
    }

    public synchronized void put(String key, byte[] data) {
        // Null or empty keys and data are ignored. The split is strict: 3072 bytes stay inline,
        // and 3073 go to a file. The row is written before the file, so a failed file write leaves
        // a flag-1 row without a readable file, and get removes it later.
        if (data == null || data.length == 0 || key == null || key.length() == 0)
            return;

        String formatKey = ScreenUtil.removeSessionParams(key);
        if (data.length > 3 * 1024) {
            if (!database.exists(formatKey))
                database.insert(formatKey, data, true);
            else
                database.update(formatKey, data, true);

            // 存储在硬盘中
            final String path = formatKey + ".dat";
            synchronized (lock) {
                String filePath;

                // This storage choice must match readFile and deleteFile: qieke/cache on external
                // storage when it is mounted and hasLargeStorage is false, otherwise the app's
                // internal cache directory. If the choice flips between a write and a read, the
                // file is not found and get deletes the entry.
                if (QKApplication.isExternalStorageMounted() && !QKApplication.hasLargeStorage()) {
                    cacheDirPath = ensureCacheDir();
                    filePath = cacheDirPath + File.separator + path;
                } else {
                    filePath = context.getCacheDir() + File.separator + path;
                }

                BufferedOutputStream bos = null;
                try {
                    File file = new File(filePath);
                    if (!file.exists())
                        file.createNewFile();

                    // FileOutputStream truncates an existing file, so an update replaces the old
                    // contents completely.
                    bos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    bos.write(data);
                    bos.flush();
                } catch (FileNotFoundException e) {
                    Logger.getInstance().debug(TAG, e);
                } catch (IOException e) {
                    Logger.getInstance().debug(TAG, e);
                } finally {
                    if (bos != null)
                        try {
                            bos.close();
                        } catch (IOException e) {
                            Logger.getInstance().debug(TAG, e);
                        }
                }
            }
            Logger.getInstance().debug(TAG, "Write [ " + path + "][" + data.length + "]");
        } else {
            if (!database.exists(formatKey))
                database.insert(formatKey, data, false);
            else
                database.update(formatKey, data, false);
        }
    }

    public synchronized byte[] get(String key) {
        // Returns null when the key has no row, the flag is neither 0 nor 1, reading fails, or an
        // exception is thrown. Flag 1 reads "<key>.dat", and flag 0 takes the blob from the row.
        byte[] result = null;

        String formatKey = ScreenUtil.removeSessionParams(key);
        String[] columns = new String[]{CacheDatabase.COLUMN_CONTENT,
                CacheDatabase.COLUMN_CONTENT_LEN, CacheDatabase.COLUMN_FLAG};
        String where = CacheDatabase.COLUMN_KEY + " = ?";

        Cursor cursor = database.queryContent(formatKey, columns, where);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    String fileName = null;

                    int flag = cursor.getInt(cursor
                            .getColumnIndex(CacheDatabase.COLUMN_FLAG));

                    if (1 == flag) {
                        fileName = formatKey + ".dat";
                        int size = cursor.getInt(cursor
                                .getColumnIndex(CacheDatabase.COLUMN_CONTENT_LEN));
                        Logger.getInstance().debug(TAG, "Read [ " + fileName + "][" + size + "]");

                        result = readFile(fileName);
                    } else if (0 == flag) {
                        result = cursor
                                .getBlob(cursor
                                        .getColumnIndex(CacheDatabase.COLUMN_CONTENT));
                    } else {
                        return null;
                    }

                    // 未成功读取文件，删除该row
                    if (result == null) {
                        if (1 == flag)
                            deleteFile(fileName);

                        database.delete(formatKey);
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return result;
    }

    /**
     * Deletes the row and, when its flag is 1, the file too; rows with any other flag stay in
     * place, and the memory map is not touched.
     */
    public synchronized void removeFromDisk(String key) {
        key = ScreenUtil.removeSessionParams(key);

        String[] columns = new String[]{CacheDatabase.COLUMN_CONTENT,
                CacheDatabase.COLUMN_CONTENT_LEN, CacheDatabase.COLUMN_FLAG};
        String where = CacheDatabase.COLUMN_KEY + " = ?";
        Cursor cursor = database.queryContent(key, columns, where);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    int flag = cursor.getInt(cursor
                            .getColumnIndex(CacheDatabase.COLUMN_FLAG));

                    if (1 == flag) {
                        deleteFile(key + ".dat");
                        database.delete(key);
                    } else if (0 == flag) {
                        database.delete(key);
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * 开始data清理任务，Asynchronously
     */
    public synchronized void startClean(long threshold) {
        // Only one trim task runs at a time: calls made while one is pending or running are
        // dropped together with their threshold.
        if (cleanTask == null
                || cleanTask.getStatus() == AsyncTask.Status.FINISHED) {
            cleanTask = new CacheTrimTask(this);
            cleanTask.execute(new Long[]{threshold});
        }
    }

    /**
     * 开始data清空任务，Asynchronously
     */
    public synchronized void startClear() {
        // Like startClean, a request is ignored while an earlier clear task has not finished.
        if (clearTask == null
                || clearTask.getStatus() == AsyncTask.Status.FINISHED) {
            clearTask = new ClearCacheTask(this);
            clearTask.execute(new Void[0]);
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks. A missing or unreadable file yields null, which
     * get treats as a broken entry.
     */
    private byte[] readFile(String fileName) {
        byte[] result = null;

        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;

        synchronized (lock) {
            String filePath;
            if (QKApplication.isExternalStorageMounted() && !QKApplication.hasLargeStorage()) {
                cacheDirPath = ensureCacheDir();
                filePath = cacheDirPath + File.separator + fileName;
            } else {
                filePath = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
            }

            try {
                bis = new BufferedInputStream(new FileInputStream(filePath));
                bos = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = bis.read(buffer)) != -1)
                    bos.write(buffer, 0, len);
                result = bos.toByteArray();
            } catch (Exception e) {
                Logger.getInstance().debug(TAG, e);
            } finally {
                try {
                    if (bis != null)
                        bis.close();
                    if (bos != null)
                        bos.close();
                } catch (IOException e) {
                    Logger.getInstance().debug(TAG, e);
                }
            }
        }

        return result;
    }

    private void deleteFile(String fileName) {
        synchronized (lock) {
            String filePath;
            if (QKApplication.isExternalStorageMounted() && !QKApplication.hasLargeStorage()) {
                cacheDirPath = ensureCacheDir();
                filePath = cacheDirPath + File.separator + fileName;
            } else {
                filePath = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
            }

            File file = new File(filePath);
            // A missing file is ignored, so deleting twice is harmless.
            if (file.exists())
                file.delete();
        }
    }

    /**
     * Checks memory with the raw key, then falls back to get with the session-stripped key. Disk
     * hits are not added to the memory map, so repeated calls for a disk-only entry read it again
     * each time.
     */
    public LazyImage getObject(String key) {
        LazyImage result = null;

        if (key == null)
            return result;

        if ((result = (LazyImage) memoryCache.get(key)) == null) {
            byte[] data = get(key);
            if (data != null)
                result = new LazyImage(data);
        }
        return result;
    }

    /**
     * 内存中移除缓存实例
     *
     * @param key
     */
    public void removeFromMemory(String key) {
        if (key != null)
            memoryCache.remove(key);
    }

    /**
     * 移除缓存实例
     *
     * @param key
     * @param alsoFromDisk
     */
    public void removeEntry(String key, boolean alsoFromDisk) {
        if (key != null) {
            memoryCache.remove(key);
            if (alsoFromDisk)
                removeFromDisk(key);
        }
    }

    /**
     * 添加字节流data
     *
     * @param key
     * @param value
     */
    public final void putBytes(String key, byte[] value) {
        // Empty arrays are dropped here, and put repeats the check.
        if (value != null && value.length > 0)
            put(key, value);
    }

    /**
     * 添加图片data
     *
     * @param key
     * @param value
     * @param persistInvalidate
     * @param inMemory
     */
    public final void putObject(String key, Object value, boolean persistInvalidate, boolean inMemory) {
        // inMemory stores a LazyImage built from a byte array or from any other object.
        // persistInvalidate writes to disk only for a Bitmap (compressed at quality 100), a String
        // (platform default charset) or a byte[]; other types reach memory only.
        if (key == null || value == null) {
            Logger.getInstance().warn(TAG, "key or value is null, key=" + key + ",value=" + value);
            return;
        }
        if (inMemory) {
            if (value instanceof byte[]) {
                memoryCache.put(key, new LazyImage((byte[]) value));
            } else {
                memoryCache.put(key, new LazyImage(value));
            }
        }
        if (persistInvalidate) {
            if (value instanceof Bitmap) {
                byte[] data = ScreenUtil.compressBitmap((Bitmap) value, 100);
                put(key, data);
            } else if (value instanceof String) {
                put(key, ((String) value).getBytes());
            } else if (value instanceof byte[]) {
                put(key, (byte[]) value);
            }
        }
    }

    /**
     * 清理data
     *
     * @param threshold
     */
    public synchronized void cleanCache(long threshold) {
        // size is the summed contentLen of all rows. The limit is 100 MiB when external storage is
        // mounted or hasLargeStorage is true, otherwise 10 MiB.
        Cursor cursor = null;

        try {
            int size = database.totalContentLength();

            int maxCacheSize = (QKApplication.isExternalStorageMounted() || QKApplication.hasLargeStorage())
                    ? 100 * 1024 * 1024 : 10 * 1024 * 1024;

            // When the total is 0, or free internal space is under 10 MiB, control falls through
            // to startClear, which wipes everything in the background.
            if (0 != size) {
                File dataDir = Environment.getDataDirectory();
                StatFs sf = new StatFs(dataDir.getPath());
                long blockSize = sf.getBlockSize();

                // With at least 10 MiB free, the method returns without trimming when size is
                // under the limit and either size is under 100 KiB or threshold exceeds 20 MiB.
                // With a 100 MiB limit and threshold 0, a size of 50 MiB goes on to trimming,
                // while 50 KiB returns.
                if (sf.getAvailableBlocks() * blockSize >= 10 * 1024 * 1024) {
                    // 缓存未超限时不清理
                    if (size != 0 && size < maxCacheSize
                            && (size < 100 * 1024 || threshold > 20 * 1024 * 1024))
                        return;

                    // 删除较旧的一半data
                    long maxTime = database.queryExtremeAlterTime(true);
                    long minTime = database.queryExtremeAlterTime(false);
                    // For a max of 1000 and a min of 200, midTime is 600, so rows stamped from 200
                    // through 600 are trimmed.
                    long midTime = (maxTime - minTime) / 2 + minTime;
                    // Only file-backed keys come back here, and the loop deletes their files. The
                    // SQL below removes inline and file rows alike in the same range, but it runs
                    // only when at least one file-backed key was found.
                    cursor = database.queryKeysInRange(midTime, minTime);
                    if (cursor != null && cursor.getCount() > 0) {
                        Logger.getInstance().debug(TAG,
                                "Start clean cache," + cursor.getCount() + " rows to clean.");
                        do {
                            deleteFile(ScreenUtil.removeSessionParams(cursor.getString(cursor
                                    .getColumnIndex(CacheDatabase.COLUMN_KEY))) + ".dat");
                        } while (cursor.moveToNext());
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from ").append(CacheDatabase.TABLE_NAME);
                        sql.append(" where ").append(CacheDatabase.COLUMN_ALTER_TIME).append(" <= '%d'");
                        sql.append(" and ").append(CacheDatabase.COLUMN_ALTER_TIME).append(" >= '%d'");
                        // The %d values are written as quoted literals to compare against the text
                        // alterTime column.
                        String deleteSql = String.format(sql.toString(), midTime, minTime);
                        database.database.execSQL(deleteSql);
                        Logger.getInstance().debug(TAG, "End clean cache.");
                    }
                    // This return is reached whether or not rows were trimmed, so startClear runs
                    // only in the zero-size or low-space cases.
                    return;
                }
            }

            startClear();
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    /**
     * data清空
     */
    public synchronized void clearAll() {
        // Runs under lock so no file read or write overlaps the wipe. ensureCacheDir recreates the
        // external directory so it can be listed; its files and then the directory itself are
        // deleted.
        synchronized (lock) {
            cacheDirPath = ensureCacheDir();
            File mCacheDir = new File(cacheDirPath);
            String[] files = mCacheDir.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = new File(mCacheDir, files[i]);
                    Logger.getInstance().debug(TAG, "Deleting: " + f);
                    f.delete();
                }
            }
            mCacheDir.delete();

            File internalDir = context.getCacheDir();
            files = internalDir.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = new File(internalDir, files[i]);
                    Logger.getInstance().debug(TAG, "Deleting: " + f);
                    // Subdirectories of the internal cache are emptied one level deep before
                    // deletion, since File.delete removes only empty directories.
                    if (f.isDirectory()) {
                        String[] filesChild = f.list();
                        if (filesChild != null) {
                            for (int j = 0; j < filesChild.length; j++) {
                                File fFile = new File(f, filesChild[j]);
                                Logger.getInstance().debug(TAG, "Deleting: " + fFile);
                                fFile.delete();
                            }
                        }
                    }
                    f.delete();
                }
            }
            // Resetting the table afterward leaves no row pointing at a deleted file.
            database.reset();
        }
    }
}
