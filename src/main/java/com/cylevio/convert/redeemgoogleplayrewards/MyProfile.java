/*
 * Shows the stored mobile number and country name from "MyPref" in two text views; when nothing is
 * stored, the defaults are empty strings, so both fields appear blank.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class MyProfile extends AppCompatActivity {

    TextView nameView, locationView;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        getSupportActionBar().setTitle("My Profile");
        nameView=findViewById(R.id.name);
        locationView=findViewById(R.id.location);

        preferences = getSharedPreferences("MyPref",MODE_PRIVATE);
        String mobileNo = preferences.getString("mobileNo","");
        String countryName = preferences.getString("countryName","");

        // The view named for a name shows the mobile number, because no name is stored in these
        // preferences.
        nameView.setText(mobileNo);
        locationView.setText(countryName);

    }
}
