/*
 * Lets the user pick an amount, buy the matching in-app product through the Play Billing library,
 * report the purchase to the backend, and then consume it before moving on to payout. onCreate
 * connects the BillingClient and queries the six product ids; the loading dialog is hidden
 * whatever that query returns. It also wires the spinner to onItemSelected, which records
 * selectedIndex, and sets up three buttons: a how-to popup, a terms popup whose accept button
 * launches the purchase for productIds[selectedIndex], and a payout button that consumes the
 * stored purchase token. The billing library reports each purchase to onPurchasesUpdated, which
 * saves the token, order id and time to "MyPref" and posts them, together with the selected amount
 * label, to the "savePay" endpoint.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertRewards extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ConsumeResponseListener, PurchasesUpdatedListener {

    String countryName;
    /**
     * Parallel to productIds by index, e.g. index 2 is labelled "Rs.200" and buys "plays3"; both
     * arrays must keep the same length and order.
     */
    String[] amountLabels = {"Rs.50", "Rs.100", "Rs.200", "Rs.500", "Rs.1000", "Rs.2000"
    };
    /**
     * Same ids, in the same order, as the list queried in onBillingSetupFinished.
     */
    String[] productIds = {"plays1", "plays2", "plays3", "plays4", "plays5", "plays6"
    };
    Spinner productSpinner;
    Button howToButton, payButton, payoutButton;
    private BillingClient billingClient;
    SharedPreferences preferences;
    RequestQueue requestQueue;

    TextView noteView;
    ProgressDialog progressDialog;
    /**
     * Defaults to 0, the first product, until the spinner reports a selection; both arrays are
     * indexed with it.
     */
    int selectedIndex;
    /**
     * Request body reused across purchases; each put overwrites the previous value for that key.
     */
    JSONObject params = new JSONObject();

    /**
     * this is called when the purchases are updated
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only an OK code with a non-null list goes on; a cancelled or failed purchase ends here
        // with no message to the user.
        if ((responseCode == BillingClient.BillingResponse.OK) && (purchases != null)) {
            SharedPreferences.Editor editor = preferences.edit();
            // Every purchase writes the same three keys, so with several purchases only the last
            // one's token, order id and time remain.
            for (Purchase purches : purchases) {
                editor.putString("purchasedToken", purches.getPurchaseToken());
                editor.putString("orderId", purches.getOrderId());
                editor.putString("purchasedTime", String.valueOf(purches.getPurchaseTime()));
            }
            editor.apply();
            editor.commit();

            //get details from preferences and send them to the server
            String mobileNo = preferences.getString("mobileNo", "");
            String countryName = preferences.getString("countryName", "");
            String countryCode = preferences.getString("countryCode", "");
            String purchasedToken = preferences.getString("purchasedToken", "");
            String orderId = preferences.getString("orderId", "");
            String purchasedTime = preferences.getString("purchasedTime", "");
            // Uses the spinner selection at the moment this callback runs, e.g. index 3 sends
            // "Rs.500".
            String amount = amountLabels[selectedIndex];

            try {
                params.put("phoneNumber", mobileNo);
                params.put("countryName", countryName);
                params.put("country_code", countryCode);
                params.put("purchasedToken", purchasedToken);
                params.put("orderId", orderId);
                params.put("purchasedTime", purchasedTime);
                params.put("amount", amount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = getResources().getString(R.string.app_base_url) + "savePay";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The reply must carry a boolean "success"; if it is missing,
                                // getBoolean throws and no toast is shown.
                                if (response.getBoolean("success")) {
                                    Toast.makeText(ConvertRewards.this, "Your Payment has been Done ! Please Click Below On Payme", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ConvertRewards.this, "Ops! Something Went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached on network failures and error HTTP statuses; the purchase
                            // data stays saved in preferences.
                            Toast.makeText(ConvertRewards.this, "cannot find the detail!", Toast.LENGTH_SHORT).show();
                        }
                    }
            );

            jsonObjectRequest.setTag("VACTIVITY");
            requestQueue.add(jsonObjectRequest);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_rewards);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data...");
        // Stays visible until one of the billing callbacks below hides it.
        progressDialog.show();
        Toolbar toolbar = findViewById(R.id.toolbar);


        getSupportActionBar().setTitle("Convert Rewards");
        noteView = findViewById(R.id.notefor);
        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        countryName = preferences.getString("countryName", "");
        // The note stays visible for every other country, including an empty stored name; the
        // comparison lower-cases the name first, so "INDIA" also hides it.
        if (countryName.toLowerCase().equals("india")) {
            noteView.setVisibility(View.INVISIBLE);
        }

        productSpinner = findViewById(R.id.productid);
        // Routes selections to onItemSelected, which updates selectedIndex.
        productSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, amountLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(adapter);

        howToButton = findViewById(R.id.howtoconvert);

        // setListener(this) sends purchase results to onPurchasesUpdated rather than to
        // launchBillingFlow's caller.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection only hides the dialog; this code makes no attempt to
                // reconnect.
                progressDialog.hide();
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {

                if (responseCode == BillingClient.BillingResponse.OK) {

                    List<String> skuList = new ArrayList<>();
                    skuList.add("plays1");
                    skuList.add("plays2");
                    skuList.add("plays3");
                    skuList.add("plays4");
                    skuList.add("plays5");
                    skuList.add("plays6");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List list) {
                            // Either outcome only hides the dialog; the product details are not
                            // shown on screen.
                            if (responseCode == BillingClient.BillingResponse.OK && list != null) {
                                //successfully got all SKU details
                                // now hide the progress dialog
                                progressDialog.hide();


                            } else {
                                progressDialog.hide();
                            }
                        }
                    });
                } else {
                    progressDialog.hide();
                }
            }
        });
        payButton = findViewById(R.id.pay);
        payoutButton = findViewById(R.id.con);

        //on click listener for how to Button

        howToButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) ConvertRewards.this
                        .getSystemService(LAYOUT_INFLATER_SERVICE);


                View popupView = layoutInflater.inflate(R.layout.steps_for_conversion, null);

                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, true);
                String stepsForConversion = "1.Login With Your Mobile Number " +
                        "\n\n2.Select the Amount You Want to Convert / Redeem into cash " +
                        "\n\n3. Click the Convert Button after that Google Play popup will be Appear Click  on buy " +
                        "\n\n4. When the Payment Willbe SuccessFull Click on PayMe" +
                        "\n\n5. then goTo Main page click on conversions see the Conversion and make Payout Request." +
                        "\n\n6 Select the Option either Paytm and Google Tez For Indian User and transferwise / Paypal for international user for Payout" +
                        "\n\n7. Now Have Patience The fund Willbe credited into Your Account With in 5 to 15 days ";

                View viewOfPopup = popupWindow.getContentView();
                TextView stepsView = viewOfPopup.findViewById(R.id.steps);
                // The steps text is set in code, so changing the instructions means editing this
                // string, not the layout.
                stepsView.setText(stepsForConversion);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                // Any touch on the popup's content dismisses it.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.dismiss();
                        return true;
                    }
                });
            }
        });


        //on click listener for Pay Button

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) ConvertRewards.this
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.agrre_terms, null);

                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, true);
                View viewOfPopup = popupWindow.getContentView();
                Button acceptButton = viewOfPopup.findViewById(R.id.accept);

                acceptButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Maps the spinner position to a product id, e.g. position 0 buys
                        // "plays1".
                        String selectedproduct = productIds[selectedIndex];
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSku(selectedproduct)
                                .setType("inapp")
                                .build();

                        // The purchase result arrives later in onPurchasesUpdated, not here; the
                        // popup closes straight after the flow is launched.
                        billingClient.launchBillingFlow(ConvertRewards.this, flowParams);
                        popupWindow.dismiss();
                    }

                });
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        popupWindow.dismiss();
                        return true;
                    }
                });

            }
        });


        //on click listener for get Paid Button

        payoutButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty if nothing has been bought or the last purchase was already
                        // consumed.
                        final String purcchasedToken = preferences.getString("purchasedToken", "");

                        //consume callback after consumption
                        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int responseCode, String purchaseToken) {
                                // On success the token, order id and time are removed, so a second
                                // tap finds an empty token; any failure code, including one caused
                                // by an empty token, shows the "Convert the Money first!" hint.
                                if (responseCode == BillingClient.BillingResponse.OK) {
                                    preferences.edit().remove("purchasedToken").commit();
                                    preferences.edit().remove("orderId").commit();
                                    preferences.edit().remove("purchasedTime").commit();
                                    Toast.makeText(ConvertRewards.this, "Done", Toast.LENGTH_SHORT).show();
                                    // This path always opens Payout, whereas the drawer's
                                    // request-money entry chooses between Payout and
                                    // Payout_International by country.
                                    Intent intent = new Intent(ConvertRewards.this, Payout.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ConvertRewards.this, "Convert the Money first!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        billingClient.consumeAsync(purcchasedToken, consumeListener);
                    }
                });
    }
    /**
     * Empty: the payout button passes its own listener to consumeAsync, so consumption results
     * handled in this file go there, not here.
     */
    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is also the index into both arrays, because the adapter was built from
        // amountLabels.
        selectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
