/*
 * Drives the app's account, subscription, payment-transfer and push-message screens under
 * Robolectric. Each test starts from an empty app folder and reset account and purchase stores.
 * Screens are driven directly through their action methods and views. The main looper is idled
 * after each asynchronous step so callbacks land before the assertions. Outcomes are read from
 * snackbars, started intents, result codes, preferences, notifications and the Accounts and
 * PaidStore records. The register and signIn helpers supply the shared steps most account tests
 * start from.
 */
package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.parcel.storage.ParcelDatabase;

import com.android.billingclient.api.PaidStore;
import com.google.firebase.auth.Accounts;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import pl.lanralor.parcel.billing.BillingMainActivity;
import pl.lanralor.parcel.billing.SubsActivity;
import pl.lanralor.parcel.billing.SubsGNSSActivity;
import pl.lanralor.parcel.fb.MyFirebaseMessagingService;
import pl.lanralor.parcel.login.DashboardActivity;
import pl.lanralor.parcel.login.RecoverPasswordActivity;
import pl.lanralor.parcel.login.RegisterUserActivity;
import pl.lanralor.parcel.login.SelectSignInActivity;
import pl.lanralor.parcel.login.SignInWithEmailActivity;
import pl.lanralor.parcel.objects.Parcel;
import pl.welrilin.p24lib.transfer.TransferActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountsBillingTest {
    private Application app;
    private SharedPreferences prefs;

    /**
     * Runs before each test: AndroidHost.prepare wipes the app's data folder and reinstalls the
     * providers, then the account and purchase stores are reset, so nothing registered or paid in
     * one test reaches the next.
     */
    @Before
    public void setUp() {
        AndroidHost.prepare();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Accounts.reset();
        PaidStore.reset();
    }

    private void snackbar(Activity activity, int message) {
        // The expected text doubles as the assertion message, so a failure names the snackbar that
        // never appeared.
        assertTrue(app.getString(message), Waits.snackbarShows(activity, app.getString(message)));
    }

    private void register(String email, String password, String name) {
        // Registers through the form as a user would, typing the password into both fields so the
        // match check passes; the verification_sent snackbar is the sign that the account was
        // created.
        RegisterUserActivity r = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.login)).setText(email);
        ((EditText) r.findViewById(R.id.password)).setText(password);
        ((EditText) r.findViewById(R.id.password2)).setText(password);
        ((EditText) r.findViewById(R.id.name)).setText(name);
        r.actionRegisterNewUser(null);
        snackbar(r, R.string.verification_sent);
    }

    private SignInWithEmailActivity signIn(String email, String password) {
        SignInWithEmailActivity s = Robolectric.buildActivity(SignInWithEmailActivity.class).setup().get();
        s.loginInput.setText(email);
        s.passwordInput.setText(password);
        s.actionLogin(null);
        // Sign-in completes asynchronously; idling the main looper lets its callback post the
        // snackbar or finish the activity before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void registrationChecksItsInputsThenCreatesTheNamedAccountAndSendsTheVerificationMail() {
        RegisterUserActivity r = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        // Each bad input is rejected with its own snackbar: an address without @, a
        // seven-character password, passwords that differ, and a two-letter name.
        r.registerUser("jan.example.com", "haslo1234", "haslo1234", "Jan");
        snackbar(r, R.string.log63);
        r.registerUser("jan@example.com", "krotkie", "krotkie", "Jan");
        snackbar(r, R.string.log62);
        r.registerUser("jan@example.com", "haslo1234", "haslo9999", "Jan");
        snackbar(r, R.string.log61);
        r.registerUser("jan@example.com", "haslo1234", "haslo1234", "Ja");
        snackbar(r, R.string.log67);

        // Registration stores the display name given, sends exactly one verification mail and
        // leaves nobody signed in.
        register("jan@example.com", "haslo1234", "Jan Kowalski");
        assertEquals("Jan Kowalski", Accounts.account("jan@example.com").getDisplayName());
        assertEquals(1, Accounts.verificationMails("jan@example.com"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signInNeedsTheRightPasswordAndAVerifiedAddress() {
        register("ola@example.com", "haslo1234", "Ola");
        // The checks come in this order: address format, password length, the password itself,
        // then verification; an unverified user stays on the sign-in screen.
        snackbar(signIn("ola.example.com", "haslo1234"), R.string.log29);
        snackbar(signIn("ola@example.com", "haslo"), R.string.log28);
        snackbar(signIn("ola@example.com", "zlehaslo1"), R.string.log27);
        SignInWithEmailActivity unverified = signIn("ola@example.com", "haslo1234");
        snackbar(unverified, R.string.log26);
        assertFalse(unverified.isFinishing());

        // Only after verification does sign-in finish the screen with RESULT_OK.
        Accounts.verify("ola@example.com");
        SignInWithEmailActivity verified = signIn("ola@example.com", "haslo1234");
        assertTrue(verified.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verified).getResultCode());
    }

    @Test
    public void recoveringAPasswordSendsTheResetMailToAKnownAddress() {
        register("ewa@example.com", "haslo1234", "Ewa");
        RecoverPasswordActivity r = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.login)).setText("ewa.example.com");
        // A malformed address is refused with its own snackbar; the known address gets the reset
        // mail.
        r.actionRecover(null);
        snackbar(r, R.string.log3);
        ((EditText) r.findViewById(R.id.login)).setText("ewa@example.com");
        r.actionRecover(null);
        snackbar(r, R.string.reset_sent);
        assertTrue(Accounts.resetMailSent("ewa@example.com"));
    }

    @Test
    public void dashboardSendsTheSignedOutToSignInTheUnverifiedAway() {
        org.robolectric.android.controller.ActivityController<DashboardActivity> signedOut =
                Robolectric.buildActivity(DashboardActivity.class).setup();
        // A signed-out start goes straight to the sign-in chooser.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelectSignInActivity.class.getName(), shadowOf(signedOut.get()).getNextStartedActivity().getComponent().getClassName());
        signedOut.pause().stop().destroy();
        // the chooser hands the e-mail sign-in's result on to the dashboard
        SelectSignInActivity chooser = Robolectric.buildActivity(SelectSignInActivity.class).setup().get();
        chooser.findViewById(R.id.signinemail).performClick();
        Intent email = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SignInWithEmailActivity.class.getName(), email.getComponent().getClassName());
        assertTrue((email.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        register("adam@example.com", "haslo1234", "Adam");
        // Signed in but unverified: the dashboard sends a second verification mail, since the
        // first came from registration, then signs the user out and closes.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("adam@example.com", "haslo1234");
        DashboardActivity unverified = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Accounts.verificationMails("adam@example.com"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(unverified.isFinishing());
    }

    @Test
    public void dashboardShowsTheCheckedParcelOfferAndManagesTheAccount() throws Exception {
        // The preference names the database folder, ending in a slash, and the parcel is written
        // to myparcel.db there before the dashboard starts.
        String databases = app.getDatabasePath("x").getParent() + "/";
        prefs.edit().putString("database_preference", databases).commit();
        Parcel p = new Parcel();
        p.setTeryt("126101_1.0001.101/1");
        p.setSel_dz("101/1");
        p.setCentroldB(50.06f);
        p.setCentroldL(19.93f);
        p.setPrecinct("0001 Krowodrza");
        p.setCommunity("Kraków-Krowodrza");
        p.setArea(0.5);
        p.setPrice(50000);
        // setCheckedParcel(1) marks this as the parcel the dashboard shows.
        p.setCheckedParcel(1);
        new ParcelDatabase(app, databases + "myparcel.db").insertParcel(p);
        // the pictures folder cannot be listed: the parcel is shown without photos
        java.io.File pictures = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // A plain file put where the folder was is what makes the listing fail.
        pictures.delete();
        pictures.createNewFile();
        register("ala@example.com", "haslo1234", "Ala");
        Accounts.verify("ala@example.com");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ala@example.com", "haslo1234");

        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dz. 126101_1.0001.101/1", d.terytText.getText().toString());
        // Price per are: area 0.5 counts as 50 ares, so 50000 / 50 = 1000; the new offer of 75000
        // below gives 75000 / 50 = 1500.
        assertEquals("Cena za 1 ar [PLN] :  1000", d.pricePerArText.getText().toString());
        // The new-offer button reveals the offer layout, and clicking the price field recomputes
        // the per-are price.
        d.findViewById(R.id.new_offer).performClick();
        assertEquals(View.VISIBLE, d.user_layout.getVisibility());
        d.priceValueEdit.setText("75000");
        d.priceValueEdit.performClick();
        assertEquals("Cena za 1 ar [PLN] :  1500", d.pricePerArText.getText().toString());

        // action_6 asks for a new display name in a dialog; confirming it renames the signed-in
        // user.
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_6));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name)).setText("Alicja");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alicja", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

        // deleting the account long after signing in is refused, and the user is told
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(6));
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        snackbar(d, R.string.log18);
        assertNotNull(Accounts.account("ala@example.com"));
        // Signing in again makes the sign-in recent, so the later deletion is allowed.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ala@example.com", "haslo1234");
        shadowOf(Looper.getMainLooper()).idle();

        // action_3 sends a password-reset mail to the signed-in address.
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Accounts.resetMailSent("ala@example.com"));

        // action_4 changes the sign-in address to the one typed into the dialog.
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_4));
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.login)).setText("alicja@example.com");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alicja@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // This second deletion, soon after signing in, removes the account under its new address
        // and signs the user out.
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Accounts.account("alicja@example.com"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void subscriptionPurchaseIsCancelledUnpaidAndAcknowledgedWhenPaid() {
        // premium is set beforehand, so the test shows that the billing screen clears it when
        // nothing has been paid.
        prefs.edit().putBoolean("premium", true).commit();
        BillingMainActivity unpaid = Robolectric.buildActivity(BillingMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("premium", true));
        assertFalse(unpaid.isFinishing());
        // Without payment nothing is acknowledged and the screen stays open.
        assertFalse(PaidStore.acknowledged("roczny_infodzialka"));

        // After PaidStore.paysInFlow the billing screen acknowledges the subscription and closes.
        PaidStore.paysInFlow();
        BillingMainActivity paid = Robolectric.buildActivity(BillingMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PaidStore.acknowledged("roczny_infodzialka"));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void subscriptionScreenShowsTheStatusAndOffersToBuyUnlessPremium() {
        // The status line starts with the stored premiuminfo text.
        prefs.edit().putString("premiuminfo", "Wersja podstawowa").putBoolean("premium", false).commit();
        SubsActivity subs = Robolectric.buildActivity(SubsActivity.class).setup().get();
        assertTrue(((TextView) subs.findViewById(R.id.subinfo)).getText().toString().startsWith("Wersja podstawowa"));
        // For a non-premium user the st button opens the billing screen. actionZarzSub opens a
        // play.google.com link. actionDev wraps a mail intent in a chooser whose EXTRA_INTENT
        // holds the addressee.
        subs.findViewById(R.id.st).performClick();
        assertEquals(BillingMainActivity.class.getName(), shadowOf(subs).getNextStartedActivity().getComponent().getClassName());
        subs.actionZarzSub(null);
        assertTrue(shadowOf(subs).getNextStartedActivity().getDataString().startsWith("https://play.google.com"));
        subs.actionDev(null);
        Intent mail = shadowOf(subs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("biuro@mapapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With premium set, the st button is hidden.
        prefs.edit().putBoolean("premium", true).commit();
        SubsActivity premium = Robolectric.buildActivity(SubsActivity.class).setup().get();
        assertEquals(View.GONE, premium.findViewById(R.id.st).getVisibility());
    }

    @Test
    public void gnssShopShowsItsPageAndLinksOut() {
        // The shop screen loads its page into the WebView on start, and actionDev opens an
        // external link.
        SubsGNSSActivity shop = Robolectric.buildActivity(SubsGNSSActivity.class).setup().get();
        assertEquals("https://mapapp.example/sklep/index.html", shadowOf((WebView) shop.findViewById(R.id.webviewgnss)).getLastLoadedUrl());
        shop.actionDev(null);
        assertEquals("https://shop.vendor.example", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void transferCancelledFromTheMenuFinishesCancelled() {
        Intent intent = new Intent(app, TransferActivity.class).putExtra("merchantId", new q7.h_2(12345, "crc", 4900));
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(app);
        // The menu is filled by the activity's own onCreateOptionsMenu, so item 123 is taken from
        // the real menu; selecting it finishes the screen with RESULT_CANCELED.
        transfer.onCreateOptionsMenu(menu);
        transfer.onOptionsItemSelected(menu.findItem(123));
        assertTrue(transfer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(transfer).getResultCode());
    }

    private Notification pushed(Intent message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cancelled first, so the count of one below counts only this
        // push.
        manager.cancelAll();
        // Building the service and calling startCommand delivers the intent as an incoming
        // message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void dataAndNotificationPushesEachPostANotificationThatOpensTheMap() {
        // A data message carries title and message extras.
        Notification data = pushed(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Nowe dane").putExtra("message", "Zaktualizowano mapy obrębu"));
        assertEquals("Nowe dane", shadowOf(data).getContentTitle().toString());
        assertEquals("Zaktualizowano mapy obrębu", shadowOf(data).getContentText().toString());
        assertEquals(MapsActivity.class.getName(),
                shadowOf(data.contentIntent).getSavedIntent().getComponent().getClassName());

        // A notification message carries its title and body under the gcm.notification keys; both
        // kinds open MapsActivity when tapped.
        Notification shown = pushed(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Przerwa").putExtra("gcm.notification.body", "Serwis w nocy"));
        assertEquals("Przerwa", shadowOf(shown).getContentTitle().toString());
        assertEquals(MapsActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
