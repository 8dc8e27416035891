/*
 * Checks the home screen, MainActivity: its toolbar, drawer and tiles, where each tile, menu item
 * and drawer item leads, and the two screens that load pages from the app's assets. Login state
 * comes only from what login() writes to the MyPref preferences, so most tests first act logged
 * out, then call login() and repeat the action to see the logged-in route. Screens are reached
 * through next(), which checks the class of the last started intent and builds that activity from
 * it.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

public class HomeTest extends AppTest {

    @Test
    public void homeScreenStartsWithToolbarDrawerAndTiles() {
        MainActivity home = start(MainActivity.class);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Redeem Rewards", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Seven is the drawer's item count, so this fails whenever an item is added or removed.
        assertEquals(7, drawer.getMenu().size());
        for (int tile : new int[]{R.id.ree_btn, R.id.playgames, R.id.conversions, R.id.paymentReceived}) {
            assertTrue(home.findViewById(tile).isShown());
        }
    }

    @Test
    public void tilesOpenLoginWhenLoggedOutAndTheirScreensWhenLoggedIn() {
        MainActivity home = start(MainActivity.class);
        int[] tiles = {R.id.ree_btn, R.id.playgames, R.id.conversions, R.id.paymentReceived};
        // getNextStartedActivity takes each intent off Robolectric's queue, so every pass of this
        // loop on the same home sees only the intent from its own click.
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
            assertEquals(Verify_phone.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Home is not restarted here, so the next loop passes only if each tile checks the saved
        // login when it is clicked.
        login("9876543210", "India", "+91");
        Class<?>[] screens = {ConvertRewards.class, PlayGame.class, Conversions.class, PaymentReceived.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void optionsMenuLogsInAndOutAndOpensItsScreens() {
        MainActivity home = start(MainActivity.class);
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Logged out, Login shows and Logout is hidden; a fresh home is started after login()
        // below so its menu reflects the saved number.
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_login);
        next(home, Verify_phone.class);
        // My profile needs a login too, so logged out it also leads to Verify_phone.
        shadowOf(home).clickMenuItem(R.id.action_myprofile);
        next(home, Verify_phone.class);
        shadowOf(home).clickMenuItem(R.id.action_termsCondition);
        next(home, TermsConditions.class);
        shadowOf(home).clickMenuItem(R.id.action_contactus);
        assertEquals("Contact us", next(home, ContactUs.class).getTitle());

        login("9876543210", "India", "+91");
        home = start(MainActivity.class);
        menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_login).isVisible());
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_myprofile);
        MyProfile profile = next(home, MyProfile.class);
        // The profile shows the saved mobile number in the view with id name and the country name
        // in location.
        assertEquals("9876543210", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("India", ((TextView) profile.findViewById(R.id.location)).getText().toString());
        // Logout starts MainActivity again and drops mobileNo from MyPref; mode 0 is MODE_PRIVATE,
        // the same preferences login() wrote.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        next(home, MainActivity.class);
        assertFalse(home.getSharedPreferences("MyPref", 0).contains("mobileNo"));
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        MainActivity home = start(MainActivity.class);
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_earning, 0);
        // WhatsApp is not installed under Robolectric, so the earning item toasts and then opens
        // WhatsApp's store page instead.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(home).getNextStartedActivity().getDataString());
        drawer.performIdentifierAction(R.id.nav_rateus, 0);
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        drawer.performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("http://appmaker.example/privacyPolicy.html", shadowOf(home).getNextStartedActivity().getDataString());
        // Feedback, share and send each wrap an ACTION_SEND intent in a chooser; the inner intent
        // is read back from EXTRA_INTENT.
        for (int item : new int[]{R.id.nav_feedback, R.id.nav_share, R.id.nav_send}) {
            drawer.performIdentifierAction(item, 0);
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
        // Request money routes by the saved login: none leads to Verify_phone, India to Payout and
        // United Kingdom to Payout_International; each login() overwrites the last, so one home
        // serves all three.
        drawer.performIdentifierAction(R.id.nav_requestmoney, 0);
        next(home, Verify_phone.class);
        login("9876543210", "India", "+91");
        drawer.performIdentifierAction(R.id.nav_requestmoney, 0);
        next(home, Payout.class);
        login("7700900123", "United Kingdom", "+44");
        drawer.performIdentifierAction(R.id.nav_requestmoney, 0);
        next(home, Payout_International.class);
    }

    @Test
    public void playGameAndTermsShowTheirAssetPages() throws Exception {
        login("9876543210", "India", "+91");
        PlayGame game = fromHome(R.id.playgames, PlayGame.class);
        WebView page = game.findViewById(R.id.webview);
        // The expected URL has no slashes after file:, matching the URL the activity loads; the
        // asset itself is then read to check it exists and carries the expected title.
        assertEquals("file:android_asset/index.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset(game, "index.html").contains("<title>Confession Zone</title>"));
        // The WebViewClient callbacks are called by hand to check that the ProgressDialog shows
        // while a page loads and closes when it finishes.
        shadowOf(page).getWebViewClient().onPageStarted(page, "file:android_asset/index.html", null);
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:android_asset/index.html");
        assertFalse(dialog.isShowing());

        MainActivity home = start(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_termsCondition);
        TermsConditions terms = next(home, TermsConditions.class);
        WebView termsPage = terms.findViewById(R.id.webvie);
        assertEquals("file:android_asset/termsandcon.html", shadowOf(termsPage).getLastLoadedUrl());
        assertTrue(asset(terms, "termsandcon.html").contains("Terms &amp; Conditions"));
    }

    /**
     * Reads a whole asset as one string: the \A delimiter matches only at the start of input, so
     * next() returns everything, and an empty asset would make next() throw
     * NoSuchElementException.
     */
    private static String asset(android.content.Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
