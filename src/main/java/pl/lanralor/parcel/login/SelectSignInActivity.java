/*
 * Sign-in chooser. The e-mail button opens SignInWithEmailActivity, closes the chooser, and
 * forwards that screen's result to the caller. The cancel button returns RESULT_CANCELED. Register
 * opens RegisterUserActivity on top of the chooser, and the privacy policy and statute actions
 * open a web page in a browser.
 */
package pl.lanralor.parcel.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import pl.lanralor.parcel.R;

public class SelectSignInActivity extends AppCompatActivity
{

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_sign_in);

    Button signInEmail = findViewById(R.id.signinemail);
    signInEmail.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(SelectSignInActivity.this,
            SignInWithEmailActivity.class);
        // The e-mail screen's result goes to whoever started this chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Closing the chooser means that going back from the e-mail screen does not return here.
        finish();
      }
    });

    Button cancelSignIn = findViewById(R.id.finish);
    cancelSignIn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The dashboard's launcher closes the dashboard on this code.
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
      }
    });
  }

  public void actionRegister(View view)
  {
    Intent intent = new Intent(SelectSignInActivity.this,
        RegisterUserActivity.class);
    // The chooser is not finished, so going back from registration returns here.
    startActivity(intent);
  }

  public void actionPrivacyPolicy(View view)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://docs.example/privacy-policy.html"));
    // NEW_TASK lets the browser open in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  public void actionStatute(View view)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://docs.example/privacy-policy.html"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}
