/*
 * Stores cache entries in an SQLite table keyed by cacheKey, with a modification time, the byte
 * length, a flag saying whether the bytes sit in the row or in a file, and the bytes themselves
 * for in-row entries. open must run before any other method, because every query and write goes
 * through the database field it sets. Each write stamps the row with the current time, which the
 * extreme-time and range queries later use to find older rows. Except in reset, failures are
 * logged and turned into 0, false or null results rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class CacheDatabase {

    private static final String TAG = CacheDatabase.class.getSimpleName();

    /** flag, 内容存储在数据库中 */
    public static int FLAG_INLINE = 0;
    /** flag, 此标志存储在文件系统中 */
    public static int FLAG_FILE = 1;

    static final String DB_NAME = "cache.db";
    public static final String TABLE_NAME = "cache";
    public static final String COLUMN_KEY = "cacheKey";
    public static final String COLUMN_ALTER_TIME = "alterTime";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_CONTENT_LEN = "contentLen";
    public static final String COLUMN_FLAG = "flag";
    /**
     * The key column is the primary key, so a second insert with the same key fails; callers check
     * exists first and call update instead.
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_ALTER_TIME
            + " TEXT, " + COLUMN_CONTENT + " BLOB, " + COLUMN_CONTENT_LEN
            + " INTEGER, " + COLUMN_FLAG + " INTEGER)";

    private Context context = null;
    /**
     * Public because CacheManager runs raw SQL on it directly; it stays null until open is called.
     */
    public SQLiteDatabase database = null;
    private CacheDatabaseHelper dbHelper = null;

    public CacheDatabase(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库
     *
     */
    public void open() {
        dbHelper = new CacheDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 添加data
     *
     * @param data
     * @return
     */
    public long insert(String key, byte[] data, boolean onFile) {
        // The flag column gets the boolean as 1 for file-backed and 0 for inline. Only inline
        // entries store their bytes, but contentLen always records data.length, so a 4000-byte
        // file entry still counts 4000 toward totalContentLength. The result is the insert result,
        // or 0 when an exception escapes.
        ContentValues values = new ContentValues();

        values.put(COLUMN_ALTER_TIME, getEpochMillis());

        values.put(COLUMN_KEY, key);

        values.put(COLUMN_CONTENT_LEN, data.length);

        values.put(COLUMN_FLAG, onFile);
        if (!onFile)
            values.put(COLUMN_CONTENT, data);

        long result = 0;
        try {
            result = database.insert(TABLE_NAME, COLUMN_KEY, values);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }

        return result;
    }

    /**
     * 删除data
     *
     * @param key
     */
    public void delete(String key) {
        String where = COLUMN_KEY + " = ?";
        String[] whereArgs = new String[]{key};

        try {
            database.delete(TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
    }

    /**
     * 重置data
     *
     */
    public void reset() {
        // Dropping and recreating the table removes every row at once, including rows for
        // file-backed entries whose files this method leaves alone.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        database.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * 查询表中alterTiem的最大or小值
     *
     * @param isMax
     * @return
     */
    public long queryExtremeAlterTime(boolean isMax) {
        // Takes the max or min of alterTime over the whole table; with no rows or on error the
        // result stays 0.
        long result = 0;
        Cursor cursor = null;
        try {
            String[] columns;
            if (isMax)
                columns = new String[]{"max(" + COLUMN_ALTER_TIME + ")"};
            else
                columns = new String[]{"min(" + COLUMN_ALTER_TIME + ")"};

            cursor = database.query(true, TABLE_NAME, columns, null, null, null,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst())
                result = cursor.getLong(0);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * The cursor comes back already on its first row, and the caller must close it; null is
     * returned only when the query throws. The where clause must hold exactly one placeholder,
     * which is bound to key.
     */
    public Cursor queryContent(String key, String[] columns, String where) {
        Cursor cursor = null;
        try {
            cursor = database.query(true, TABLE_NAME, columns, where, new String[]{key},
                    null, null, null, null);
            if (cursor != null)
                cursor.moveToFirst();
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        return cursor;
    }

    /**
     * alterTiem时间段内data的key
     *
     * @param fromTime
     * @param toTime
     * @return
     */
    public Cursor queryKeysInRange(long fromTime, long toTime) {
        // fromTime is the upper bound and toTime the lower one, so (600, 200) returns keys whose
        // alterTime lies from 200 to 600 inclusive. Only file-backed rows (flag 1) are returned.
        String from = Long.toString(fromTime);
        String to = Long.toString(toTime);

        Cursor cursor = null;
        try {
            String where = COLUMN_ALTER_TIME + " <= ? and " + COLUMN_ALTER_TIME
                    + " >= ? and " + COLUMN_FLAG + " = ?";

            cursor = database.query(true, TABLE_NAME, new String[]{
                    COLUMN_KEY}, where,
                    new String[]{from, to, "1"}, null,
                    null, null, null);
            if (cursor != null)
                cursor.moveToFirst();
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }

        return cursor;
    }

    public boolean exists(String key) {
        Cursor cursor = null;
        try {
            String where = COLUMN_KEY + " = ?";

            cursor = database.query(true, TABLE_NAME, new String[]{
                    COLUMN_CONTENT}, where,
                    new String[]{key}, null,
                    null, null, null);
            // The cursor is closed in finally even on this early return.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    /**
     * 更新data
     *
     * @param key
     * @param data
     * @return
     */
    public boolean update(String key, byte[] data, boolean onFile) {
        // Writes the same columns as insert except the key, so moving an entry between inline and
        // file storage also rewrites its flag. The content column is left unchanged when onFile is
        // true. Returns true only when at least one row changed, and false on error.
        boolean result = true;
        ContentValues values = new ContentValues();

        values.put(COLUMN_ALTER_TIME, getEpochMillis());
        values.put(COLUMN_CONTENT_LEN, data.length);
        values.put(COLUMN_FLAG, onFile);
        if (!onFile)
            values.put(COLUMN_CONTENT, data);
        try {
            String where = COLUMN_KEY + " = ?";
            result = database.update(TABLE_NAME, values, where,
                    new String[]{key}) > 0;
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
            result = false;
        }

        return result;
    }

    /**
     * return data大小
     *
     * @return
     */
    public int totalContentLength() {
        int result = 0;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"sum(" + COLUMN_CONTENT_LEN + ")"};

            cursor = database.query(true, TABLE_NAME, columns, null, null, null,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst())
                result = cursor.getInt(0);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * return当前时间与本地时间19700101的毫秒差
     *
     * @return
     */
    private long getEpochMillis() {
        // Subtracts local 1970-01-01 00:00:00, taken from the same Calendar, from the current
        // time, so the value is counted from local midnight rather than from the UTC epoch.
        Calendar localCal = Calendar.getInstance();

        long result = localCal.getTimeInMillis();
        localCal.set(Calendar.YEAR, 1970);
        localCal.set(1970, Calendar.JANUARY, 1, 0, 0, 0);

        return result - localCal.getTimeInMillis();
    }
}
