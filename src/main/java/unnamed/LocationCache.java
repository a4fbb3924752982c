/*
 * Stores location readings in a SQLite database, one row per cell tower or Wi-Fi access point, and
 * lets callers read them back oldest first and prune them by time. save turns a LocationInfo
 * record into one "|"-separated line per cell and per Wi-Fi entry and passes each to
 * insertOrUpdate. insertOrUpdate keeps a key row with the strength and accuracy stored for that
 * identity, and it replaces the stored line only when the new reading wins under its rules. One
 * lock serializes inserts, reads and deletes on the shared connection, and both tables are wiped
 * once the key table reaches MAX_ROWS. The instance is a lazily created singleton built with the
 * application context.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.qieke.QKApplication;

import java.util.ArrayList;

public class LocationCache {

    private static final String TAG = LocationCache.class.getSimpleName();

    /**
     * Created on the first getInstance call; the constructor opens the database right away, so
     * that first call does disk work.
     */
    private static LocationCache instance = null;
    private LocationDatabase database = null;

    // Database parameters
    private static final int MAX_ROWS = 1000;
    /**
     * Cached number of rows in the key table. The value -1 means it has not been counted yet, so
     * the first insertOrUpdate asks the database and later inserts only increment it.
     */
    private int rowCount = -1;

    /**
     * Guards the database and rowCount across threads in insertOrUpdate, getRecentData and
     * deleteBefore.
     */
    private Object lock = new Object();

    // SQL arrays
    private final String[] keyColumns;

    private final String[] dataColumns;

    /**
     * Constructor.
     *
     * @param context A valid and active context.
     */
    private LocationCache(Context context) {
        // Initialize database
        database = new LocationDatabase(context);
        database.open();

        // Initialize SQL arrays
        keyColumns = new String[] {
                LocationDatabase.COLUMN_ID, LocationDatabase.COLUMN_LOG_TYPE, LocationDatabase.COLUMN_LOC_SOURCE,
                LocationDatabase.COLUMN_STRENGTH, LocationDatabase.COLUMN_ACCURACY
        };
        // Columns read from the data table; getRecentData uses content and time.
        dataColumns = new String[] {LocationDatabase.COLUMN_ID, LocationDatabase.COLUMN_CONTENT, LocationDatabase.COLUMN_TIME};
    }

    /**
     * Returns an instance to the singleton.
     *
     * @return The singleton instance.
     */
    synchronized public static LocationCache getInstance() {
        // getInstance is synchronized, so two threads cannot both create an instance.
        if (instance == null) {
            instance = new LocationCache(QKApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Builds a "|"-separated log line for every cell and Wi-Fi entry of the record and stores it, keyed by
     * the cell or Wi-Fi identity. Entries whose strength or the record's accuracy is "-" are skipped.
     *
     * @param record record
     */
    public void save(LocationInfo record) {
        if (record != null) {
            try {
                // Date and time fields, shared by every line built from this record.
                StringBuffer t = new StringBuffer();
                t.append(ScreenUtil.getCurrentDate()).append("|");
                t.append(ScreenUtil.getCurrentTime()).append("|");
                // Position fields of the record, appended to every line in this order: latitude,
                // longitude, altitude, speed, accuracy.
                StringBuffer lhead = new StringBuffer();
                lhead.append(record.latitude).append("|");
                lhead.append(record.longitude).append("|");
                lhead.append(record.altitude).append("|");
                lhead.append(record.speed).append("|");
                lhead.append(record.accuracy).append("|");
                if (record.cellInfos != null && record.cellInfos.size() > 0) {
                    int cellSize = record.cellInfos.size();
                    for (int i = 0; i < cellSize; i++){
                        CellInfo cellInfo = (CellInfo) record.cellInfos.get(i);
                        StringBuffer buff = new StringBuffer();
                        int logType = -1;
                        // Cells of type 1 are logged with log type 2, and every other type with
                        // log type 3; the log type also picks the identity fields used as key
                        // below.
                        if (cellInfo.type == 1) {
                            logType = 2;
                            buff.append(2).append("|");
                        }else {
                            logType = 3;
                            buff.append(3).append("|");
                        }
                        buff.append(t);
                        // The count written here is the number of cells in the record, not the
                        // index of this entry.
                        buff.append(cellSize).append("|");
                        buff.append(lhead);
                        StringBuffer keyBuff = new StringBuffer();
                        if (cellInfo.type == 1) {
                            buff.append(cellInfo.lac).append("|");
                            buff.append(cellInfo.cid).append("|");
                            // Type 1 cells are keyed as lac|cid, for example "100|200"; other
                            // cells are keyed as sid|nid|bid.
                            keyBuff.append(cellInfo.lac).append("|");
                            keyBuff.append(cellInfo.cid);
                        }else {
                            buff.append(cellInfo.sid).append("|");
                            buff.append(cellInfo.nid).append("|");
                            buff.append(cellInfo.bid).append("|");
                            keyBuff.append(cellInfo.sid).append("|");
                            keyBuff.append(cellInfo.nid).append("|");
                            keyBuff.append(cellInfo.bid);
                        }
                        buff.append(cellInfo.mcc).append("|");
                        buff.append(cellInfo.mnc).append("|");
                        buff.append(cellInfo.type).append("|");
                        buff.append(cellInfo.strength).append("|");
                        buff.append("-").append("|");
                        buff.append(record.type);
                        // Entries with "-" as strength or record accuracy are skipped, since both
                        // values are parsed as numbers for insertOrUpdate. Any other non-numeric
                        // text throws, and the catch below then ends the whole save.
                        if (!cellInfo.strength.equals("-") && !record.accuracy.equals("-")){
                            insertOrUpdate(keyBuff.toString(), Integer.parseInt(cellInfo.strength), Float
                                    .parseFloat(record.accuracy), logType, record.type, buff.toString());
                        }
                    }
                }
                if (record.wifiInfos != null && record.wifiInfos.size() > 0) {
                    int wifiSize = record.wifiInfos.size();
                    // Prefix shared by all Wi-Fi lines: log type 1, date, time, the number of
                    // Wi-Fi entries and the position fields.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(1).append("|");
                    buffer.append(t);
                    buffer.append(wifiSize).append("|");
                    buffer.append(lhead);
                    for (int i = 0; i < wifiSize; i++){
                        StringBuffer buff = new StringBuffer();
                        DisplayStrings str = (DisplayStrings) record.wifiInfos.get(i);
                        buff.append(buffer);
                        buff.append(str.strength).append("|");
                        buff.append(str.mac).append("|");
                        buff.append(str.ssid).append("|");
                        buff.append("-").append("|");
                        buff.append(str.frequency).append("|");
                        buff.append(record.type);
                        // Wi-Fi entries are keyed by MAC address alone and always use log type 1.
                        if (!str.strength.equals("-") && !record.accuracy.equals("-"))
                            insertOrUpdate(str.mac, Integer.parseInt(str.strength), Float
                                    .parseFloat(record.accuracy), 1, record.type, buff.toString());
                    }
                }
            } catch (Exception e) {
               
                // Entries stored before the exception stay stored; the remaining entries of this
                // record are not processed.
                Logger.getInstance().error(TAG, e);
            }
        }
    }
    
    /**
     * Decides whether a reading for id should replace the stored one, then writes the key row (log
     * type, source, strength, accuracy) and the data row holding content passed through
     * ScreenUtil.encryptText, inserting either row when it is missing. Returns true whenever no
     * exception occurred, including when nothing was written because the stored reading was kept.
     */
    private boolean insertOrUpdate(String id, int strength, float accuracy, int logType, int locSource, String content){
        synchronized (lock) {
            // Let's see if we shouldn't clean the database
            if (rowCount == -1) {
                rowCount = countRows();
            }
            // Once the key table holds MAX_ROWS (1000) rows, both tables are dropped and
            // recreated, so every stored line is lost, not only the oldest, and the counter
            // restarts at 0.
            if (rowCount >= MAX_ROWS) {
                try {
                    database.resetTable(LocationDatabase.TABLE_KEY);
                    database.resetTable(LocationDatabase.TABLE_DATA);
                    rowCount = 0;
                } catch (Exception e) {
                    Logger.getInstance().error(TAG, e);
                }
            }
            
            Cursor k = null;
            Cursor d = null;
            boolean result = false;
            try {
                // Let's see if the key already exists
                String whereClause = LocationDatabase.COLUMN_ID + " = ?";
                k = database.query(LocationDatabase.TABLE_KEY, keyColumns, whereClause, new String[] {id}, null, 0);
                boolean insert = false;
                boolean update = false;
                // A key row means a reading for this identity already exists; the rules below
                // decide whether the new one replaces it.
                if (k != null && k.getCount() > 0) {
                    // we've got a key, and therefore existing data
                    k.moveToFirst();
                    int oldLogSource = k.getInt(k.getColumnIndex(LocationDatabase.COLUMN_LOC_SOURCE));
                    int oldStrength = k.getInt(k.getColumnIndex(LocationDatabase.COLUMN_STRENGTH));
                    float oldAccuracy = k.getFloat(k.getColumnIndex(LocationDatabase.COLUMN_ACCURACY));
                    // A reading from location source 1 always replaces a stored reading from any
                    // other source.
                    if (oldLogSource != locSource && locSource == 1) {
                        update = true;
                    } else {
                        if (locSource == 1) {
                            // Wi-Fi from source 1: a lower accuracy value wins, and when accuracy
                            // is equal a higher strength wins. Stored accuracy 20.0 with new 15.0
                            // gives an update.
                            if (logType == 1) {
                                if (oldAccuracy > accuracy) {
                                    update = true;
                                } else if (oldAccuracy == accuracy && oldStrength < strength) {
                                    update = true;
                                }
                            } else {
                                // Cells from source 1: when either strength is 99, strength is
                                // ignored and only a lower accuracy value wins. Otherwise a higher
                                // strength wins, and failing that a lower accuracy value; stored
                                // strength 10, accuracy 30 against new strength 8, accuracy 20
                                // still updates, by accuracy.
                                if (oldStrength == 99 || strength == 99) {
                                    if (oldAccuracy > accuracy) {
                                        update = true;
                                    }
                                } else {
                                    if (oldStrength < strength) {
                                        update = true;
                                    } else {
                                        if (oldAccuracy > accuracy)
                                        {
                                            update = true;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any other source: a lower accuracy value wins, and on a tie a higher
                            // strength wins unless either strength is 99.
                            if (oldAccuracy > accuracy) {
                                update = true;
                            } else {
                                if (oldAccuracy == accuracy && oldStrength != 99 && strength != 99) {
                                    if (oldStrength < strength) {
                                        update = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // New identity: a key row is inserted, and update is set too, so the data row
                    // is written below.
                    insert = true;
                    update = true;
                }
                if (insert) {
                    ContentValues values = new ContentValues();
                    values.put(LocationDatabase.COLUMN_ID, id);
                    values.put(LocationDatabase.COLUMN_LOG_TYPE, logType);
                    values.put(LocationDatabase.COLUMN_LOC_SOURCE, locSource);
                    values.put(LocationDatabase.COLUMN_STRENGTH, strength);
                    values.put(LocationDatabase.COLUMN_ACCURACY, accuracy);
                    database.insert(LocationDatabase.TABLE_KEY, values);
                    // The counter grows only on key-table inserts; updates leave it unchanged.
                    rowCount++;
                }else if(update){
                    ContentValues values = new ContentValues();
                    values.put(LocationDatabase.COLUMN_LOG_TYPE, logType);
                    values.put(LocationDatabase.COLUMN_LOC_SOURCE, locSource);
                    values.put(LocationDatabase.COLUMN_STRENGTH, strength);
                    values.put(LocationDatabase.COLUMN_ACCURACY, accuracy);
                    String where = LocationDatabase.COLUMN_ID + " = ?";
                    database.update(LocationDatabase.TABLE_KEY, values, where, new String[] {id});
                }
                
                // The data row is written only when the key row was inserted or updated, so it
                // holds the line of the reading kept in the key row.
                String enContent = null;
                if (update){
                    enContent = ScreenUtil.encryptText(content);
                    String dataWhere = LocationDatabase.COLUMN_ID + " = ?";
                    d = database.query(LocationDatabase.TABLE_DATA, dataColumns, dataWhere, new String[] {id}, null, 0);
                    // A data row can be missing even when the key row exists, because deleteBefore
                    // removes data rows only, so this write checks on its own.
                    if (d != null && d.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put(LocationDatabase.COLUMN_CONTENT, enContent);
                        // Write time in milliseconds; getRecentData sorts by it and deleteBefore
                        // compares against it.
                        values.put(LocationDatabase.COLUMN_TIME, System.currentTimeMillis());
                        database.update(LocationDatabase.TABLE_DATA, values, dataWhere, new String[] {id});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(LocationDatabase.COLUMN_ID, id);
                        values.put(LocationDatabase.COLUMN_CONTENT, enContent);
                        values.put(LocationDatabase.COLUMN_TIME, System.currentTimeMillis());
                        database.insert(LocationDatabase.TABLE_DATA, values);
                    }
                }
                
                result = true;
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e);
            } finally {
                // Both cursors are closed even when a query or a write throws.
                if (k != null) {
                    k.close();
                }
                if (d != null) {
                    d.close();
                }
            }
            return result;
        }
    }

    /**
     * Returns stored data rows, oldest first, as content and time pairs.
     *
     * @param rowCount The number of rows to return; no limit if not positive
     * @return The stored rows.
     */
    public ArrayList getRecentData(int rowCount) {
        synchronized (lock) {
            ArrayList<String[]> list = new ArrayList<String[]>();
            Cursor c = null;
            try {
                // Get results
                String orderBy = LocationDatabase.COLUMN_TIME + " asc";
                // Oldest rows come first. The parameter shadows the row-counter field, and it
                // limits how many rows are returned; 0 or less returns all of them through
                // LocationDatabase.query.
                c = database.query(LocationDatabase.TABLE_DATA, dataColumns, null, null, orderBy, rowCount);
                if (c != null) {
                    if (c.getCount() > 0) {
                        if (c.moveToFirst() != false) {
                            do {
                                // Each entry is {content, time}: content is the line as stored
                                // after encryptText, and time is the millisecond value as text.
                                String[] data = new String[] {"", ""};
                                data[0] = c.getString(c.getColumnIndex(LocationDatabase.COLUMN_CONTENT));
                                data[1] = c.getString(c.getColumnIndex(LocationDatabase.COLUMN_TIME));
                                list.add(data);
                            } while(c.moveToNext() != false);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // The list is empty when the table is empty or the query fails.
            return list;
        }
    }

    /**
     * Deletes rows of the data table whose time is at or before the given time.
     *
     * @param date Date
     */
    public void deleteBefore(long date) {
        synchronized (lock) {
            try {
                StringBuffer dataWhere = new StringBuffer();
                // The time is bound as a string argument. deleteBefore(System.currentTimeMillis())
                // removes every data row written so far, but key rows stay, so their stored
                // readings still decide later updates.
                dataWhere.append(LocationDatabase.COLUMN_TIME).append(" <= ?");
                database.delete(LocationDatabase.TABLE_DATA, dataWhere.toString(),
                        new String[] {String.valueOf(date)});
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e); 
            }
        }
    }

    /**
     * Counts key-table rows; on error it logs and returns 0, so the size check then starts from
     * zero.
     */
    private int countRows() {
        // Get a count of rows
        int numRows = 0;
        try {
            numRows = database.countRows(LocationDatabase.TABLE_KEY);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }

        return numRows;
    }
}
