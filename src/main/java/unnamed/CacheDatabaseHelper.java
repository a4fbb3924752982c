package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens cache.db, creating the cache table on first use.
 */
class CacheDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    CacheDatabaseHelper(Context context) {
        super(context, CacheDatabase.DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CacheDatabase.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached data can always be fetched again, so a version change just starts a new table.
        db.execSQL("DROP TABLE IF EXISTS " + CacheDatabase.TABLE_NAME);
        onCreate(db);
    }
}
