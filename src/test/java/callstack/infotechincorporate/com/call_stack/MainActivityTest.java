/*
 * Robolectric tests of the launch screen: the launcher activity is found from the manifest,
 * started, and given 3 s of main-looper time so its delayed step runs. With no saved user it must
 * open Login. With a row in UserTable it must open browser with the dashboard link built from that
 * row, and browser must then load that link.
 */
package callstack.infotechincorporate.com.call_stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the manifest's launcher activity and lets its splash time run out. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the launch intent, so the tests follow whichever activity the
        // manifest names as launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(type, launcher).setup().get();
        // idleFor moves the looper's clock on 3 s and runs delayed posts that fall due by then, so
        // the splash delay must fit inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void firstLaunchGoesToLogin() throws Exception {
        Activity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedUserGoesToTheirDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Uses the same database name and schema as DatabaseHelper, so the row is there before the
        // activity looks.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserTable(name VARCHAR, role VARCHAR, xo VARCHAR);");
        db.execSQL("INSERT INTO UserTable (name,role,xo) VALUES(?, ?, ?);", new Object[]{"Farah", "Franchise Owner", "42"});
        db.close();

        Activity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(browser.class.getName(), next.getComponent().getClassName());
        // Role "Franchise Owner" maps to the fro path, and xo 42 is appended.
        String link = "http://portal.example/fro/Dashboard.aspx?xo=42";
        assertEquals(link, next.getStringExtra("link"));
        assertTrue(splash.isFinishing());

        browser page = Robolectric.buildActivity(browser.class, next).setup().get();
        assertEquals(link, shadowOf(page.webView).getLastLoadedUrl());
    }
}
