package pl.lanralor.parcel;

import pl.lanralor.parcel.objects.Myresponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * Shows the server's message and clears the saved form fields when the response reports no error;
 * a response without a body is shown as a failed submission.
 */
public final class SurveyResponseCallback implements Callback<Myresponse> {
                    @Override
                    public void onResponse(Call<Myresponse> call, Response<Myresponse> responseApi) {
                        MapsActivity mapsActivity = listener.mapsActivity;
                        // A non-success HTTP response has no body: the request was not taken.
                        if (responseApi.body() == null) {
                            mapsActivity.showMessage(mapsActivity.getString(R.string.mail_failed));
                            return;
                        }
                        mapsActivity.showMessage(responseApi.body().getMessage());
                        // Fields are cleared only when the error text is exactly "false", so any
                        // other value keeps the inputs for a retry.
                        if(responseApi.body().getError().equals("false")) {
                            mapsActivity.surveyTeryt = null;
                            mapsActivity.surveyDescription = null;
                            mapsActivity.surveyContact = null;
                        }
                    }
                    @Override
                    public void onFailure(Call<Myresponse> call, Throwable t) {
                    }

                public final SurveyRequestClickListener listener;
                public SurveyResponseCallback(SurveyRequestClickListener listener) {
                    this.listener = listener;
                }
                }
