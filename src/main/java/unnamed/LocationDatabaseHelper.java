/*
 * SQLite open helper for the local "locationsdk.db" at schema version 1. Creating the database
 * runs LocalDb's two table statements. Any version change drops both tables and rebuilds them,
 * discarding all stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database helper.
 * 
 */
class LocationDatabaseHelper extends SQLiteOpenHelper {

    LocationDatabaseHelper(Context context) {
        // Raising this version number makes the next open call onUpgrade, which wipes the data.
        super(context, "locationsdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LocalDb.CREATE_TABLE_1_SQL);
        db.execSQL(LocalDb.CREATE_TABLE_2_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the old tables
        db.execSQL("DROP TABLE IF EXISTS table_1");
        db.execSQL("DROP TABLE IF EXISTS table_2");

        // Recreate them
        onCreate(db);
    }
}
