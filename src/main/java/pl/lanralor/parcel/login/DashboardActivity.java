/*
 * Shows the signed-in user's account and the saved parcel that the local parcel database marks as
 * checked, with a form for offering that parcel. An auth listener drives the screen. It is added
 * in onResume and removed in onPause. With no user it opens the sign-in chooser through
 * signInLauncher. With an unverified e-mail it sends a verification mail and signs out. With a
 * verified user it fills the account and parcel views. The options menu signs out, deletes the
 * account, or opens dialogs for e-mail actions, a new e-mail and a new display name. The database
 * is opened in onCreate and closed in onDestroy.
 */
package pl.lanralor.parcel.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.parcel.storage.CacheNameFilter;
import app.parcel.storage.ParcelDatabase;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import handlers.ChangeEmailListener;
import handlers.ChangeNameListener;
import handlers.CloseDialogListener;
import handlers.EmailActionListener;
import handlers.PriceClickListener;
import handlers.VerificationSentListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import pl.lanralor.parcel.NoOpDialogClickListener;
import pl.lanralor.parcel.NoOpDialogListener;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.RealEstate;

public class DashboardActivity extends AppCompatActivity {

  /**
   * Prints whole numbers only, rounding half-even: 1234.6 prints as "1235". Used for the price and
   * for the price per ar.
   */
  public final DecimalFormat priceFormat = new DecimalFormat("#0");
  /**
   * Always prints four decimal places: an area of 1.23456 prints as "1.2346" and 0.25 as "0.2500".
   */
  public final DecimalFormat areaFormat = new DecimalFormat("#0.0000");

  public final List<AuthUI.IdpConfig> idpConfigs =
      Arrays.asList(
          new AuthUI.IdpConfig.EmailBuilder().build(),
          new AuthUI.IdpConfig.GoogleBuilder().build(),
          new AuthUI.IdpConfig.PhoneBuilder().build());
  /**
   * Registered in a field initializer so that registration happens before the activity starts,
   * which the Activity Result API requires. RESULT_OK from the chooser shows the log13 snackbar,
   * RESULT_CANCELED closes the dashboard, and any other code is ignored.
   */
  public final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      result -> {
        switch (result.getResultCode()) {
          case Activity.RESULT_OK:
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.log13),
                Snackbar.LENGTH_LONG);
            snackbar.setTextMaxLines(90);
            snackbar.setBackgroundTint(getColor(R.color.button));
            snackbar.show();
            break;
          case Activity.RESULT_CANCELED:
            finish();
            break;
        }
      }
  );
  /**
   * Set by the auth listener on each state change. The e-mail and name menu actions read it and
   * need it to be non-null.
   */
  public FirebaseUser user;
  public ParcelDatabase database;
  /**
   * Bound in the auth listener only once a verified user is seen, so these are null before that.
   */
  public TextView
      terytText,
      precinctText,
      districtText,
      coordinatesText,
      pricePerArText,
      areaText,
      sellerNameText,
      phoneText,
      emailText;
  public EditText descriptionEdit;
  public EditText priceValueEdit;
  public Button newOfferButton;
  public SharedPreferences preferences;
  public FirebaseAuth.AuthStateListener authListener;
  public FirebaseAuth mAuth;
  /**
   * The offer form. It is shown only while a checked parcel exists.
   */
  public LinearLayout user_layout;

  /**
   * Static and takes the activity, so any code holding a DashboardActivity can show a message in
   * the same style. The 90-line limit lets long messages wrap instead of being cut off.
   */
  public static void showSnackbar(DashboardActivity activity, String message) {
    Snackbar snackbar = Snackbar.make(
        activity.findViewById(android.R.id.content),
        message,
        Snackbar.LENGTH_LONG);
    snackbar.setTextMaxLines(90);
    snackbar.setBackgroundTint(activity.getColor(R.color.button));
    snackbar.show();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard);

    user_layout = (LinearLayout) findViewById(R.id.forloged);
    newOfferButton = (Button) findViewById(R.id.new_offer);
    // Reads the checked parcel on each tap, so the outcome follows the database at that moment.
    newOfferButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DashboardActivity activity = DashboardActivity.this;
        RealEstate checkedEstate = activity.database.getCheckedEstate();
        // A parcel counts as selected only when both centroid coordinates are positive; otherwise
        // the offer form stays hidden.
        if (checkedEstate.getCentroldB() > 0.0f && checkedEstate.getCentroldL() > 0.0f) {
          activity.user_layout.setVisibility(View.VISIBLE);
          activity.newOfferButton.setText("ZAPISZ");
        } else {
          activity.user_layout.setVisibility(View.GONE);
          DashboardActivity.showSnackbar(activity, "Wybierz przynajniej jedną działkę na liście zapisanych działek.");
        }
      }
    });
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // When the preference is absent the bare file name opens the same file in the app's
    // databases folder.
    String databaseFile = preferences.getString("database_preference", "");
    // The preference is used as a prefix, so a folder value needs a trailing separator:
    // "/data/parcels/" gives "/data/parcels/myparcel.db".
    database = new ParcelDatabase(this, databaseFile + "myparcel.db");
    mAuth = FirebaseAuth.getInstance();
    // Only built here. onResume adds it and onPause removes it, so it reacts only while the screen
    // is in the foreground. Firebase calls it once when it is added and again on each sign-in or
    // sign-out.
    authListener = new FirebaseAuth.AuthStateListener() {
      @SuppressLint("ResourceType")
      @Override
      public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        user = firebaseAuth.getCurrentUser();
        DashboardActivity activity = DashboardActivity.this;

        if (user != null) {
          // Verify e-mail
          if (activity.user.isEmailVerified()) {
            terytText = findViewById(R.id.re_dzialki);
            precinctText = findViewById(R.id.re_miejsc_gmina);
            districtText = findViewById(R.id.re_pow_woj);
            coordinatesText = findViewById(R.id.re_bl);
            descriptionEdit = findViewById(R.id.re_opis);
            TextView priceText = findViewById(R.id.re_cena);
            priceValueEdit = findViewById(R.id.re_cena_wartosc);
            EditText titleEdit = findViewById(R.id.re_tytul);
            areaText = findViewById(R.id.re_powierzchnia);
            pricePerArText = findViewById(R.id.re_cena_za_ar);
            sellerNameText = findViewById(R.id.re_name);
            phoneText = findViewById(R.id.re_tel);
            emailText = findViewById(R.id.re_e_mail);

            FirebaseAuth currentUser = FirebaseAuth.getInstance();

            // Passing true forces a fresh ID token from the server instead of a cached one.
            // TokenListener receives the result.
            currentUser.getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new TokenListener());
            // Email user info
            activity.setTitle("Konto: " + activity.user.getDisplayName());
            DashboardActivity.showSnackbar(activity, activity.user.getUid());
            sellerNameText.setText("Sprzedawca: " + activity.user.getDisplayName());
            // Phone number user info
            phoneText.setText("Numer tel.: " + activity.user.getPhoneNumber());
            emailText.setText("E-mail: " + activity.user.getEmail());
            RealEstate checkedEstate = database.getCheckedEstate();
            // Same selection rule as the new-offer button: both centroid coordinates must be
            // positive.
            if (checkedEstate.getCentroldB() > 0 && checkedEstate.getCentroldL() > 0) {

              // Text info
              terytText.setText("Dz. " + checkedEstate.getTerytlist().toString());
              precinctText
                  .setText(checkedEstate.getPrecinct() + ", gm." + checkedEstate.getCommunity());
              districtText.setText(
                  "pow. " + checkedEstate.getDistrict() + ", woj." + checkedEstate.getProvince());
              coordinatesText
                  .setText("B: " + checkedEstate.getCentroldB() + ", L: " + checkedEstate
                      .getCentroldL());

              //Input text
              descriptionEdit.setText(checkedEstate.getCustomerDescription());
              // The price shows as a whole number, so 1999.5 rounds half-even to "2000".
              priceValueEdit.setText(priceFormat.format(checkedEstate.getPrice()));
              areaText.setText(
                  "Powierzchnia nieruchomości [ha]:  " + areaFormat.format(checkedEstate.getArea()));
              try {
                // Area is in hectares and 1 ha is 100 ares. A price of 50000 for 0.25 ha gives
                // 50000 / 25 = 2000 per ar.
                double pricePerAr =
                    checkedEstate.getPrice() / (checkedEstate.getArea() * 100.0);
                pricePerArText
                    .setText("Cena za 1 ar [PLN] :  " + priceFormat.format(pricePerAr));
              } catch (Exception e) {
                pricePerArText.setText("");
              }
              priceValueEdit.setOnClickListener(
                  new PriceClickListener(activity, checkedEstate));
              // The id list is comma-separated and each entry is trimmed, so "a, b" gives "a" and
              // "b". Each id filters the app's external pictures folder through CacheNameFilter.
              String[] teryts = checkedEstate.getTerytlist().split(",");
              for (int i = 0; i < teryts.length; i++) {
                String teryt = teryts[i].trim();

                Context context = getApplication().getBaseContext();
                File picDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // listFiles returns null if the directory cannot be read, and getExternalFilesDir
                // may return null when storage is unavailable: then there are no files.
                File[] files = picDir == null ? null : picDir.listFiles(new CacheNameFilter(teryt));
                for (int j = 0; files != null && j < files.length; j++) {
                }
              }
            } else {
              // Without a checked parcel the offer form stays hidden, even for a verified user.
              user_layout.setVisibility(View.GONE);
            }
          } else {
            // An unverified account gets a new verification mail, reported through
            // VerificationSentListener, and sign-out starts at once without waiting for the mail.
            // The dashboard closes when sign-out completes, whether or not it succeeded.
            activity.user.sendEmailVerification()
                .addOnCompleteListener(DashboardActivity.this,
                    new VerificationSentListener(DashboardActivity.this));
            AuthUI.getInstance().signOut(DashboardActivity.this)
                .addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                      @Override
                      public void onComplete(@NonNull Task<Void> task) {
                        finish();
                      }
                    });
          }
        } else {
          // User is signed out
          user_layout.setVisibility(View.GONE);
          // The chooser's outcome comes back to signInLauncher, including a result forwarded from
          // the e-mail sign-in screen.
          Intent intent = new Intent(activity, SelectSignInActivity.class);
          signInLauncher.launch(intent);
        }
      }
    };

  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main2, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // Signs out, shows the log16 message once sign-out completes, and then closes the dashboard.
    if (id == R.id.action_1) {
      AuthUI.getInstance().signOut(this)
          .addOnCompleteListener(
              new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                  showSnackbar(DashboardActivity.this, getString(R.string.log16));
                  finish();
                }
              });
      return true;
    }

    // Asks for confirmation before deleting the account, and only when Firebase reports a
    // signed-in user. Otherwise nothing happens.
    if (id == R.id.action_2) {

      try {
        // Read from mAuth at tap time rather than from the user field, so the check uses the
        // current account.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {

          AlertDialog.Builder deleteAlert = new AlertDialog.Builder(this);
          deleteAlert.setTitle(R.string.log17);
          deleteAlert.setIcon(R.drawable.ic_launcher);
          deleteAlert
              .setMessage(R.string.log15);
          deleteAlert.setNegativeButton(R.string.m266, new NoOpClickListener());
          deleteAlert.setPositiveButton(R.string.m303,
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // The snackbar tells whether the account was deleted, e.g. a deletion that needs
                  // a recent sign-in fails.
                  currentUser.delete().addOnCompleteListener(task -> showSnackbar(DashboardActivity.this,
                      getString(task.isSuccessful() ? R.string.log14 : R.string.log18)));
                }
              });
          // This second negative button replaces the one set above, so DialogDismissListener is
          // the one attached.
          deleteAlert.setNegativeButton(R.string.m266, new DialogDismissListener());
          deleteAlert.show();
        }
      } catch (Exception e) {

      }
      return true;
    }

    // Reads the user field, so it needs the auth listener to have seen a signed-in user.
    // EmailActionListener receives the account's address.
    if (id == R.id.action_3) {
      String emailAddress = user.getEmail();
      AlertDialog.Builder changeAlert = new AlertDialog.Builder(this);
      changeAlert.setIcon(R.drawable.ic_launcher);
      changeAlert.setTitle(R.string.log1);
      changeAlert
          .setMessage(R.string.log2);
      changeAlert.setPositiveButton(R.string.m303,
          new EmailActionListener(this, emailAddress));
      changeAlert.setNegativeButton(R.string.m266, new CloseDialogListener(this));
      changeAlert.show();
      return true;
    }

    if (id == R.id.action_4) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      LayoutInflater inflater = this.getLayoutInflater();
      // The layout is inflated without a parent because the dialog hosts it.
      View dialoglayout = inflater.inflate(R.layout.dialog_change_email, null);
      builder.setView(dialoglayout);
      builder.setIcon(R.drawable.ic_launcher);
      builder.setTitle(R.string.log5);
      EditText emailaddressedit = (EditText) dialoglayout.findViewById(R.id.login);
      // Pre-fills the field with the current address. The listener is given the field itself, not
      // its current text.
      emailaddressedit.setText(user.getEmail().toString().trim());
      builder.setPositiveButton(R.string.m303,
          new ChangeEmailListener(this, emailaddressedit));
      builder.setNegativeButton(R.string.m266, new NoOpDialogClickListener());
      builder.show();
      return true;
    }

    if (id == R.id.action_6) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      LayoutInflater inflater = this.getLayoutInflater();
      View dialoglayout = inflater.inflate(R.layout.dialog_change_name, null);
      builder.setView(dialoglayout);
      builder.setIcon(R.drawable.ic_launcher);
      builder.setTitle("Zmień nazwę");
      EditText nameaddressedit = (EditText) dialoglayout.findViewById(R.id.name);
      // As with the e-mail dialog, the field starts with the current display name and is passed to
      // ChangeNameListener.
      nameaddressedit.setText(user.getDisplayName().toString().trim());
      builder.setPositiveButton(R.string.m303,
          new ChangeNameListener(this, nameaddressedit));
      builder.setNegativeButton(R.string.m266, new NoOpDialogListener());
      builder.show();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * super.onDestroy runs first. Then the open handle from the parcel database created in onCreate
   * is closed.
   */
  @Override
  public final void onDestroy() {
    super.onDestroy();
    //Close active database
    SQLiteDatabase activeDB = database.getReadableDatabase();

    if (activeDB != null && activeDB.isOpen()) {
      activeDB.close();
    }

  }

  @Override
  public final void onPause() {
    super.onPause();
    // Paired with onResume, so the listener is never registered twice.
    mAuth.removeAuthStateListener(authListener);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Adding the listener here makes the screen re-check the account each time it returns to the
    // foreground, for example after the sign-in chooser closes.
    mAuth.addAuthStateListener(authListener);
  }
}
