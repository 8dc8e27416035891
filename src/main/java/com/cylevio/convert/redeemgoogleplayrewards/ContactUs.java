/*
 * Shows the contact-us layout and nothing more; the screen has no logic of its own.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

    }

}
