/*
 * Lets a user request a password-reset e-mail. onCreate binds the progress bar and e-mail field
 * and turns the toolbar into an action bar with an up arrow. actionRecover takes the clicked View,
 * the signature a layout onClick handler needs. It trims the entered address and, if it contains
 * "@", asks Firebase to send the reset mail, leaving the outcome to PasswordResetListener.
 * Otherwise, or on an exception, it hides the progress bar, and an address without "@" also gets
 * the log3 message.
 */
package pl.lanralor.parcel.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import handlers.PasswordResetListener;

import pl.lanralor.parcel.R;

public class RecoverPasswordActivity extends AppCompatActivity {

  public ProgressBar progressBar;
  public EditText emailEdit;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recover_password);

    // Firebase Authentication init
    FirebaseAuth currentUser = FirebaseAuth.getInstance();
    SharedPreferences preferences = PreferenceManager
      .getDefaultSharedPreferences(this);

    progressBar = (ProgressBar) findViewById(R.id.loading);
    emailEdit = findViewById(R.id.login);

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);

    // getSupportActionBar can return null, so the up arrow is set only when an action bar exists.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

  }

  public void actionRecover(View view) {
    try {

      String email = emailEdit.getText().toString().trim();
      if (email != null) {

        // Only "@" is checked: " a@b " trims to "a@b" and is sent, while "ab" shows log3.
        if (email.contains("@")) { // Check for @ presence
          FirebaseAuth.getInstance().sendPasswordResetEmail(email)
            .addOnCompleteListener(new PasswordResetListener(this));
        } else {
          progressBar.setVisibility(View.GONE);
          String title = getString(R.string.log3);
          Snackbar snackbar = Snackbar
            .make(findViewById(android.R.id.content), title,
              Snackbar.LENGTH_LONG);
          snackbar.setTextMaxLines(90);
          snackbar.setBackgroundTint(getColor(R.color.button));
          snackbar.show();
        }

      } else {
        progressBar.setVisibility(View.GONE);
        String title = getString(R.string.log4);
        Snackbar snackbar = Snackbar
          .make(findViewById(android.R.id.content), title,
            Snackbar.LENGTH_LONG);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();
      }

    } catch (Exception e) {
      progressBar.setVisibility(View.GONE);
    }
  }
}
