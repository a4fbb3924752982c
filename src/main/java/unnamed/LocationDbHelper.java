/*
 * Opens location.db and creates both tables on first use; on an upgrade to version 2 it drops both
 * tables and recreates them, which discards all stored key and data rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LocationDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "location.db";
    private static final int DATABASE_VERSION = 2;

    LocationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(LocationDatabase.CREATE_KEY_TABLE);
        database.execSQL(LocationDatabase.CREATE_DATA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + LocationDatabase.TABLE_KEY);
        db.execSQL("DROP TABLE IF EXISTS " + LocationDatabase.TABLE_DATA);
        onCreate(db);
    }
}
