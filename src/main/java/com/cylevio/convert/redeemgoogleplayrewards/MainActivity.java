/*
 * Home screen with a navigation drawer, four tile layouts and an options menu, whose routing all
 * depends on whether a number is stored under "mobileNo" in "MyPref". Each tile re-reads that
 * preference when tapped and opens its own screen, or Verify_phone if the value is empty. Drawer
 * entries start a chat, open the store listing, send feedback, share the app, show the privacy
 * page, or request money; request money also chooses the payout screen by stored country. onResume
 * invalidates the menu so that onCreateOptionsMenu re-evaluates whether login or logout is shown.
 * Logout deletes the stored number, country name and country code, then starts MainActivity again.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    String phoneNumber;
    LinearLayout paymentReceivedLayout, conversionsLayout, playGamesLayout, convertLayout;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String mobileNo, countryName;


    /**
     * Uses getPackageInfo only as an existence test: it throws NameNotFoundException when the
     * package is absent.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Catches the case where no installed app handles the market: URI, showing a toast instead of
     * crashing.
     */
    private void openStoreListing(Intent goToMarket) {
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,"Play Store not Installed",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent = null;

        int id = item.getItemId();

        if (id == R.id.nav_earning) {
            boolean installed = isPackageInstalled("com.whatsapp");
            // When the chat app is missing, one toast is shown and the store listing opened; if
            // the store is also missing, a second toast follows.
            if (!installed) {
                Uri uri = Uri.parse("market://details?id=com.whatsapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                Toast.makeText(this,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
                openStoreListing(goToMarket);
            } else {
                // Opens the chat app's conversation activity directly, passing a "jid" extra built
                // from a fixed number with its separators stripped plus the chat domain suffix.
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("910000000000") + "@s.whatsapp.net");
                startActivity(sendIntent);
            }
        } else if (id == R.id.nav_rateus) {

            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            openStoreListing(goToMarket);
        } else if (id == R.id.nav_feedback) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String aEmailList[] = {"support@appmaker.example"};

            // The chooser lists the apps that accept this type and the EXTRA_EMAIL recipient
            // array.
            emailIntent.setType("text/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
            startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
        } else if (id == R.id.nav_share)
        {
            Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
            intent1.setType("text/plain");
            intent1.putExtra(Intent.EXTRA_SUBJECT, "Redeem Rewards");
            // The share and send entries build identical plain-text intents that link to this
            // app's store page.
            intent1.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"+"https://play.google.com/store/apps/details?id="+getPackageName());
            startActivity(Intent.createChooser(intent1, "choose one"));
        }
        else if (id == R.id.nav_send){
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
            intent1.setType("text/plain");
            intent1.putExtra(Intent.EXTRA_SUBJECT, "Redeem Rewards");
            intent1.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"+"https://play.google.com/store/apps/details?id="+appPackageName);
            startActivity(Intent.createChooser(intent1, "choose one"));
        }
        else if (id == R.id.nav_privacy)
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/privacyPolicy.html"));
            startActivity(intent);
        }
        else if (id == R.id.nav_requestmoney)
        {
            //first check whether is verified or not if not send to verification page

            preferences = getSharedPreferences("MyPref",MODE_PRIVATE);
            String mobileNo = preferences.getString("mobileNo","");
            String countryName = preferences.getString("countryName","");

            // An empty number means the user has not been verified, so the request is redirected
            // to Verify_phone first.
            if (mobileNo.equals(""))
            {
                intent = new Intent(MainActivity.this,Verify_phone.class);
            }
            else
                {
                //navigate to payout
                if (countryName.toLowerCase().equals("india"))
                    intent = new Intent(MainActivity.this, Payout.class);
                else
                    intent = new Intent(MainActivity.this, Payout_International.class);
            }

            startActivity(intent);
        }

        // Every item closes the drawer, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; it leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //get the layouts
         convertLayout=findViewById(R.id.ree_btn);
         playGamesLayout= findViewById(R.id.playgames);
         conversionsLayout= findViewById(R.id.conversions);
         paymentReceivedLayout= findViewById(R.id.paymentReceived);

         //get the preferences
        preferences = getSharedPreferences("MyPref",MODE_PRIVATE);
        // Loaded once here; the click handlers below re-read preferences instead of using these
        // fields, so a later login or logout is honoured.
        mobileNo = preferences.getString("mobileNo","");
        countryName = preferences.getString("countryName","");

        //toolbar settings
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // navigation drawer settings
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //set click listeners

        //Payment Received Layout

        paymentReceivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reading on each tap means a number saved by Verify_phone is seen without
                // recreating this screen.
                preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                phoneNumber = preferences.getString("mobileNo","");
                Intent intent;
                if(!phoneNumber.isEmpty()) {
                    intent = new Intent(MainActivity.this, PaymentReceived.class);
                }
                else
                {
                    intent = new Intent(MainActivity.this, Verify_phone.class);
                }
                startActivity(intent);
            }
        });

        //conversions Layout

        conversionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                phoneNumber = preferences.getString("mobileNo","");
                Intent intent;
                if(!phoneNumber.isEmpty()) {
                    intent = new Intent(MainActivity.this, Conversions.class);
                }
                else
                {
                    intent = new Intent(MainActivity.this, Verify_phone.class);
                }
                startActivity(intent);
            }
        });

        //play games layout

        playGamesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                phoneNumber = preferences.getString("mobileNo","");
                Intent intent;
                if(!phoneNumber.isEmpty()) {
                    intent = new Intent(MainActivity.this, PlayGame.class);
                }
                else
                {
                    intent = new Intent(MainActivity.this, Verify_phone.class);
                }
                startActivity(intent);
            }
        });

        //convert layout
        convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                phoneNumber = preferences.getString("mobileNo","");
                Intent intent;
                if(!phoneNumber.isEmpty()) {
                    intent = new Intent(MainActivity.this, ConvertRewards.class);
                }
                else
                {
                    intent = new Intent(MainActivity.this, Verify_phone.class);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //the login may have changed since the menu was made
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem loginItem = menu.findItem(R.id.action_login);
        MenuItem logoutItem = menu.findItem(R.id.action_logout);

        preferences = getSharedPreferences("MyPref",MODE_PRIVATE);

        // A non-empty number counts as logged in and shows logout; an empty one shows login.
        if(!preferences.getString("mobileNo","").isEmpty())
        {
            loginItem.setVisible(false);
            logoutItem.setVisible(true);
        }
        else
        {
            loginItem.setVisible(true);
            logoutItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.


        int id = item.getItemId();

        Intent intent;



        //check if opened activity and corresponding menu items

        //logout
        if (id == R.id.action_logout)
        {
            preferences = getSharedPreferences("MyPref",MODE_PRIVATE);
            editor = preferences.edit();
            // Only the login keys are removed; any purchase keys written by ConvertRewards stay.
            editor.remove("mobileNo");
            editor.remove("countryName");
            editor.remove("countryCode");
            editor.commit();
            // Starts a new MainActivity so its menu and tiles are built against the cleared
            // preferences.
            Intent i = new Intent(this,MainActivity.class);
            startActivity(i);
            // Returns early, so logout never reaches the super call at the end.
            return true;
        }

        // Login is the activity
        else if (id == R.id.action_login)
        {
           intent = new Intent(MainActivity.this,Verify_phone.class);
           startActivity(intent);
        }

        //Terms Conditions

        else if (id == R.id.action_termsCondition)
        {
            intent = new Intent(MainActivity.this,TermsConditions.class);
            startActivity(intent);
        }

        //Contact us

        else if (id == R.id.action_contactus)
        {
            intent = new Intent(MainActivity.this,ContactUs.class);
            startActivity(intent);
        }

        //profile

        else if (id == R.id.action_myprofile)
        {
            preferences = getSharedPreferences("MyPref",MODE_PRIVATE);
            String mobileNo = preferences.getString("mobileNo","");
            String countryName = preferences.getString("countryName","");

            // Same verified-number check as the drawer's request-money entry.
            if (mobileNo.equals(""))
            {
                intent = new Intent(MainActivity.this,Verify_phone.class);
            }
            else
            {
                intent = new Intent(MainActivity.this,MyProfile.class);
            }

            startActivity(intent);

        }

        // Every branch except logout falls through to here after starting its activity.
        return super.onOptionsItemSelected(item);
    }
}
