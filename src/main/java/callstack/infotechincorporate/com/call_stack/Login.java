/*
 * Signs a user in against a remote JSON service and, when the service accepts the credentials,
 * stores the returned name, role and xo in a local SQLite table and opens the browser activity at
 * a dashboard URL chosen by role. The button listener checks the two fields, writes the request
 * URL into the shared url field and calls sendjsonrequest, which queues a Volley GET on rq. The
 * response callback runs the database steps in the fixed order open, create table, insert, and
 * then switches on the role. The progress bar and the progress dialog are shown on click and
 * hidden by whichever callback ends the request. Pressing back asks for confirmation before
 * closing the whole app.
 */
package callstack.infotechincorporate.com.call_stack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * These fields are shared between the click listener and the Volley callbacks, which read them
     * after the listener has returned.
     */
    public EditText uid_text, pswd_txt;
    /**
     * unm and pswd hold the upper-cased input, role, status, uname and xo are filled from the
     * response, and link holds the dashboard URL passed to the browser activity.
     */
    public String pswd, unm, role, uname, status, link, text, xo;
    public Button login_btn;
    SQLiteDatabase sqLiteDatabaseObj;
    DatabaseHelper databaseHelper;
    String SQLiteDataBaseQueryHolder;
    public RequestQueue rq;
    private ProgressDialog progress;
    ProgressBar progressBar;
    /**
     * This initial template is overwritten on every valid click before the request is sent, so
     * sendjsonrequest always reads the most recently built URL.
     */
    String url = "http://loginapi.example/UserLoginService.svc/ulogin?id=USER_ID&password=PASSWORD";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window has already
        // been set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);


        // One queue is created per activity and reused for every login attempt.
        rq = Volley.newRequestQueue(this);

        login_btn = findViewById(R.id.login_btn);
        uid_text = findViewById(R.id.id_txt);
        pswd_txt = findViewById(R.id.password_txt);
        progressBar = findViewById(R.id.progressBar);



        databaseHelper = new DatabaseHelper(Login.this);


        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are upper-cased before the check and before sending, so "abc" is
                // sent as "ABC".
                unm = uid_text.getText().toString().toUpperCase();
                pswd = pswd_txt.getText().toString().toUpperCase();

                // The emptiness check is made without trimming, so input made only of spaces
                // passes and is sent.
                if (!unm.equals("") && !pswd.equals("")) {

                    progressBar.setVisibility(View.VISIBLE);

                    // Uri.encode escapes reserved characters, so a value such as "A&B" goes out as
                    // "A%26B" and cannot split the query into extra parameters.
                    url = "http://loginapi.example/UserLoginService.svc/ulogin?id=" + Uri.encode(unm) + "&password=" + Uri.encode(pswd);
                    // Volley delivers its callbacks to the main thread after this handler returns,
                    // so progress is already assigned by the time either callback dismisses it.
                    sendjsonrequest();

                    progress = new ProgressDialog(Login.this);
                    progress.setMessage("Loading...");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                    progress.setIndeterminate(true);
                    progress.setProgress(0);
                    progress.show();

                    // Advances the dialog's progress in the background
                    final Thread t = new Thread() {
                        @Override
                        public void run() {
                            // The counter steps by 5 every 200 ms, reaching 100 after 20 steps
                            // (about 4 seconds), whatever the state of the request.
                            int jumpTime = 0;

                            while (jumpTime < 100) {
                                try {
                                    sleep(200);
                                    jumpTime += 5;
                                    progress.setProgress(jumpTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    t.start();

                } else {

                    // The two checks are independent, so both fields get an error when both are
                    // empty, and the password field keeps the focus because it asks last.
                    if (unm.length() == 0) {
                        uid_text.setError("Please fill the TextField....");
                        uid_text.requestFocus();
                    }

                    if (pswd.length() == 0) {
                        pswd_txt.setError("Please fill the TextField....");
                        pswd_txt.requestFocus();
                    }

                }

            }
        });
    }

    /**
     * Reads the url field at call time. The body is null because the credentials travel in the
     * query string.
     */
    public void sendjsonrequest() {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // getString throws JSONException when a key is absent, which sends control
                        // to the catch block below.
                        try {
                            role = response.getString("ROLE");
                            status = response.getString("Status_Message");
                            uname = response.getString("UNAME");
                            xo = response.getString("XO");

                            // The service reports rejected credentials as the literal string
                            // "NULL" in ROLE rather than as an HTTP error.
                            if (role.equals("NULL")) {
                                progressBar.setVisibility(View.GONE);
                                progress.dismiss();
                                Toast.makeText(Login.this, "Please Enter valid username & password", Toast.LENGTH_LONG).show();

                            } else {

                                // A database failure only shows a toast, and navigation below
                                // still runs with the values already read.
                                try {
                                    SQLiteDataBaseBuild();
                                    SQLiteTableBuild();
                                    InsertDataIntoSQLiteDatabase();
                                } catch (Exception e) {
                                    Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                // This role-to-URL mapping mirrors the one in
                                // MainActivity.checkresult, so a change to either must be made in
                                // both. Roles not listed here match no case and take no action.
                                switch (role) {
                                    case "Staff Member":
                                        // Both staff roles open the same staff dashboard, and xo
                                        // from the response is the only query parameter.
                                        link = "http://portal.example/staff/Dashboard.aspx?xo=" + xo;
                                        Intent intent1 = new Intent(Login.this, browser.class);
                                        intent1.putExtra("link", link);
                                        progress.dismiss();
                                        progressBar.setVisibility(View.GONE);
                                        startActivity(intent1);

                                        break;
                                    case "Franchise Staff Mamber":
                                        link = "http://portal.example/staff/Dashboard.aspx?xo=" + xo;
                                        Intent intent2 = new Intent(Login.this, browser.class);
                                        intent2.putExtra("link", link);
                                        progress.dismiss();
                                        progressBar.setVisibility(View.GONE);
                                        startActivity(intent2);

                                        break;
                                    case "ADMIN":
                                        link = "http://portal.example/ADMIN/Dashboard.aspx?xo=" + xo;
                                        Intent intent3 = new Intent(Login.this, browser.class);
                                        intent3.putExtra("link", link);
                                        progress.dismiss();
                                        progressBar.setVisibility(View.GONE);
                                        startActivity(intent3);

                                        break;
                                    case "HR":
                                        link = "http://portal.example/HR/Dashboard.aspx?xo=" + xo;
                                        Intent intent4 = new Intent(Login.this, browser.class);
                                        intent4.putExtra("link", link);
                                        progress.dismiss();
                                        progressBar.setVisibility(View.GONE);
                                        startActivity(intent4);

                                        break;
                                    case "Franchise Owner":
                                        link = "http://portal.example/fro/Dashboard.aspx?xo=" + xo;
                                        Intent intent5 = new Intent(Login.this, browser.class);
                                        intent5.putExtra("link", link);
                                        progress.dismiss();
                                        progressBar.setVisibility(View.GONE);
                                        startActivity(intent5);

                                        break;
                                }

                            }

                        } catch (JSONException e) {

                            // This handler is reached when the response lacks one of the four
                            // keys.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            progress.dismiss();
                            Toast.makeText(Login.this, "Login failed, please try again", Toast.LENGTH_LONG).show();
                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // This callback runs on network failures and HTTP error statuses, undoing the
                // indicators shown on click.
                progressBar.setVisibility(View.GONE);
                progress.dismiss();
                Toast.makeText(Login.this, "Could not reach the login service, please try again", Toast.LENGTH_LONG).show();
            }

        });
        rq.add(jsonObjReq);
    }

    /**
     * This must run before the table and insert steps, because both use sqLiteDatabaseObj. The
     * database is private to the app and opened by DatabaseHelper.DATABASE_NAME.
     */
    public void SQLiteDataBaseBuild() {
        sqLiteDatabaseObj = openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);

    }

    public void SQLiteTableBuild() {

        // Because of IF NOT EXISTS, repeated logins leave an existing table untouched. The column
        // order name, role, xo matches the indexes 0, 1, 2 that MainActivity reads.
        sqLiteDatabaseObj.execSQL("CREATE TABLE IF NOT EXISTS " + "UserTable" + "(" + "name" + " VARCHAR, " + "role" + " VARCHAR, " + "xo" + " VARCHAR);");

    }

    public void InsertDataIntoSQLiteDatabase() {

        // The placeholders bind the values, so quotes in a name cannot change the SQL. Each login
        // appends a row, and nothing here deletes the earlier ones.
        SQLiteDataBaseQueryHolder = "INSERT INTO " + "UserTable" + " (name,role,xo) VALUES(?, ?, ?);";
        sqLiteDatabaseObj.execSQL(SQLiteDataBaseQueryHolder, new Object[]{uname, role, xo});
        // Closing here means the next login must reopen the database through SQLiteDataBaseBuild.
        sqLiteDatabaseObj.close();

    }

    @Override
    public void onBackPressed() {

        // This replaces the default back behaviour. "No" has a null listener, so it only dismisses
        // the dialog.
        new AlertDialog.Builder(Login.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing App")
                .setMessage("Are you sure you want to close this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity finishes this task's activities before the process is
                        // ended.
                        finishAffinity();
                        System.exit(0);
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }
}
