/*
 * Raw-typed Retrofit callback whose two methods do nothing, so a call's response and any error are
 * dropped.
 */
package app.billing;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoOpCallback implements Callback {
  public static NoOpCallback instance = null;

  public NoOpCallback() {
  }

  @Override
  public void onResponse(Call apiCall, Response apiResponse) {

  }

  @Override
  public void onFailure(Call apiCall, Throwable throwable) {

  }
}
