/*
 * Completion handler for the forced ID-token refresh that the dashboard starts; on success it
 * reads the token string from the task result.
 */
package pl.lanralor.parcel.login;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

public final class TokenListener implements
    OnCompleteListener<GetTokenResult>
{
  @Override
  public void onComplete(@NonNull Task<GetTokenResult> task)
  {
    if (task.isSuccessful())
    {
      String idToken = task.getResult().getToken();
    }
  }
}
