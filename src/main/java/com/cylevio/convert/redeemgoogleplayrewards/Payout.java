/*
 * Lets the user request a payout: a spinner picks the payout method, a text field takes the
 * receiving phone number, and the send button posts both, with the stored mobile number, to the
 * server's sendPayoutRequest endpoint. onItemSelected keeps the chosen method in
 * selectedPayoutOption, which the click handler reads at send time. Results are reported only by
 * toast, and the reply body is not read.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class Payout extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText phoneEditText;
    Button sendButton;
    RequestQueue requestQueue;
    SharedPreferences preferences;
    String mobileNumber;
    /**
     * One body object serves every click; each send overwrites both keys, so nothing from an
     * earlier attempt stays behind.
     */
    JSONObject requestParams= new JSONObject();

    Spinner payoutSpinner;
    String[]  payoutOptions={"VPA/UPI","PhonePe","Paytm","Google Tez","Paypal"};
    /**
     * Set only by onItemSelected. Until the spinner reports a selection it is null, and the
     * concatenation in the click handler would then start with "null".
     */
    String selectedPayoutOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        preferences=getSharedPreferences("MyPref",MODE_PRIVATE);
        // The account number comes from preferences; the number typed on this screen is the payout
        // destination and is sent separately.
        mobileNumber=preferences.getString("mobileNo","");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        getSupportActionBar().setTitle("Payout");
        phoneEditText=(EditText) findViewById(R.id.phoneno);
        sendButton=(Button) findViewById(R.id.sendPayoutRequest);


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber=phoneEditText.getText().toString();
                // Only a completely empty field is rejected; text made only of spaces passes,
                // since it is not trimmed.
                if(phoneNumber.equals(""))
                {
                    Toast.makeText(Payout.this, "Please Enter the Phone Number!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    requestParams.put("phoneNumber", mobileNumber);
                    // Method and number are joined into one string with no separator before
                    // "mobile No:". For example, "Paytm" and "9876543210" give "Paytmmobile
                    // No:9876543210".
                    requestParams.put("payoutOption", selectedPayoutOption+"mobile No:"+phoneNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = getResources().getString(R.string.app_base_url) + "sendPayoutRequest";

                final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                        url,
                        requestParams,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                    // Any successful HTTP reply counts as success; the JSON body
                                    // is not checked.
                                    Toast.makeText(Payout.this, "Request has been initiated Successfully!", Toast.LENGTH_SHORT).show();


                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP failures, including replies that are not JSON,
                                // end here with the same toast.
                                Toast.makeText(Payout.this, "Could not find the detail!", Toast.LENGTH_SHORT).show();


                            }
                        });

                // tag the request
                myReq.setTag("VACTIVITY");
                requestQueue.add(myReq);
            }
        });

        payoutSpinner=(Spinner) findViewById(R.id.payout);
        payoutSpinner.setOnItemSelectedListener(this);
        ArrayAdapter payoutAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,payoutOptions);
        payoutAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payoutSpinner.setAdapter(payoutAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes payoutOptions directly, which matches because the adapter was built
        // from that same array.
        selectedPayoutOption=payoutOptions[position];

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
