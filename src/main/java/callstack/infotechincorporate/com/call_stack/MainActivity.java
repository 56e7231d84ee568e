/*
 * Splash screen that waits SPLASH_TIME_OUT milliseconds and then routes the user. If the local
 * UserTable written by Login holds a stored login, it opens the browser activity at that role's
 * dashboard, otherwise it opens Login. checkresult does the read and the navigation, and any
 * exception it throws, for example when the table does not exist yet on first run, falls back to
 * Login. The splash then always finishes itself so back does not return to it.
 */
package callstack.infotechincorporate.com.call_stack;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends AppCompatActivity {
    /**
     * This is a delay of 3000 ms, or three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    String link;
    SQLiteDatabase sqLiteDatabaseObj;
    DatabaseHelper databaseHelper;
    Cursor cursor;
    public String uname, role, xo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        databaseHelper = new DatabaseHelper(MainActivity.this);

        try {

            // A Handler created here is bound to the main looper, so run executes on the UI thread
            // and may start activities.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        checkresult();

                    } catch (Exception e) {

                        Intent i = new Intent(MainActivity.this, Login.class);

                        startActivity(i);
                    }

                    // This runs on both the normal path and the fallback path.
                    finish();

                }
            }, SPLASH_TIME_OUT);
        } catch (Exception e) {

        }

    }

    public void checkresult() {

        sqLiteDatabaseObj = databaseHelper.getReadableDatabase();

        // rawQuery throws when UserTable has never been created, and the caller catches that and
        // opens Login.
        cursor = sqLiteDatabaseObj.rawQuery("Select * from " + "UserTable", null);

        // Keeps the values of the last stored row
        while (cursor.moveToNext()) {

            // Columns are read by position 0, 1 and 2, which relies on the name, role, xo order of
            // Login's CREATE TABLE. With two stored rows, the second row overwrites the first.
            uname = cursor.getString(0);
            role = cursor.getString(1);
            xo = cursor.getString(2);

        }
        cursor.close();
        sqLiteDatabaseObj.close();

        // uname stays null only when the table has no rows. If role is null, the switch throws
        // NullPointerException, and the caller turns that into a move to Login.
        if (uname == null) {
            Intent intent = new Intent(MainActivity.this, Login.class);
            startActivity(intent);
        } else {
            switch (role) {
                case "ADMIN":
                    // These URLs mirror the mapping in Login's response callback.
                    link = "http://portal.example/ADMIN/Dashboard.aspx?xo=" + xo;
                    Intent intent1 = new Intent(MainActivity.this, browser.class);
                    intent1.putExtra("link", link);
                    startActivity(intent1);

                    break;
                case "HR":
                    link = "http://portal.example/HR/Dashboard.aspx?xo=" + xo;
                    Intent intent2 = new Intent(MainActivity.this, browser.class);
                    intent2.putExtra("link", link);
                    startActivity(intent2);

                    break;
                case "Franchise Owner":
                    link = "http://portal.example/fro/Dashboard.aspx?xo=" + xo;
                    Intent intent3 = new Intent(MainActivity.this, browser.class);
                    intent3.putExtra("link", link);
                    startActivity(intent3);

                    break;
                case "Franchise Staff Mamber":
                    link = "http://portal.example/staff/Dashboard.aspx?xo=" + xo;
                    Intent intent4 = new Intent(MainActivity.this, browser.class);
                    intent4.putExtra("link", link);
                    startActivity(intent4);

                    break;
                case "Staff Member":
                    link = "http://portal.example/staff/Dashboard.aspx?xo=" + xo;
                    Intent intent5 = new Intent(MainActivity.this, browser.class);
                    intent5.putExtra("link", link);
                    startActivity(intent5);

                    break;
            }

        }


    }
}
