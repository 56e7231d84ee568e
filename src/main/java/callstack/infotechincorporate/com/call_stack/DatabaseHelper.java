/*
 * Opens the app's SQLite database, named by DATABASE_NAME at version 1, and creates UserTable with
 * text columns name, role and xo when the file is first made; the tests read a signed-in user's
 * row back from it.
 */
package callstack.infotechincorporate.com.call_stack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "UserDataBase";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Same table as Login's SQLiteTableBuild, which may have made it first
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "UserTable" + "(" + "name" + " VARCHAR, " + "role" + " VARCHAR, " + "xo" + " VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
