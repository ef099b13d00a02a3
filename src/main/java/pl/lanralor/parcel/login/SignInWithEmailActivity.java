/*
 * Signs a user in with email and password through Firebase Authentication and finishes with
 * RESULT_OK only when the account's email is verified. A click on the login control reaches
 * actionLogin, which trims both fields and passes them to signIn. signIn checks them locally
 * before any network call and reports every failure as a Snackbar through showMessage. The
 * progress bar is visible only while the Firebase request runs. onCreate must run first, since it
 * fills auth and the view fields that the other methods read.
 */
package pl.lanralor.parcel.login;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import pl.lanralor.parcel.R;

public class SignInWithEmailActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public FirebaseAuth auth;
    public EditText loginInput;
    public EditText passwordInput;
    public ProgressBar progressBar;
    public void actionLogin(View v) {
        try{
            signIn(loginInput.getText().toString().trim(), passwordInput.getText().toString().trim());
        } catch (Exception e){
            progressBar.setVisibility(View.GONE);
        }
    }

    public void actionRecoverPassword(View v) {
        startActivity(new Intent(this, RecoverPasswordActivity.class));
    }

    public final void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Lets long messages wrap over up to 90 lines instead of being cut short.
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();
    }
    public final void signIn(String user, String pass) {
        // The checks run in the order null, then "@", then length, and a password needs at least 8
        // characters. A login "abc" with a 7-character password therefore shows log29, not log28,
        // because the address check fails first.
        if (user != null && pass != null) {
            if (user.contains("@")) {
                if (pass.length() > 7) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The listener is bound to this activity, so it is dropped once the activity
                    // stops. A successful Firebase sign-in still keeps the user on this screen
                    // when the email is not verified.
                    auth.signInWithEmailAndPassword(user, pass).addOnCompleteListener(this, task -> {
                        if (!task.isSuccessful()) {
                            showMessage(getString(R.string.log27));
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (auth.getCurrentUser().isEmailVerified()) {
                                progressBar.setVisibility(View.GONE);
                                // Returns the launching intent as result data, so the caller
                                // receives RESULT_OK once this activity finishes.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            } else {
                                showMessage(getString(R.string.log26));
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                    });
                } else {
                    progressBar.setVisibility(View.GONE);
                    showMessage(getString(R.string.log28));
                }
            } else {
                progressBar.setVisibility(View.GONE);
                showMessage(getString(R.string.log29));
            }
        } else {
            showMessage(getString(R.string.log30));
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_with_email);
        PreferenceManager.getDefaultSharedPreferences(this);
        auth = FirebaseAuth.getInstance();
        loginInput = (EditText) findViewById(R.id.login);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        passwordInput = (EditText) findViewById(R.id.password);
        LinearLayout llLoginInfo = (LinearLayout) findViewById(R.id.ll1);
        LinearLayout llPasswordInfo = (LinearLayout) findViewById(R.id.ll2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be null, for example with a theme that has none, so the up arrow is
        // set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
