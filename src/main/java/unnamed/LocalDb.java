/*
 * Wraps one SQLite database with two fixed tables and thin helpers that count, insert, query,
 * update, delete and rebuild. open must run first: it opens the database through
 * LocationDatabaseHelper and stores it in db, which every other method uses. Both tables key rows
 * by a text id column and reuse the col_ names with different meanings.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class LocalDb {
  private final static String TAG = LocalDb.class.getName();
  private Context context = null;
  public SQLiteDatabase db = null;
  private LocationDatabaseHelper helper = null;
  public static final String COLUMN_ID = "id";

  public static final String COLUMN_DATA_TYPE = "col_1";
  public static final String COLUMN_UPLOAD_TYPE = "col_2";
  public static final String COLUMN_PRIORITY = "col_3";
  public static final String COLUMN_ACCURACY = "col_4";
  
  /**
   * These reuse col_1 and col_2 from above; they name table_2's columns.
   */
  public static final String COLUMN_DATA = "col_1";
  public static final String COLUMN_TIME = "col_2";

  static final String CREATE_TABLE_1_SQL = "create table if not exists table_1("
      + COLUMN_ID + " varchar(20) PRIMARY KEY, " + 
      COLUMN_DATA_TYPE + " integer, " +
      COLUMN_UPLOAD_TYPE + " integer, " +
      COLUMN_PRIORITY + " integer, " +
      COLUMN_ACCURACY + " float)";
  
  static final String CREATE_TABLE_2_SQL = "create table if not exists table_2("
      + COLUMN_ID + " varchar(20) PRIMARY KEY, " + 
      COLUMN_DATA + " varchar(200), " +
      COLUMN_TIME + " integer)";
  
  
  public LocalDb(Context context) {
    this.context = context;
  }

  /**
   * Builds select count(id) from the given table and reads the first column of the first row; an
   * empty cursor leaves the result at 0.
   */
  public int countRows(String tablename) {

    int i = 0;
    Cursor c = null;
    StringBuffer sb = new StringBuffer();
    sb.append("select count(").append(COLUMN_ID).append(")");
    sb.append(" from ").append(tablename);
    try {
      c = this.db.rawQuery(sb.toString(), null);
      if ((c != null) && (c.getCount() > 0) && (c.moveToFirst()))
        i = c.getInt(0);
    } catch (SQLException localSQLException) {
      // a failed query counts as zero rows
    } finally {
      if (c != null)
        c.close();
    }
    return i;

  }
  
  public int deleteRows(String tablename, String where, String[] whereArgs) {
    return this.db.delete(tablename, where, whereArgs);
  }
  
  /**
   * Passes id as the null-column hack; SQLiteDatabase.insert returns the new row id, or -1 on
   * error.
   */
  public long insertRow(String tablename, ContentValues cv) {
    return this.db.insert(tablename, COLUMN_ID, cv);
  }
  
  /**
   * Runs a DISTINCT query. A limit of 0 or below means no limit, while 5 becomes the clause text
   * 5.
   */
  public Cursor queryRows(String tablename, String[] columns, String where,
      String whereArgs[], String orderby, int limit) {
    final String mLimit = limit > 0 ? String.valueOf(limit) : null;
    return this.db.query(true, tablename, columns, where, whereArgs, null,
        null, orderby, mLimit);
  }

  public void open() {
    this.helper = new LocationDatabaseHelper(this.context);
    this.db = this.helper.getWritableDatabase();
  }

  /**
   * True when at least one row changed.
   */
  public boolean updateRows(String tablename, ContentValues cv, String where, 
      String[] whereArgs) {
    return this.db.update(tablename, cv, where, whereArgs) > 0;
  }
  
  /**
   * Drops the named table, then creates table_1's schema when the name equals table_1 ignoring
   * case, and table_2's schema for any other name.
   */
  public void recreateTable(String name) {
    this.db.execSQL("DROP TABLE IF EXISTS " + name);
    if(name.equalsIgnoreCase("table_1")) {
      this.db.execSQL(CREATE_TABLE_1_SQL);
    } else {
      this.db.execSQL(CREATE_TABLE_2_SQL);
    }
  }
}
