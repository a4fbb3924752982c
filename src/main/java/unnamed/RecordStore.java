/*
 * Keeps a local store of location observations keyed by cell or entry id, plus static helpers for
 * a separate statistics database. saveUpload turns a LocationInfo2 into one pipe-separated line
 * per cell item and per ranked entry and passes each line to saveRecord. saveRecord keeps the best
 * upload type, priority and accuracy for each key in table_1 and writes the line into table_2 when
 * the key is new or the observation is better. queryRecords reads table_2 oldest first, and
 * deleteBefore trims it by time. One instance from getInstance shares a LocalDb and a lock, so
 * these table operations do not interleave.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordStore
{
  private static final String TAG = RecordStore.class.getName();
  private LocalDb db = null;
  /**
   * -1 means table_1 has not been counted yet; after counting, only inserts increase it, and the
   * cap check reads it.
   */
  private int recordCount = -1;
  private String[] table2Columns;
  private String[] table1Columns;
  /**
   * Guards db and recordCount across threads; it is separate from the class monitor that
   * getInstance uses.
   */
  private Object lock;
  private static RecordStore instance = null;
  
  private RecordStore(Context context)
  {
    this.lock = new Object();
    this.db = new LocalDb(context);
    this.db.open();
    this.table1Columns = new String[] { LocalDb.COLUMN_ID, LocalDb.COLUMN_DATA_TYPE, LocalDb.COLUMN_UPLOAD_TYPE, LocalDb.COLUMN_PRIORITY, LocalDb.COLUMN_ACCURACY };
    this.table2Columns = new String[] { LocalDb.COLUMN_ID, LocalDb.COLUMN_DATA, LocalDb.COLUMN_TIME };
  }

  private int countRecords()
  {
    // Returns the table_1 row count, or 0 if counting fails.
    int cursor = 0;
    try {
      cursor = this.db.countRows("table_1");
    } catch (Exception localException) {
      // ignored
    }
    return cursor;
  }

  /**
   * Only the first caller's Context is used; later calls return the same instance, whose LocalDb
   * was opened in the constructor.
   */
  public static synchronized RecordStore getInstance(Context context)
  {
    if (instance == null) {
      instance = new RecordStore(context);
    }
    return instance;
  }

  /**
   * 保存记录到table_1；新记录或更优记录时同时将数据写入table_2。
   */
  private boolean saveRecord(String id, int priority, float accuracy, int dataType, int uploadType, String data)
  {
    boolean flag;
    synchronized (this.lock) {
      boolean required = false;
      // Counted lazily, once per instance.
      if (this.recordCount == -1) this.recordCount = countRecords();
      // At 3000 records both tables are dropped together and the counter is reset. If recreating a
      // table throws, the count stays at or above 3000 and the next save tries again.
      if (this.recordCount >= 3000) {
          try
          {
            this.db.recreateTable("table_1");
            this.db.recreateTable("table_2");
            this.recordCount = 0;
          } catch (Exception e) {
            // ignored
          }
      }
      Cursor cursor = null; Cursor secondCursor = null;
      try {
        String sqlString = String.valueOf(LocalDb.COLUMN_ID) + " = ?";
        String[] conditionValues = { id };

        cursor = this.db.queryRows("table_1", this.table1Columns, sqlString, conditionValues, null, 0);
        boolean insertFlag = false;
        boolean updateFlag = false;
        // For an existing key, the stored values are compared with the new ones, where a smaller
        // accuracy and a larger priority count as better. A key with no row is inserted, and its
        // data is always written.
        if ((cursor != null) && (cursor.getCount() > 0)) {
          cursor.moveToFirst();
          int column2 = cursor.getInt(cursor.getColumnIndex(LocalDb.COLUMN_UPLOAD_TYPE));
          int column3 = cursor.getInt(cursor.getColumnIndex(LocalDb.COLUMN_PRIORITY));
          float column4 = cursor.getFloat(cursor.getColumnIndex(LocalDb.COLUMN_ACCURACY));
          // A new upload type of 1 replacing a different stored type wins regardless of accuracy
          // or priority.
          if ((column2 != uploadType) && (uploadType == 1))
          {
            updateFlag = true;
            required = true;
          } else if (uploadType == 1)
          {
            // Both upload types are 1 here. For dataType 1 (ranked entries), accuracy decides and
            // priority only breaks ties: stored 30.0 with priority 2 loses to new 30.0 with
            // priority 5, but it beats new 40.0 with priority 9.
            if (dataType == 1) {
              if (column4 > accuracy) {
                updateFlag = true;
                required = true;
              } else if ((column4 == accuracy) && (column3 < priority)) {
                updateFlag = true;
                required = true;
              }
              } else if ((column3 != 99) && (priority != 99)) {
                // For other data types, where neither priority is 99, priority is checked first:
                // stored -80 loses to new -70 even with worse accuracy. When the new priority is
                // not higher, a smaller accuracy still wins.
                if (column3 < priority)
                {
                  updateFlag = true;
                  required = true;
                }
                else if (column4 > accuracy) {
                  updateFlag = true;
                  required = true;
                }
              } else if (column4 > accuracy) {
                // When either priority is 99, only accuracy is compared.
                updateFlag = true;
                required = true;
              }
            } else if (column4 > accuracy) {
              // When the new upload type is not 1, a smaller accuracy wins; with equal accuracy, a
              // higher priority wins unless either priority is 99.
              updateFlag = true;
              required = true;
            } else if ((column4 == accuracy) && 
              (column3 != 99) && (priority != 99)) {
              if (column3 < priority) {
                updateFlag = true;
                required = true;
              }
            }
        } else {
          required = true;
          insertFlag = true;
        }
        if (insertFlag == true) {
          ContentValues cv = new ContentValues();
          cv.put(LocalDb.COLUMN_ID, id);
          cv.put(LocalDb.COLUMN_DATA_TYPE, Integer.valueOf(dataType));
          cv.put(LocalDb.COLUMN_UPLOAD_TYPE, Integer.valueOf(uploadType));
          cv.put(LocalDb.COLUMN_PRIORITY, Integer.valueOf(priority));
          cv.put(LocalDb.COLUMN_ACCURACY, Float.valueOf(accuracy));
          this.db.insertRow("table_1", cv);
          // Only inserts raise the counter, so it follows the number of table_1 rows that the cap
          // check relies on.
          this.recordCount += 1;
        }
        else if (updateFlag == true) {
          ContentValues cv = new ContentValues();

          cv.put(LocalDb.COLUMN_DATA_TYPE, Integer.valueOf(dataType));
          cv.put(LocalDb.COLUMN_UPLOAD_TYPE, Integer.valueOf(uploadType));
          cv.put(LocalDb.COLUMN_PRIORITY, Integer.valueOf(priority));
          cv.put(LocalDb.COLUMN_ACCURACY, Float.valueOf(accuracy));
          sqlString = String.valueOf(LocalDb.COLUMN_ID) + " = ?";
          String[] conditionValues1 = { id };
          this.db.updateRows("table_1", cv, sqlString, conditionValues1);
        }

        // Data is written only for a new or better observation; a worse one leaves the stored line
        // and its time unchanged.
        if (required == true) {
          data = AppInfoUtils.decrypt(data);
          String sql = String.valueOf(LocalDb.COLUMN_ID) + " = ?";
          String[] conditions = { id };
          secondCursor = this.db.queryRows("table_2", this.table2Columns, sql, conditions, null, 0);
          if ((secondCursor != null) && (secondCursor.getCount() > 0)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(LocalDb.COLUMN_DATA, data);
            // The time is set to now, so a rewritten key moves to the end of queryRecords'
            // oldest-first order.
            contentValues.put(LocalDb.COLUMN_TIME, Long.valueOf(System.currentTimeMillis()));
            this.db.updateRows("table_2", contentValues, sql, conditions);
          } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(LocalDb.COLUMN_ID, id);
            contentValues.put(LocalDb.COLUMN_DATA, data);
            contentValues.put(LocalDb.COLUMN_TIME, Long.valueOf(System.currentTimeMillis()));
            this.db.insertRow("table_2", contentValues);
          }
        }
        flag = true;
      } catch (Exception e) {
        // Any exception in the lookup or the writes gives false; the finally block closes both
        // cursors either way.
        flag = false;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        if (secondCursor != null) {
          secondCursor.close();
        }
      }
    }
    return flag;
  }

  public ArrayList queryRecords(int limit)
  {
    synchronized (this.lock) {
      ArrayList list = new ArrayList();
      Cursor cursor = null;
      try {
        // Rows are ordered oldest first, and at most limit rows are requested, with limit passed
        // as is to LocalDb.queryRows.
        cursor = this.db.queryRows("table_2", this.table2Columns, null, null, String.valueOf(LocalDb.COLUMN_TIME) + " asc", limit);
        if (cursor != null) {
          if ((cursor.getCount() > 0) && (cursor.moveToFirst()))
            do {
              // Each entry is {data, time}, with the millisecond time read back as a string.
              String[] item = { "", "" };
              item[0] = cursor.getString(cursor.getColumnIndex(LocalDb.COLUMN_DATA));
              item[1] = cursor.getString(cursor.getColumnIndex(LocalDb.COLUMN_TIME));
              list.add(item);
            }while (cursor.moveToNext());
        }
      }
      catch (Exception localException) {
        // ignored
      } finally {
        if (cursor != null)
          cursor.close();
      }
      // If reading fails, the entries read before the failure are returned.
      return list;
    }
  }

  /**
   * Removes table_2 lines whose time is at or before the given millisecond value. table_1 keeps
   * its best values per key, so a later save of an old key is still compared against them and
   * writes a line only if it is better.
   */
  public void deleteBefore(long time) {
	    synchronized (this.lock) {
	      try {
	        String sqlString = String.valueOf(LocalDb.COLUMN_TIME) + " <= ?";
	        String[] conditionValues = { String.valueOf(time) };
	        this.db.deleteRows("table_2", sqlString, conditionValues);
	      } catch (Exception localException) {
	        // ignored
	      }
	    }
  }

  public void saveUpload(LocationInfo2 locInfo)
  {
    // A null argument is ignored; every failure further on is swallowed by the outer catch.
    if (locInfo == null) {
      return;
    }
    try {
        StringBuffer singleBuffer = new StringBuffer();
        // This date|time| prefix and the location part below are shared by every line built from
        // this LocationInfo2.
        singleBuffer.append(AppInfoUtils.getCurrentDate()).append("|");
        singleBuffer.append(AppInfoUtils.getCurrentTime()).append("|");
        StringBuffer startBuffer = new StringBuffer();
        startBuffer.append(locInfo.latitude).append("|");
        startBuffer.append(locInfo.longitude).append("|");
        startBuffer.append(locInfo.altitude).append("|");
        startBuffer.append(locInfo.speed).append("|");
        startBuffer.append(locInfo.accuracy).append("|");
        if ((locInfo.items != null) && (locInfo.items.size() > 0)) {
            int size = locInfo.items.size();
            for (int i = 0; i < size; i++)
            {
              String uploadSubType = "";
              int dataType;
              String latitude = "";
              StringBuffer buffer = new StringBuffer();
              UploadRecord uploads = (UploadRecord)locInfo.items.get(i);
              // Type 1 items are keyed by "cid|lac" and saved with subtype and dataType 2.
              // All other items are keyed by "mcc|mnc|cid" and use 3.
              if (uploads.type == 1) {
                uploadSubType = "2";
                dataType = 2;
                latitude = new StringBuffer().append(uploads.cid).append("|").append(uploads.lac).toString();
              } else {
                uploadSubType = "3";
                dataType = 3;
                latitude = new StringBuffer().append(uploads.mcc).append("|").append(uploads.mnc).append("|").append(uploads.cid).toString();
              }
              // Line layout: subtype|date|time|item count|lat|lon|alt|speed|accuracy|key|item
              // time|session|type|rssi|-|location type.
              buffer.append(String.valueOf(uploadSubType)).append("|");
              buffer.append(singleBuffer);
              buffer.append(String.valueOf(size)).append("|");
              buffer.append(startBuffer);
              buffer.append(latitude).append("|");
              buffer.append(String.valueOf(uploads.time)).append("|");
              buffer.append(String.valueOf(uploads.sessionId)).append("|");
              buffer.append(String.valueOf(uploads.type)).append("|");
              buffer.append(String.valueOf(uploads.rssi)).append("|");
              buffer.append("-").append("|");
              buffer.append(locInfo.type);
              // Items whose rssi or accuracy is "-" are skipped. A non-numeric value makes
              // parseInt or parseFloat throw, and the outer catch then ends the whole call,
              // dropping the remaining items and every ranked entry.
              if ((!uploads.rssi.equals("-")) && (!locInfo.accuracy.equals("-")))
                this.saveRecord(latitude, Integer.parseInt(uploads.rssi), Float.parseFloat(locInfo.accuracy), dataType, locInfo.type, buffer.toString());
            }
          }
        // Ranked entries share one prefix, "1|date|time|count|location part|", and are saved under
        // their label with dataType 1 and the rank as priority.
        if ((locInfo.records != null) && (locInfo.records.size() > 0)) {
            String ID_1 = "1";
            int size = locInfo.records.size();
            StringBuffer buffer = new StringBuffer();
            buffer.append(ID_1).append("|");
            buffer.append(singleBuffer);
            buffer.append(String.valueOf(size)).append("|");
            buffer.append(startBuffer);

            for (int i = 0; i < size; i++) {
              StringBuffer recordBuffer = new StringBuffer();
              RankedEntry value = (RankedEntry)locInfo.records.get(i);
              // Each line is the prefix followed by rank|label|imageUrl|-|summary|location type.
              recordBuffer.append(buffer).append(String.valueOf(value.rank)).append("|");
              recordBuffer.append(String.valueOf(value.label)).append("|");
              recordBuffer.append(String.valueOf(value.imageUrl)).append("|");
              recordBuffer.append("-").append("|");
              recordBuffer.append(String.valueOf(value.summary)).append("|");
              recordBuffer.append(locInfo.type);
              // An entry is saved only when both its rank and the accuracy are present, that is,
              // neither is "-".
              if ((!value.rank.equals("-")) && (!locInfo.accuracy.equals("-")))
                this.saveRecord(value.label, Integer.parseInt(value.rank), Float.parseFloat(locInfo.accuracy), 1, locInfo.type, recordBuffer.toString());
            }
          }

    } catch (Exception e) {
      // ignored
    }
  }

  /**
   * The database file of the statistics records (table msg_body_record) that LogReporter keeps
   * apart from the location tables.
   */
  public static String getDbPath(Context context)
  {
    return new File(context.getFilesDir(), "msg_body_record.db").getAbsolutePath();
  }

  /**
   * Returns the stored statistics records in the order they were saved. A missing table or any
   * read failure gives the records read so far, or none.
   */
  public static List<LogRecord> loadRecords(Context context)
  {
    List<LogRecord> records = new ArrayList<LogRecord>();
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      // The file is opened, or created, on each call and closed in finally, so no connection is
      // kept between calls.
      database = SQLiteDatabase.openOrCreateDatabase(getDbPath(context), null);
      cursor = database.rawQuery("SELECT id, bodyContent, trySendTimes FROM msg_body_record ORDER BY id", null);
      while (cursor.moveToNext()) {
        records.add(new LogRecord(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
      }
    } catch (Exception e) {
      // ignored
    } finally {
      if (cursor != null)
        cursor.close();
      if (database != null)
        database.close();
    }
    return records;
  }

  /**
   * Removes one statistics record by its row id. Errors are ignored.
   */
  public static void deleteRecord(Context context, int id)
  {
    SQLiteDatabase database = null;
    try {
      database = SQLiteDatabase.openOrCreateDatabase(getDbPath(context), null);
      // The id is bound as a parameter; an id with no matching row deletes nothing.
      database.execSQL("DELETE FROM msg_body_record WHERE id = ?", new Object[] { Integer.valueOf(id) });
    } catch (Exception e) {
      // ignored
    } finally {
      if (database != null)
        database.close();
    }
  }
}
