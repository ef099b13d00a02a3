/*
 * Registers a new account with an e-mail, a password and a display name. actionRegisterNewUser
 * reads and trims the four fields and hands them to registerUser. registerUser checks them in a
 * fixed order and shows the message for the first failure. When all checks pass it creates the
 * Firebase account, then sets the display name, and only after that succeeds sends a verification
 * mail through RegisterVerificationListener. The show-password checkbox switches both password
 * fields between masked and plain text.
 */
package pl.lanralor.parcel.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import handlers.RegisterVerificationListener;

import pl.lanralor.parcel.R;

public class RegisterUserActivity extends AppCompatActivity
{

  public FirebaseAuth auth;
  public CheckBox showPasswordCheckBox;
  public EditText emailEdit;
  public EditText passwordEdit;
  public EditText passwordConfirmEdit;
  public EditText nameEdit;
  public ProgressBar progressBar;
  public static final int defaultValue = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_user);

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);

    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // Firebase Authentication init
    auth = FirebaseAuth.getInstance();
    SharedPreferences preferences = PreferenceManager
      .getDefaultSharedPreferences(this);

    progressBar = (ProgressBar) findViewById(R.id.loading);
    emailEdit = (EditText) findViewById(R.id.login);
    passwordEdit = (EditText) findViewById(R.id.password);
    passwordConfirmEdit = (EditText) findViewById(R.id.password2);
    nameEdit = (EditText) findViewById(R.id.name);
    showPasswordCheckBox = (CheckBox)findViewById(R.id.ifpasswordshow);
    showPasswordCheckBox.setOnClickListener(new EmptyClickListener());

    // Acts on the state after the tap. Checked shows both passwords in plain text with label
    // log58; unchecked masks them again with label log59.
    showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (showPasswordCheckBox.isChecked()){
          // We use TEXT instead of PASSWORD transformation
          passwordEdit.setTransformationMethod(
            HideReturnsTransformationMethod.getInstance());
          passwordConfirmEdit.setTransformationMethod(
            HideReturnsTransformationMethod.getInstance());
          showPasswordCheckBox.setText(R.string.log58);
        }
        else {
          passwordEdit.setTransformationMethod(
            PasswordTransformationMethod.getInstance());
          passwordConfirmEdit.setTransformationMethod(
            PasswordTransformationMethod.getInstance());
          showPasswordCheckBox.setText(R.string.log59);
        }
      }
    });
  }

  /**
   * Passwords are trimmed too, so spaces at either end do not count toward their length. An
   * exception while reading the fields, or in the synchronous part of registerUser, hides the
   * progress bar.
   */
  public void actionRegisterNewUser(View view)
  {
    try
    {
      String email = emailEdit.getText().toString().trim();
      String password = passwordEdit.getText().toString().trim();
      String password2 = passwordConfirmEdit.getText().toString().trim();
      String name = nameEdit.getText().toString().trim();
      registerUser(email, password, password2, name);
    } catch (Exception e)
    {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Checks run in this order and the first failure wins: "@" in the e-mail (log63), both passwords
   * over 7 characters, that is at least 8 (log62), equal passwords (log61), then a name over 2
   * characters (log67). For example, a 7-character password reports log62 even when the two fields
   * differ.
   */
  public final void registerUser(String email, String password, String password2, String name)
  {
    String title;
    if (email != null && password != null && password2 != null)
    {
      if (email.contains("@"))
      {
        // Length is counted after trimming: "  1234567  " trims to seven characters and fails,
        // while "12345678" passes.
        if (password.length()>7 && password2.length()>7) {
          if (password.equals(password2)) {
            if(name.length() > 2 ) {
              // The progress bar appears only once every check has passed.
              progressBar.setVisibility(View.VISIBLE);

              // Passing the activity ties the completion listener to it, so the callback is
              // dropped if the activity stops first.
              auth.createUserWithEmailAndPassword(email, password)
                  .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                  // The progress bar is hidden in both branches when account creation finishes,
                  // while the profile update and verification mail may still be running.
                  if (task.isSuccessful()) {

                    FirebaseUser user = auth.getCurrentUser();
                    if (user != null) {
                      // The display name is set before the mail is sent, and a failed profile
                      // update sends no verification mail.
                      UserProfileChangeRequest profileUpdate = new UserProfileChangeRequest.Builder()
                          .setDisplayName(name).build();
                      user.updateProfile(profileUpdate)
                          .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                              if (task.isSuccessful()) {
                              user.sendEmailVerification()
                              .addOnCompleteListener(RegisterUserActivity.this,
                              new RegisterVerificationListener(
                              RegisterUserActivity.this));
                              }
                            }
                          });

                    }

                  } else {
                    // A failed creation, for example an address that is already registered, shows
                    // log60.
                    String message = getString(R.string.log60);
                    showSnackbar(message);
                  }

                  //Stop the progressBar
                  progressBar.setVisibility(View.GONE);
                }
              });

            } else {
              progressBar.setVisibility(View.GONE);
              title = getString(R.string.log67);
              showSnackbar(title);
            }

          } else {
            progressBar.setVisibility(View.GONE);
            title = getString(R.string.log61);
            showSnackbar(title);
          }

        } else {
          progressBar.setVisibility(View.GONE);
          title = getString(R.string.log62);
          showSnackbar(title);
        }
      }
      else{
          progressBar.setVisibility(View.GONE);
          title = getString(R.string.log63);
          showSnackbar(title);
        }

    }
    else
    {
      progressBar.setVisibility(View.GONE);
      title = getString(R.string.log64);
      showSnackbar(title);
    }
  }
  /**
   * Shared by every validation message. The 90-line limit lets long texts wrap rather than be cut
   * off.
   */
  public final void showSnackbar(String title)
  {
    Snackbar snackbar = Snackbar
        .make(findViewById(android.R.id.content), title,
            Snackbar.LENGTH_LONG);
    snackbar.setTextMaxLines(90);
    snackbar.setBackgroundTint(getColor(R.color.button));
    snackbar.show();
  }
}
