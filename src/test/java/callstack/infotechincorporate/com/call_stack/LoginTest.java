/*
 * Robolectric tests that run the Login activity against a local HTTP login server started fresh
 * for each test. setUp starts the server on a free port and points the JVM's http proxy at it
 * before the activity is built. logIn fills the fields, taps login and waits for the answer. Each
 * test then checks the activity started next, the toast, the dialog or the UserTable rows read
 * through DatabaseHelper.
 */
package callstack.infotechincorporate.com.call_stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.LoginService;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    HttpServer service;
    Login login;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port, and the real one is read back below.
        service = LoginService.start(0);
        // With the proxy set, plain-http requests made through the JVM's proxy settings reach this
        // local server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.getAddress().getPort()));
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    @After
    public void tearDown() {
        service.stop(0);
    }

    /** Types the id and password, taps login and runs the main looper until the answer is handled. */
    Intent logIn(String id, String password) throws InterruptedException {
        login.uid_text.setText(id);
        login.pswd_txt.setText(password);
        login.login_btn.performClick();
        // Waits at most 100 rounds of 50 ms, about 5 s, and stops once the progress bar is no
        // longer visible. Each round gives the request thread time, then runs what it posted to
        // the main looper. If the bar was never shown, the loop ends at once.
        for (int i = 0; i < 100 && login.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when the activity started nothing.
        return shadowOf(login).getNextStartedActivity();
    }

    Cursor savedUsers() {
        return new DatabaseHelper(login).getReadableDatabase().rawQuery("Select * from UserTable", null);
    }

    @Test
    public void goodLoginSavesUserAndOpensRoleDashboard() throws Exception {
        Intent next = logIn("hr1", "hrpass");
        assertEquals(browser.class.getName(), next.getComponent().getClassName());
        // The link joins the role's path with the saved xo, here HR and 202.
        assertEquals("http://portal.example/HR/Dashboard.aspx?xo=202", next.getStringExtra("link"));
        Cursor row = savedUsers();
        assertTrue(row.moveToNext());
        assertEquals("Hari Menon", row.getString(0));
        assertEquals("HR", row.getString(1));
        assertEquals("202", row.getString(2));

        next = logIn("fro1", "fropass");
        assertEquals("http://portal.example/fro/Dashboard.aspx?xo=303", next.getStringExtra("link"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertNull(logIn("hr1", "wrong"));
        assertEquals("Please Enter valid username & password", ShadowToast.getTextOfLatestToast());
        // No row means a refused login saves nothing.
        assertFalse(savedUsers().moveToNext());
    }

    @Test
    public void unreachableServiceClosesTheDialogAndSaysSo() throws Exception {
        service.stop(0);
        assertNull(logIn("hr1", "hrpass"));
        // The dialog shown while waiting must be closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Could not reach the login service, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() throws Exception {
        assertNull(logIn("hr1", ""));
        // No dialog at all shows that validation stopped before any request, and only the empty
        // password field gets an error.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(login.uid_text.getError());
        assertEquals("Please fill the TextField....", login.pswd_txt.getError().toString());
    }

    @Test
    public void backAsksBeforeClosing() {
        login.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Closing App", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
    }
}
