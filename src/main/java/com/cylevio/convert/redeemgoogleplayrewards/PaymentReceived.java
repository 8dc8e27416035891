/*
 * On creation, reads the stored mobile number from the "MyPref" shared preferences, posts it to
 * the server's getReceivedPaymentDetail endpoint through the shared Volley queue, and shows each
 * entry of the returned "message" array as a table row. loadPaymentDetails handles the network
 * step and keeps the reply in responseData. showPaymentTable reads only that field, so it must run
 * after a successful response. A progress dialog covers the request and is hidden on both success
 * and error. A failure shows a toast and leaves the table empty.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentReceived extends AppCompatActivity {

    Button sendPayoutButton;
    String mobileNumber;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    /**
     * Request body reused for every call; put replaces the phoneNumber key rather than adding a
     * second one.
     */
    JSONObject requestParams= new JSONObject();

    String[] currencyOptions={"Paytm","Google Tez","Paypal","TransferWise"};
    /**
     * Holds the last server reply; it starts empty and the success listener fills it before
     * showPaymentTable reads it.
     */
    JSONObject responseData=new JSONObject();

    public void loadPaymentDetails()
    {
        // The dialog is shown before the request is queued, because the POST runs asynchronously
        // and this method returns before any reply arrives.
        progressDialog.setMessage("Loading Payment Details...");
        progressDialog.show();
        
        // If the put fails, the stack trace is printed and the request is still sent, without the
        // number.
        try {
            requestParams.put("phoneNumber", mobileNumber);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        // The path is appended straight to the app_base_url string resource, so that resource must
        // end with whatever separator the server's routes expect.
        String url = getResources().getString(R.string.app_base_url) + "getReceivedPaymentDetail";

        final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                url,
                requestParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is stored before the rows are built, since showPaymentTable
                        // reads responseData rather than taking a parameter.
                        responseData=response;
                        progressDialog.hide();

                        // A reply without a "message" array, or an entry missing either field,
                        // throws inside showPaymentTable. The header row and any rows added before
                        // the failing entry stay on screen.
                        try {
                            showPaymentTable();
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(PaymentReceived.this, "Could not find the detail!", Toast.LENGTH_SHORT).show();


                    }
                });

        // tag the request
        myReq.setTag("VACTIVITY");
        requestQueue.add(myReq);

    }

    /**
     * Appends a header row and then one row per payment to table_main; nothing is cleared first,
     * so a second call adds another header and repeats the rows.
     */
    public void showPaymentTable() throws JSONException {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.table_main);

        TableRow tableRowHead = new TableRow(this);

        TextView noTxt = new TextView(this);
        noTxt.setText(" Sl.No ");
        noTxt.setTextColor(Color.BLACK);
        tableRowHead.addView(noTxt);

        TextView dateHead = new TextView(this);
        dateHead.setText(" Conversion Date ");
        dateHead.setTextColor(Color.BLACK);
        tableRowHead.addView(dateHead);

        TextView pointHead = new TextView(this);
        pointHead.setText(" Received Amount ");
        pointHead.setTextColor(Color.BLACK);
        tableRowHead.addView(pointHead);

        tableLayout.addView(tableRowHead);

        // Each element must be an object with "conversion_date" and "paymentReceived"; getString
        // turns numeric values into text.
        JSONArray payments= responseData.getJSONArray("message");

        for(int i=0; i<payments.length();i++)
        {
            TableRow tableRow = new TableRow(this);
            // no.
            TextView tvSNo = new TextView(this);
            // The serial number is the zero-based loop index, so the first payment shows "0" and
            // the third shows "2".
            tvSNo.setText(""+i);
            tvSNo.setTextColor(Color.RED);
            tvSNo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tvSNo.setPadding(5, 5, 5, 5);
            // setWidth takes pixels, not density-independent units, so the column's physical width
            // changes with screen density.
            tvSNo.setWidth(20);
            tvSNo.setTextColor(Color.WHITE);
            tvSNo.setGravity(Gravity.CENTER);
            tableRow.addView(tvSNo);
            // date
            TextView tvDate = new TextView(this);
            tvDate.setText(payments.getJSONObject(i).getString("conversion_date"));
            tvDate.setTextColor(Color.WHITE);
            tvDate.setGravity(Gravity.CENTER);
            tableRow.addView(tvDate);
            // received amount
            TextView tvRewards = new TextView(this);
            tvRewards.setText(payments.getJSONObject(i).getString("paymentReceived"));
            tvRewards.setTextColor(Color.WHITE);
            tvRewards.setGravity(Gravity.CENTER);
            tableRow.addView(tvRewards);

            tableLayout.addView(tableRow);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_received);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setTitle("Payment Received");

        progressDialog = new ProgressDialog(this);
        sendPayoutButton =(Button) findViewById(R.id.sendPayoutRequest);
        preferences=getSharedPreferences("MyPref",MODE_PRIVATE);
        // The number was saved under "mobileNo" after phone verification; when the key is absent,
        // the empty string is posted.
        mobileNumber=preferences.getString("mobileNo","");
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // loadPaymentDetails uses the dialog, number and queue set above, so this call has to come
        // after them.
        loadPaymentDetails();

    }
}
