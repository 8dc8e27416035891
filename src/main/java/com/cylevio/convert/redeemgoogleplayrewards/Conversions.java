/*
 * Loads the signed-in user's conversion history from the backend and shows it as a table. onCreate
 * reads the stored mobile number from the "MyPref" preferences, takes the shared Volley queue and
 * calls fetchDetails. fetchDetails posts the number to the "getPaymentDetail" endpoint. On success
 * it stores the reply in the response field, and populateTable turns that reply's "message" array
 * into rows. The progress dialog must be created before fetchDetails runs, because fetchDetails
 * shows it at the start and both callbacks hide it.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversions extends AppCompatActivity
{
    /**
     * Created in onCreate before fetchDetails, which dereferences it straight away.
     */
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Request body kept as a field; each fetchDetails call overwrites its "phoneNumber" key.
     */
    JSONObject params = new JSONObject();
    String phoneNumber;
    SharedPreferences preferences;
    String[] paymentMethods = {"Paytm","Google Tez","Paypal","TransferWise"};
    /**
     * Starts as an empty object, so populateTable would throw a JSONException on the missing
     * "message" key if it ran before a reply arrived.
     */
    JSONObject response = new JSONObject();

    public void fetchDetails()
    {
        progressDialog.setMessage("Loading Conversion List...");
        progressDialog.show();


        try
        {
            // An empty number (no verified login) is still sent; the server's reply decides what
            // appears.
            params.put("phoneNumber",this.phoneNumber);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Endpoint name is appended directly to the base-URL string resource, so that resource
        // must already end where a path segment can follow.
        String url = getResources().getString(R.string.app_base_url) + "getPaymentDetail";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stored before populateTable because populateTable reads this field, not
                        // the callback parameter.
                        Conversions.this.response = response;
                        progressDialog.hide();

                        try
                        {
                            //populate the details on table
                            populateTable();
                        }
                        catch (JSONException e)
                        {
                            // Thrown if "message" is missing or a row lacks "conversion_date" or
                            // "amount"; any rows added before the failure stay on screen.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(Conversions.this,"Could not find the detail!",Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // The tag lets every request marked "VACTIVITY" be cancelled together through the queue.
        jsonObjectRequest.setTag("VACTIVITY");
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Each call appends one header row plus one row per array element to table_main; it never
     * removes existing rows, so a second call adds a second header and a second copy of the data.
     */
    public void populateTable() throws JSONException
    {
        //initialize table properties
        TableLayout tableLayout1 = (TableLayout) findViewById(R.id.table_main);


        //create table headers
        TableRow row0 = new TableRow(this);
        TextView textViewhead1 = new TextView(this);
        textViewhead1.setText(" Sl.No ");
        textViewhead1.setTextColor(ContextCompat.getColor(this,R.color.colorFont));
        row0.addView(textViewhead1);
        TextView textViewhead2 = new TextView(this);
        textViewhead2.setText(" Conversion Date ");
        textViewhead2.setTextColor(ContextCompat.getColor(this,R.color.colorFont));
        row0.addView(textViewhead2);
        TextView textViewhead3 = new TextView(this);
        textViewhead3.setText(" Amount ");
        textViewhead3.setTextColor(ContextCompat.getColor(this,R.color.colorFont));
        row0.addView(textViewhead3);
        tableLayout1.addView(row0);

        //populate data
        JSONArray jsonArray = response.getJSONArray("message");
        // The serial column prints i directly, so numbering starts at zero, e.g. three entries
        // show 0, 1 and 2.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            TableRow row = new TableRow(this);
            TextView tv1 = new TextView(this);
            tv1.setText(i + "");
            tv1.setTextColor(Color.RED);
            tv1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tv1.setPadding(5, 5, 5, 5);
            tv1.setWidth(20);
            // This later call replaces the red set above, so the serial text ends up white.
            tv1.setTextColor(Color.WHITE);
            tv1.setGravity(Gravity.CENTER);
            row.addView(tv1);
            TextView tv2 = new TextView(this);
            tv2.setText(jsonArray.getJSONObject(i).getString("conversion_date"));
            tv2.setTextColor(Color.WHITE);
            tv2.setGravity(Gravity.CENTER);
            row.addView(tv2);
            TextView tv3 = new TextView(this);
            tv3.setText(jsonArray.getJSONObject(i).getString("amount"));
            tv3.setTextColor(Color.WHITE);
            tv3.setGravity(Gravity.CENTER);
            row.addView(tv3);
            tableLayout1.addView(row);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversions);

        Toolbar toolbar = findViewById(R.id.toolbar);

        getSupportActionBar().setTitle("Conversions");

        progressDialog = new ProgressDialog(this);

        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // An empty string means no number has been verified yet.
        phoneNumber = preferences.getString("mobileNo","");

        // Reuses the app-wide queue from VolleySingleton instead of creating one per screen.
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        fetchDetails();


    }
}
