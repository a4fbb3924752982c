/*
 * Wraps one SQLite connection with two tables keyed by an identity string. The key table holds log
 * type, location source, strength and accuracy, and the data table holds a content line and its
 * time. open must run before any other method, since all of them use the connection it obtains
 * through LocationDbHelper. resetTable drops a table and recreates it from the same create
 * statements the helper uses.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class LocationDatabase {

    private static final String TAG = LocationDatabase.class.getSimpleName();

    public static final String TABLE_KEY = "t_key";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOG_TYPE = "log_type";
    public static final String COLUMN_LOC_SOURCE = "loc_source";

    public static final String COLUMN_STRENGTH = "strength";
    public static final String COLUMN_ACCURACY = "acc";
    public static final String TABLE_DATA = "t_data";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TIME = "time";

    /**
     * Create table commands.
     */
    static final String CREATE_KEY_TABLE = "create table if not exists " + TABLE_KEY + "("
            + COLUMN_ID + " varchar(20) PRIMARY KEY, "
            + COLUMN_LOG_TYPE + " integer, "
            + COLUMN_LOC_SOURCE + " integer, "
            + COLUMN_STRENGTH + " integer, "
            + COLUMN_ACCURACY + " float)";

    /**
     * Both tables use id as primary key, so each identity has at most one row in each table.
     */
    static final String CREATE_DATA_TABLE = "create table if not exists " + TABLE_DATA + "("
            + COLUMN_ID + " varchar(20) PRIMARY KEY, "
            + COLUMN_CONTENT + " varchar(200), "
            + COLUMN_TIME + " integer)";

    /**
     * SQL support.
     */
    private Context context = null;
    public SQLiteDatabase database = null;
    private LocationDbHelper helper = null;

    /**
     * Constructor.
     *
     * @param context A valid and active context.
     */
    public LocationDatabase(Context context) {
        this.context = context;
    }

    /**
     * Open a read-write database connection.
     */
    public void open() {
        helper = new LocationDbHelper(context);
        // Through LocationDbHelper this creates the tables on first use, or drops and recreates
        // them on a version upgrade.
        database = helper.getWritableDatabase();
    }

    public long insert(String table, ContentValues values) {
        // COLUMN_ID is passed as SQLite's null-column hack; the result is the new row id, or -1
        // when the insert fails.
        return database.insert(table, LocationDatabase.COLUMN_ID, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // True when at least one row changed.
        return (database.update(table, values, whereClause, whereArgs) > 0);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        String lstr = null;
        // A limit of 0 or less leaves out the LIMIT clause and returns every matching row; a limit
        // of 50 becomes "50".
        if (limit > 0){
            lstr = String.valueOf(limit);
        }
        // The leading true makes the query DISTINCT.
        return database.query(true, table, columns, selection, selectionArgs, null, null, orderBy, lstr);
    }

    public int countRows(String table) {
    	StringBuffer sql = new StringBuffer();
        int size = 0;
        Cursor cursor = null;

        sql.append("select count(");
        sql.append(COLUMN_ID);
        sql.append(")");
        sql.append(" from ");
        sql.append(table);
        try {
            cursor = database.rawQuery(sql.toString() , null);
            
            if(cursor != null && cursor.getCount() > 0){
                //move cursor toward first row
                if(cursor.moveToFirst()){
                	// Reads the single count value; 0 is returned when the query fails or yields
                	// no row.
                	size  = cursor.getInt(0);
                }
            }
            
        } catch (SQLException e) {
            Logger.getInstance().error(TAG, e);
        }
        finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return size;
    }

    public void resetTable(String table) {
        database.execSQL("DROP TABLE IF EXISTS " + table);
        // Any table name other than TABLE_KEY, matched without regard to case, is recreated with
        // the data table's schema.
        if (table.equalsIgnoreCase(TABLE_KEY)) {
            database.execSQL(CREATE_KEY_TABLE);
        } else {
            database.execSQL(CREATE_DATA_TABLE);
        }
    }
}
