/*
 * Saves free-text account details for an international payout. The save button posts the entered
 * detail, together with the mobile number, country name and country code stored in "MyPref", to
 * the server's saveInternationalPayout endpoint. The reply's boolean "success" field chooses
 * between a confirmation toast and an error toast. Preferences are read at click time rather than
 * in onCreate, so each save uses the values currently stored.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class Payout_International extends AppCompatActivity {

    EditText detailEditText;
    Button saveButton;
    /**
     * Reused for every save; put overwrites the four keys each time.
     */
    JSONObject requestParams=new JSONObject();
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout__international);
        preferences=getSharedPreferences("MyPref",MODE_PRIVATE);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        progressDialog =new ProgressDialog(this);
        final  Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setTitle("Payout for International");

        detailEditText =(EditText) findViewById(R.id.payoutDetail);
        saveButton=(Button) findViewById(R.id.savePayoutDetail);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String detail=detailEditText.getText().toString();

                // Only an empty string is rejected; whitespace-only text is sent as it is.
                if(detail.equals(""))
                {
                    Toast.makeText(Payout_International.this, "Oops Please Fill the Account Detail to get Money!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // These keys match the ones Verify_phone writes after a successful sign-in; any
                // missing key is sent as an empty string.
                String mobileNumber=preferences.getString("mobileNo","");
                String countryName=preferences.getString("countryName","");
                String countryCode=preferences.getString("countryCode","");

                try {
                    requestParams.put("phoneNumber", mobileNumber);
                    requestParams.put("countryName", countryName);
                    // The request key is "country_code" while the preference key is "countryCode";
                    // the server receives the underscore form.
                    requestParams.put("country_code", countryCode);
                    requestParams.put("payoutDetail", detail);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                String url = getResources().getString(R.string.app_base_url) + "saveInternationalPayout";

                final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                        url,
                        requestParams,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // If the reply has no value getBoolean can read as a boolean,
                                    // it throws. The exception is caught below, so in that case no
                                    // toast appears at all.
                                    Toast t= response.getBoolean("success")?Toast.makeText(Payout_International.this,"Your Payout Detail has been saved !", Toast.LENGTH_SHORT):Toast.makeText(Payout_International.this, "Ops! Something Went wrong!", Toast.LENGTH_SHORT);
                                    t.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors, and replies that cannot be parsed as
                                // JSON, are reported here.
                                Toast.makeText(Payout_International.this, "cannot find the detail!", Toast.LENGTH_SHORT).show();


                            }
                        });

                // tag the request
                myReq.setTag("VACTIVITY");
                requestQueue.add(myReq);


            }
        });


    }

}
