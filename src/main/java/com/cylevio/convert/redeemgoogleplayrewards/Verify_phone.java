/*
 * Signs the user in by phone number with Firebase phone authentication, then registers them with
 * the app server. onCreate loads the country list from the server into a spinner, and the selected
 * entry sets countryCode and countryName. Sending the OTP calls verifyPhoneNumber with the code
 * prefixed to the typed number; verificationCallbacks then either reveal the code field or finish
 * verification on their own. Both routes end in signInWithCredential, which on success stores the
 * number and country in "MyPref", posts them to saveUser and, once the server replies, replaces
 * this screen with ConvertRewards.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Verify_phone extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    EditText phoneEditText;
    /**
     * The typed number without the country code; this is the form that is saved to preferences and
     * sent to the server.
     */
    String phoneNumber;
    /**
     * Set only by onItemSelected, so it stays null until the country list has loaded and the
     * spinner reports a selection.
     */
    String countryCode;
    Button verifyButton;
    TextView codeLabel;
    private EditText codeEditText;
    private NavigationView navigationView;
    ProgressDialog progressDialog;
    private FirebaseAuth firebaseAuth;
    /**
     * Set by onCodeSent; verifyCode pairs it with the code to build a credential.
     */
    private String verificationId;
    Button sendOtpButton;
    ArrayAdapter countryAdapter;
    String countryName;
    Spinner countrySpinner;
    /**
     * Parallel lists: index i of countryCodes and of countryNames come from the same server entry,
     * so one spinner position selects a matching pair. countryNames is also the adapter's backing
     * list.
     */
    List<String> countryCodes = new ArrayList<>();
    ArrayList<String> countryNames=new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * Shared body for saveUser; each successful sign-in overwrites its two keys.
     */
    JSONObject requestParams=new JSONObject();



    /**
     * Firebase calls these on the main thread, as requested in sendVerificationCode, so they can
     * update views directly.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    // Instant verification can supply a credential without an SMS code. That case
                    // skips verifyCode and signs in with the credential as given.
                    String code = credential.getSmsCode();
                    codeEditText.setVisibility(View.VISIBLE);
                    verifyButton.setVisibility(View.VISIBLE);
                    codeLabel.setVisibility(View.VISIBLE);

                    if (code != null) {
                        codeEditText.setText(code);
                        // The auto-read code goes through verifyCode, which builds a new
                        // credential from the verificationId stored by onCodeSent.
                        verifyCode(code);
                    } else {
                        signInWithCredential(credential);
                    }
                    progressDialog.hide();
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    progressDialog.hide();
                    // Shows Firebase's own error text; the code fields stay as they were, since
                    // nothing in this callback reveals them.
                    Toast.makeText(Verify_phone.this, e.getMessage(), Toast.LENGTH_LONG).show();


                }

                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);
                    // Without this id, a code the user types later could not be turned into a
                    // credential for this request.
                    verificationId = s;
                    codeEditText.setVisibility(View.VISIBLE);
                    verifyButton.setVisibility(View.VISIBLE);
                    codeLabel.setVisibility(View.VISIBLE);
                    progressDialog.hide();
                }
            };


    /**
     * The listener is tied to this activity, so the Tasks API drops it when the activity stops and
     * the callback does not run after that.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPref",MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("mobileNo",phoneNumber);
                            editor.putString("countryName",countryName);
                            editor.putString("countryCode",countryCode);
                            // commit writes synchronously, so the number and country are stored
                            // before the server call and before the next screens read them.
                            editor.commit();


                            try {
                                requestParams.put("phoneNumber", phoneNumber);
                                // The country name is sent under "country" here, while
                                // Payout_International later sends the stored name as
                                // "countryName".
                                requestParams.put("country", countryName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String url = getResources().getString(R.string.app_base_url) + "saveUser";

                            final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                                    url,
                                    requestParams,
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // The app moves on only after saveUser replies, and
                                            // the reply body is not inspected. CLEAR_TOP brings
                                            // back an existing ConvertRewards by closing
                                            // activities above it. finish removes this screen so
                                            // Back does not return here.
                                            Intent intent = new Intent(Verify_phone.this, ConvertRewards.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            finish();
                                            startActivity(intent);


                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // If saveUser fails, the user is already signed in to
                                            // Firebase and the preferences are written, but the
                                            // screen stays here.
                                            Toast.makeText(Verify_phone.this, "cannot find the detail!", Toast.LENGTH_SHORT).show();


                                        }
                                    });

                            // tag the request
                            myReq.setTag("VACTIVITY");
                            requestQueue.add(myReq);

                         }
                        else
                        {
                            // Every failed sign-in shows this same message, whatever exception
                            // caused it.
                            String message = "Wrong code Entered!";
                            Toast.makeText(Verify_phone.this, message, Toast.LENGTH_SHORT).show();
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            }

                        }
                    }
                });
    }


    private void sendVerificationCode(String mobile) {

        progressDialog.setMessage("OTP Sending.....");
        progressDialog.show();

        // Concatenation example: selected code "+91" and typed "9876543210" give "+919876543210",
        // so Firebase receives whatever prefix form the server's code list uses.
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(
                        countryCode+mobile,
                        60,
                        TimeUnit.SECONDS,
                        TaskExecutors.MAIN_THREAD,
                        verificationCallbacks
                );
    }

    private void verifyCode(String code) {
        // A wrong code is not detected here; it is reported by the failure branch of
        // signInWithCredential.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    /**
     * Posts an empty body to getCountryList and appends each entry's "code" and "name". The lists
     * are not cleared first, so calling it again would add every country twice.
     */
    public void loadCountryList()
    {
        progressDialog.setMessage("Loading Country List");
        progressDialog.show();


        String url = getResources().getString(R.string.app_base_url) + "getCountryList";

        final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden before parsing, so a malformed reply leaves no
                        // dialog on screen, only a printed stack trace.
                        progressDialog.hide();
                        try {
                            JSONArray countries=response.getJSONArray("message");
                            for(int i=0;i<countries.length();i++){
                                countryCodes.add(countries.getJSONObject(i).getString("code"));
                                countryNames.add(countries.getJSONObject(i).getString("name"));
                            }
                            // The adapter wraps countryNames directly, so names added in place
                            // appear only after this notification.
                            countryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(Verify_phone.this, "cannot find the detail!", Toast.LENGTH_SHORT).show();


                    }
                });

        // tag the request
        myReq.setTag("VACTIVITY");
        requestQueue.add(myReq);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setTitle("Login");
        countrySpinner = (Spinner) findViewById(R.id.spinner);
        countrySpinner.setOnItemSelectedListener(this);
        progressDialog = new ProgressDialog(this);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        firebaseAuth = FirebaseAuth.getInstance();

        // The adapter is created over the still-empty countryNames before loadCountryList runs, so
        // the spinner starts empty and fills when the reply arrives.
        countryAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,countryNames);
        countrySpinner.setAdapter(countryAdapter);

        loadCountryList();

        phoneEditText = (EditText) findViewById(R.id.phoneno);
        codeEditText = findViewById(R.id.editTextCode);
        verifyButton = findViewById(R.id.verify);
        codeLabel = (TextView) findViewById(R.id.codetext);

        // The code entry stays hidden until onCodeSent or onVerificationCompleted makes it
        // visible.
        codeLabel.setVisibility(View.INVISIBLE);
        codeEditText.setVisibility(View.INVISIBLE);
        verifyButton.setVisibility(View.INVISIBLE);

        sendOtpButton = (Button) findViewById(R.id.sendotp);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed code is passed on untrimmed and unchecked; an empty or wrong code
                // fails in signInWithCredential.
                String code = codeEditText.getText().toString();
                verifyCode(code);
            }
        });

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here means a number made only of spaces is rejected below.
                phoneNumber = phoneEditText.getText().toString().trim();

                if (phoneNumber.isEmpty()) {
                    Toast.makeText(Verify_phone.this, "Enter the Valid Phone Number", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendVerificationCode(phoneNumber);

            }
        });


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Positions come from the adapter over countryNames, and countryCodes has the same length
        // and order, so both lookups hit the same server entry.
        countryCode = countryCodes.get(position);
        countryName=countryNames.get(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
