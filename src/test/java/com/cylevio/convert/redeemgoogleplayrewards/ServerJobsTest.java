/*
 * Drives the screens that talk to the app's server against AppServer, started fresh on
 * app_base_url's port before each test and stopped after it, so its users, conversions and payouts
 * lists start empty every time. Answers come back asynchronously, so the tests wait with await(),
 * which idles the main looper until a toast, a started activity or table rows appear. Tests seed
 * the server's lists directly, or read them afterwards to check what the app sent.
 * PhoneAuthProvider and BillingClient are steered through static switches.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import appserver.AppServer;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.PhoneAuthProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the app's server, here its stand-in on app_base_url's port. */
public class ServerJobsTest extends AppTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.app_base_url);
        // Taking the port from app_base_url means the app's own requests reach this server with no
        // URL changed.
        server = AppServer.start(Uri.parse(url).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        // delivery is static, so without this reset one test's choice would change how later
        // tests' logins go.
        PhoneAuthProvider.delivery = PhoneAuthProvider.Delivery.AUTO_RETRIEVAL;
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text shown earlier would end
        // the wait at once.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PopupWindow popup() {
        // Robolectric records the latest shown PopupWindow on the application's shadow, whichever
        // activity opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String cell(TableLayout table, int row, int column) {
        // Rows and cells are direct children of the table, with row 0 the header; a cell that is
        // not a TextView makes the cast fail.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private void storeConversion(String phoneNumber, String date, String amount, boolean paid) throws Exception {
        // Seeds a conversion with just the fields the listing and payout endpoints read, so no
        // purchase is needed first.
        server.conversions.add(new JSONObject().put("phoneNumber", phoneNumber).put("conversion_date", date)
                .put("amount", amount).put("paid", paid));
    }

    @Test
    public void loginSendsTheCodeVerifiesItAndSavesTheUser() throws Exception {
        Verify_phone login = fromHome(R.id.ree_btn, Verify_phone.class);
        Spinner countries = login.findViewById(R.id.spinner);
        // The spinner fills only when the country list answer arrives, so selecting before that
        // would find nothing.
        await("country list", () -> countries.getCount() > 0);
        countries.setSelection(login.countryNames.indexOf("India"));
        login.findViewById(R.id.sendotp).performClick();
        // With the number field empty the refusal is immediate, so no wait is needed.
        assertEquals("Enter the Valid Phone Number", ShadowToast.getTextOfLatestToast());

        EditText phone = login.findViewById(R.id.phoneno);
        phone.setText("12");
        login.findViewById(R.id.sendotp).performClick();
        // The number is sent as the country code followed by the digits, +91 and 12 giving +9112,
        // and the phone check rejects it asynchronously.
        awaitToast("The phone number +9112 is not valid.");

        phone.setText("9876543210");
        login.findViewById(R.id.sendotp).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() can still check it and build
        // ConvertRewards.
        await("ConvertRewards", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, ConvertRewards.class);
        SharedPreferences saved = login.getSharedPreferences("MyPref", 0);
        assertEquals("9876543210", saved.getString("mobileNo", ""));
        assertEquals("India", saved.getString("countryName", ""));
        assertEquals("+91", saved.getString("countryCode", ""));
        // The server's saveUser kept the request keyed by phone number, with the chosen country
        // name.
        assertEquals("India", server.users.get("9876543210").getString("country"));

        EditText code = login.findViewById(R.id.editTextCode);
        // In the default AUTO_RETRIEVAL mode the six-digit code is filled in by itself; appending
        // 0 makes seven digits, which cannot match, so verify must report a wrong code.
        assertTrue(code.getText().toString().matches("[0-9]{6}"));
        code.setText(code.getText() + "0");
        login.findViewById(R.id.verify).performClick();
        awaitToast("Wrong code Entered!");
    }

    @Test
    public void loginTakesATypedInCodeOrAnInstantVerification() throws Exception {
        // TYPED_IN sends a code without filling it in, so the test types lastSmsCode itself.
        PhoneAuthProvider.delivery = PhoneAuthProvider.Delivery.TYPED_IN;
        Verify_phone login = fromHome(R.id.ree_btn, Verify_phone.class);
        await("country list", () -> ((Spinner) login.findViewById(R.id.spinner)).getCount() > 0);
        ((EditText) login.findViewById(R.id.phoneno)).setText("9876543210");
        login.findViewById(R.id.sendotp).performClick();
        EditText code = login.findViewById(R.id.editTextCode);
        await("code field", () -> code.getVisibility() == View.VISIBLE);
        // While the typed code is awaited, the progress dialog is already closed.
        assertFalse(login.progressDialog.isShowing());
        code.setText(PhoneAuthProvider.lastSmsCode);
        login.findViewById(R.id.verify).performClick();
        await("ConvertRewards", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, ConvertRewards.class);

        // INSTANT_VERIFICATION signs in with no code at all, and the user is still saved as India
        // although no country was chosen.
        PhoneAuthProvider.delivery = PhoneAuthProvider.Delivery.INSTANT_VERIFICATION;
        Verify_phone instant = start(Verify_phone.class);
        await("country list", () -> ((Spinner) instant.findViewById(R.id.spinner)).getCount() > 0);
        ((EditText) instant.findViewById(R.id.phoneno)).setText("9000000000");
        instant.findViewById(R.id.sendotp).performClick();
        await("ConvertRewards", () -> shadowOf(instant).peekNextStartedActivity() != null);
        assertEquals("India", server.users.get("9000000000").getString("country"));
    }

    @Test
    public void convertPaysTheChosenAmountAndPayMeConsumesIt() throws Exception {
        login("9876543210", "India", "+91");
        ConvertRewards convert = fromHome(R.id.ree_btn, ConvertRewards.class);
        convert.findViewById(R.id.howtoconvert).performClick();
        PopupWindow howTo = popup();
        // The how-to popup's content view is itself the TextView.
        assertTrue(((TextView) howTo.getContentView()).getText().toString().startsWith("1.Login With Your Mobile Number"));
        howTo.dismiss();

        convert.findViewById(R.id.con).performClick();
        // con needs a saved purchase; with none it only toasts.
        assertEquals("Convert the Money first!", ShadowToast.getTextOfLatestToast());
        ((Spinner) convert.findViewById(R.id.productid)).setSelection(2);
        convert.findViewById(R.id.pay).performClick();
        popup().getContentView().performClick();
        assertEquals("plays3", BillingClient.lastFlowSku());
        assertFalse(convert.getSharedPreferences("MyPref", 0).contains("purchasedToken"));

        // Once the purchase completes the app posts savePay, and the server stores Rs.200 for
        // index 2 under the logged-in number.
        BillingClient.completeNextPurchase();
        convert.findViewById(R.id.pay).performClick();
        popup().getContentView().performClick();
        awaitToast("Your Payment has been Done ! Please Click Below On Payme");
        assertEquals(1, server.conversions.size());
        assertEquals("Rs.200", server.conversions.get(0).getString("amount"));
        assertEquals("9876543210", server.conversions.get(0).getString("phoneNumber"));

        // con then consumes the purchase, toasts Done, opens Payout and removes purchasedToken
        // from MyPref.
        convert.findViewById(R.id.con).performClick();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        next(convert, Payout.class);
        assertFalse(convert.getSharedPreferences("MyPref", 0).contains("purchasedToken"));
    }

    @Test
    public void conversionsListTheNumbersConversions() throws Exception {
        storeConversion("9876543210", "2026-12-01", "Rs.100", false);
        storeConversion("9000000000", "2026-12-02", "Rs.500", false);
        login("9876543210", "India", "+91");
        TableLayout table = fromHome(R.id.conversions, Conversions.class).findViewById(R.id.table_main);
        await("conversion rows", () -> table.getChildCount() > 0);
        // Two rows: the header plus this number's one conversion; the server filters out the other
        // number's by phoneNumber.
        assertEquals(2, table.getChildCount());
        assertEquals(" Conversion Date ", cell(table, 0, 1));
        assertEquals("2026-12-01", cell(table, 1, 1));
        assertEquals("Rs.100", cell(table, 1, 2));
    }

    @Test
    public void paymentReceivedListsTheNumbersPaidConversions() throws Exception {
        storeConversion("9876543210", "2026-12-01", "Rs.100", true);
        storeConversion("9876543210", "2026-12-03", "Rs.50", false);
        login("9876543210", "India", "+91");
        TableLayout table = fromHome(R.id.paymentReceived, PaymentReceived.class).findViewById(R.id.table_main);
        await("payment rows", () -> table.getChildCount() > 0);
        // Only the paid conversion is listed, so there is one header row plus one row although
        // this number has two conversions.
        assertEquals(2, table.getChildCount());
        assertEquals(" Received Amount ", cell(table, 0, 2));
        assertEquals("2026-12-01", cell(table, 1, 1));
        assertEquals("Rs.100", cell(table, 1, 2));
    }

    @Test
    public void payoutPostsTheOptionAndNumber() throws Exception {
        storeConversion("9876543210", "2026-12-01", "Rs.100", false);
        login("9876543210", "India", "+91");
        Payout payout = start(Payout.class);
        payout.findViewById(R.id.sendPayoutRequest).performClick();
        // Sending without a number is refused at once, before any request.
        assertEquals("Please Enter the Phone Number!", ShadowToast.getTextOfLatestToast());
        ((Spinner) payout.findViewById(R.id.payout)).setSelection(2);
        ((EditText) payout.findViewById(R.id.phoneno)).setText("9123456789");
        payout.findViewById(R.id.sendPayoutRequest).performClick();
        awaitToast("Request has been initiated Successfully!");
        assertEquals("Paytmmobile No:9123456789", server.payouts.get(0).getString("payoutOption"));
        // Any payout request marks every conversion of the posted phoneNumber as paid, here the
        // logged-in 9876543210.
        assertTrue(server.conversions.get(0).getBoolean("paid"));
    }

    @Test
    public void internationalPayoutSavesTheAccountDetail() throws Exception {
        login("7700900123", "United Kingdom", "+44");
        Payout_International payout = start(Payout_International.class);
        payout.findViewById(R.id.savePayoutDetail).performClick();
        assertEquals("Oops Please Fill the Account Detail to get Money!", ShadowToast.getTextOfLatestToast());
        ((EditText) payout.findViewById(R.id.payoutDetail)).setText("Paypal: me@mail.example");
        payout.findViewById(R.id.savePayoutDetail).performClick();
        awaitToast("Your Payout Detail has been saved !");
        JSONObject saved = server.payouts.get(0);
        assertEquals("Paypal: me@mail.example", saved.getString("payoutDetail"));
        // country_code comes from the saved login, +44, not from the typed detail.
        assertEquals("+44", saved.getString("country_code"));
    }

    @Test
    public void unreachableServerShowsTheErrorToast() throws Exception {
        // With the server stopped before the screen starts, its detail request fails and the
        // failure path shows this toast.
        server.stop();
        login("9876543210", "India", "+91");
        start(Conversions.class);
        awaitToast("Could not find the detail!");
    }
}
