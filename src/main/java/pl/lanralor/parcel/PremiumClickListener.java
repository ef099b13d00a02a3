/*
 * Handles a dialog button that either checks premium status with a server or starts the stakeout
 * view. Without the stored "premium" flag, it posts a service order over Retrofit, stores the
 * answer in shared preferences, and starts a billing connection when the server denies access.
 * With the flag, it checks location permission, starts the activity's location tracker once, and
 * subscribes a LocationObserver to the tracker's updates. That observer redraws an accuracy
 * circle, a position ring, a marker and a line to the target point for every TrackPoint. All drawn
 * objects live as fields on the shared MapsActivity reached through holder.
 */
package pl.lanralor.parcel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.billing.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.track.TrackPoint;

public final class PremiumClickListener implements DialogInterface.OnClickListener {

    public PremiumClickListener(MapsActivity.PointInfoTask holder) {
        this.holder = holder;
    }

    /**
     * The point-info task whose activity field owns every view, map object, preference store and
     * tracker touched here, and whose latitude and longitude give the target point.
     */
    public final MapsActivity.PointInfoTask holder;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button colour is set before any branch, so it changes even on the premium-check
        // path.
        holder.activity.stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
        // The branch is chosen from the stored flag at each click, so a positive server reply
        // below only takes effect on a later click.
        if (!holder.activity.prefs.getBoolean("premium", false)) {
            holder.activity.areaEnabled = false;
            // A billing client with an empty purchases listener is built up front, so any purchase
            // results reported to it are ignored.
            holder.activity.billingClient = BillingClient.newBuilder(holder.activity)
                    .setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> list) {}
            })
                    .enablePendingPurchases().build();
            // By the braces, no network leads to the m304 message and a null parcelDescription to
            // the m95 error, both near the end of this branch.
            if (holder.activity.isNetworkAvailable()) {
                if (holder.activity.parcelDescription != null) {
                    holder.activity.progressBar.setVisibility(View.VISIBLE);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(holder.activity);
                    final String appVersion = holder.activity.getAppVersion();
                    ApiClient service = ApiClient.api.create(ApiClient.class);
                    // The call is enqueued, so the callbacks run later (on the main thread by
                    // Retrofit's Android default), and the progress bar stays visible until one of
                    // them hides it.
                    Call<String> call = service.postServiceOrder(holder.activity.apiKey, appVersion, holder.activity.requestKey);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            holder.activity.progressBar.setVisibility(View.GONE);
                            // "0" from the server means the account has no premium access
                            if (response.body().equals("0")) {
                                // commit writes synchronously, so the flag and info text are
                                // stored before the billing connection starts.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("premium", false);
                                editor.putString("premiuminfo", holder.activity.getString(R.string.m209));
                                editor.commit();
                                // A fresh client replaces the one built above before
                                // startBillingConnection is called with a product id and the
                                // caller's name.
                                holder.activity.billingClient = BillingClient.newBuilder(holder.activity)
                                        .setListener(new PurchasesUpdatedListener() {
                                    @Override
                                    public void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> list) {}
                                }).enablePendingPurchases().build();
                                MapsActivity.startBillingConnection(holder.activity, "testproduct3", "MapsActivity");
                            } else {
                                // Any body other than "0" counts as premium, so the next click
                                // takes the stakeout branch.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("premium", true);
                                editor.putString("premiuminfo", holder.activity.getString(R.string.m372));
                                editor.commit();
                            }
                      }
                      @Override
                      public void onFailure(Call<String> call, Throwable throwable) {
                          // A network failure hides the progress bar and closes the whole activity
                          // rather than showing an error.
                          holder.activity.progressBar.setVisibility(View.GONE);
                          holder.activity.finish();
                      }
                });
            } else holder.activity.showError(holder.activity.getString(R.string.m95));
        } else holder.activity.showMessage(holder.activity.getString(R.string.m304));
        } else {
            // Fine and coarse permission must both be missing to count as no permission, so either
            // one alone lets stakeout start.
            if (ContextCompat.checkSelfPermission(holder.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(holder.activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                holder.activity.requestLocationPermissions();
                holder.activity.showError(holder.activity.getString(R.string.m121));
            } else {
                holder.activity.stakeoutOn = true;
                holder.activity.progressBar.setVisibility(View.VISIBLE);
                // The tracker is started only when not already active. Because active is set
                // first, a location_type other than "0" or "1" leaves it marked active with no
                // source started.
                if (!holder.activity.locationTracker.active) {
                    holder.activity.locationTracker.active = true;
                    // "0" selects the internal source on the application context and "1" the
                    // external one on the activity; both get the coordinate type from
                    // id_type_coordin, default "4".
                    if (holder.activity.prefs.getString("location_type", "0").equals("0")) {
                        holder.activity.showError(holder.activity.getString(R.string.m116));
                        holder.activity.locationTracker.startInternal(holder.activity.getApplicationContext(), holder.activity.prefs.getString("id_type_coordin", "4"));
                    }
                    if (holder.activity.prefs.getString("location_type", "0").equals("1")) {
                        holder.activity.showError(holder.activity.getString(R.string.m512));
                        holder.activity.locationTracker.startExternal(holder.activity, holder.activity.prefs.getString("id_type_coordin", "4"));
                    }
                }
                // A new observer subscribes on each click that reaches here, even when the tracker
                // was already running.
                holder.activity.locationTracker.updates.subscribe(new LocationObserver(this));
            }
        }
    }

    /**
     * Observer that turns each TrackPoint from the tracker into map overlays and stakeout text on
     * the shared activity; it keeps no state of its own beyond the listener reference.
     */
    public final class LocationObserver implements Observer<TrackPoint> {

        public LocationObserver(PremiumClickListener premiumListener) {
            this.premiumListener = premiumListener;
        }

        public final PremiumClickListener premiumListener;

        @Override
        public void onSubscribe(Disposable d) {
            // If the tracker is not active when the subscription begins, a dialog offers to open
            // the system location settings.
            if (!premiumListener.holder.activity.locationTracker.active) {
                AlertDialog.Builder builder = new AlertDialog.Builder(premiumListener.holder.activity);
                builder.setIcon(R.drawable.ic_launcher);
                TextView view = new TextView(premiumListener.holder.activity);
                view.setText(R.string.m120);
                view.setPadding(50, 20, 50, 20);
                view.setTextSize(16);
                view.setGravity(Gravity.FILL_HORIZONTAL);
                builder.setView(view);
                // Only a positive button is added, and it opens the location settings through
                // OpenLocationSettingsListener.
                builder.setPositiveButton(R.string.m292, new OpenLocationSettingsListener(this));
                builder.show();
            }
        }

        @Override
        public void onNext(TrackPoint location) {
              // All overlays are removed or hidden first, so a point with a zero coordinate or an
              // inactive tracker leaves no stale drawing from the previous point.
              if (premiumListener.holder.activity.measureLine != null) premiumListener.holder.activity.measureLine.remove();
              if (premiumListener.holder.activity.startCircle != null) premiumListener.holder.activity.startCircle.setVisible(false);
              if (premiumListener.holder.activity.endCircle != null) premiumListener.holder.activity.endCircle.setVisible(false);
              if (premiumListener.holder.activity.centerMarker != null) premiumListener.holder.activity.centerMarker.setVisible(false);

              // Points that arrive while the tracker is inactive stop after this clearing.
              if (premiumListener.holder.activity.locationTracker.active) {
                  // A zero in either coordinate is taken as no position yet. For example, a point
                  // at latitude 52.1, longitude 0 goes to the waiting branch below. positionX is
                  // used as latitude and positionY as longitude throughout.
                  if ((location.positionX != 0) && (location.positionY != 0)) {
                      premiumListener.holder.activity.progressBar.setVisibility(View.GONE);
                      premiumListener.holder.activity.locationButton.setBackgroundColor(premiumListener.holder.activity.getColor(R.color.mybackground));
                      premiumListener.holder.activity.centerLocationButton.setClickable(true);
                      premiumListener.holder.activity.centerLocationButton.setBackgroundColor(premiumListener.holder.activity.getColor(R.color.mybackground));
                      premiumListener.holder.activity.stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                      premiumListener.holder.activity.stakeoutButton.setTextColor(Color.BLACK);
                      // For location_type "1", the circle radius comes from pitch and the text
                      // shows pitch in metres plus a label chosen by satelliteCount. Otherwise,
                      // the radius comes from heading and no text is written.
                      if (premiumListener.holder.activity.prefs.getString("location_type", "0").equals("1")) {
                          // Each old circle, marker and line is removed before a new one is added,
                          // so at most one of each stays on the map.
                          if (premiumListener.holder.activity.startCircle != null) {
                              premiumListener.holder.activity.startCircle.remove();
                          }
                          if (premiumListener.holder.activity.map != null) {
                              // Circle radius is in metres in the Maps API, so a pitch of 1.5
                              // draws a 1.5 m translucent yellow circle beneath the other overlays
                              // at zIndex 0.
                              premiumListener.holder.activity.startCircle = premiumListener.holder.activity.map.addCircle(new CircleOptions()
                                      .strokeWidth(1).center(new LatLng(location.positionX, location.positionY))
                                      .radius(location.pitch).zIndex(0).strokeColor(Color.argb(128, 255, 255, 0))
                                      .fillColor(Color.argb(128, 255, 255, 0)).clickable(false));
                              premiumListener.holder.activity.startCircle.setVisible(true);
                          }
                          premiumListener.holder.activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                          premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.getString(R.string.m290) + premiumListener.holder.activity.decimalFormat.format(location.pitch) + " m");
                          // satelliteCount codes 0, 1, 2, 4, 5 and 6 each append one label line,
                          // while other values such as 3 add none; the checks are separate, but at
                          // most one can match.
                          if (location.satelliteCount == 0) {
                              premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.stakeoutInfoText.getText() + "\nNo fix");
                          }
                          if (location.satelliteCount == 1) {
                              premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.stakeoutInfoText.getText() + "\nAutonomous");
                          }
                          if (location.satelliteCount == 2) {
                              premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.stakeoutInfoText.getText() + "\nDifferential GNSS fix");
                          }
                          if (location.satelliteCount == 4) {
                              premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.stakeoutInfoText.getText() + "\nRTK fixed");
                          }
                          if (location.satelliteCount == 5) {
                              premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.stakeoutInfoText.getText() + "\nRTK float");
                          }
                          if (location.satelliteCount == 6) {
                              premiumListener.holder.activity.stakeoutInfoText.setText(premiumListener.holder.activity.stakeoutInfoText.getText() + "\nEstimated/Dead");
                          }
                      } else {
                          if (premiumListener.holder.activity.startCircle != null) {
                              premiumListener.holder.activity.startCircle.remove();
                          }
                          if (premiumListener.holder.activity.map != null) {
                              premiumListener.holder.activity.startCircle = premiumListener.holder.activity.map.addCircle(new CircleOptions()
                                      .strokeWidth(1).center(new LatLng(location.positionX, location.positionY))
                                      .radius(location.heading).zIndex(0).strokeColor(Color.argb(128, 255, 255, 0))
                                      .fillColor(Color.argb(128, 255, 255, 0)).clickable(false));
                              premiumListener.holder.activity.startCircle.setVisible(true);
                          }
                      }
                      if (premiumListener.holder.activity.endCircle != null) {
                          premiumListener.holder.activity.endCircle.remove();
                      }
                      if (premiumListener.holder.activity.map != null) {
                          // A 0.1 m black ring at zIndex 20 marks the exact position above the
                          // accuracy circle.
                          premiumListener.holder.activity.endCircle = premiumListener.holder.activity.map.addCircle(new CircleOptions()
                                  .radius(0.1f).center(new LatLng(location.positionX, location.positionY))
                                  .strokeWidth(2).zIndex(20).strokeColor(Color.BLACK).clickable(false));
                          premiumListener.holder.activity.endCircle.setVisible(true);
                      }
                      if (premiumListener.holder.activity.centerMarker != null) {
                          premiumListener.holder.activity.centerMarker.remove();
                      }
                      // The marker is green for satelliteCount 4, the value labelled RTK fixed
                      // above, and orange for every other value.
                      if (location.satelliteCount == 4) {
                          if (premiumListener.holder.activity.map != null) {
                              premiumListener.holder.activity.centerMarker = premiumListener.holder.activity.map.addMarker(new MarkerOptions().position(new LatLng(location.positionX, location.positionY)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                          }
                      } else {
                          if (premiumListener.holder.activity.map != null) {
                              premiumListener.holder.activity.centerMarker = premiumListener.holder.activity.map.addMarker(new MarkerOptions().position(new LatLng(location.positionX, location.positionY)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                          }
                      }
                      // The marker is only created when map is non-null, so the same check guards
                      // setVisible.
                      if (premiumListener.holder.activity.map != null) {
                          premiumListener.holder.activity.centerMarker.setVisible(true);
                      }
                      if (premiumListener.holder.activity.measureLine != null) {
                          premiumListener.holder.activity.measureLine.remove();
                      }
                      // holder here is the enclosing listener's holder, the same task as
                      // premiumListener.holder. A latitude of 0 is treated as no target point, so
                      // no line or distance is shown.
                      if (holder.latitude != 0) {
                          if (premiumListener.holder.activity.map != null) {
                              // A green, 12 px, round-jointed line at zIndex 20 joins the current
                              // position to the target. showDistance then receives the target
                              // coordinates first and the current position second.
                              premiumListener.holder.activity.measureLine = premiumListener.holder.activity.map.addPolyline(new PolylineOptions().clickable(true).zIndex(20).color(Color.GREEN).width(12).jointType(JointType.ROUND).endCap(new RoundCap()).add(new LatLng(location.positionX, location.positionY)).add(new LatLng(holder.latitude, holder.longitude)));
                          }
                          MapsActivity.showDistance(holder.activity, holder.latitude, holder.longitude, location.positionX, location.positionY);
                      } else {
                          if (premiumListener.holder.activity.measureLine != null) {
                              premiumListener.holder.activity.measureLine.remove();
                          }
                      }
                  } else {
                      // While waiting for a usable position, the progress bar returns, the
                      // stakeout texts are hidden and centring is disabled until a valid point
                      // arrives.
                      premiumListener.holder.activity.progressBar.setVisibility(View.VISIBLE);
                      premiumListener.holder.activity.stakeoutText.setVisibility(View.GONE);
                      premiumListener.holder.activity.stakeoutInfoText.setVisibility(View.GONE);
                      premiumListener.holder.activity.locationButton.setBackgroundColor(premiumListener.holder.activity.getColor(R.color.mybackground));
                      premiumListener.holder.activity.centerLocationButton.setClickable(false);
                      premiumListener.holder.activity.centerLocationButton.setBackgroundColor(premiumListener.holder.activity.getColor(R.color.mybackground));
                      if (premiumListener.holder.activity.measureLine != null) {
                          premiumListener.holder.activity.measureLine.remove();
                      }
                      if (premiumListener.holder.activity.startCircle != null) {
                          premiumListener.holder.activity.startCircle.setVisible(false);
                      }
                      if (premiumListener.holder.activity.endCircle != null) {
                          premiumListener.holder.activity.endCircle.setVisible(false);
                      }
                      if (premiumListener.holder.activity.centerMarker != null) {
                          premiumListener.holder.activity.centerMarker.setVisible(false);
                      }

                  }
              }
        }

        @Override
        public void onError(Throwable e) {
            // Errors from the tracker's stream are only shown as a short toast; under the Rx
            // contract, no more points arrive after onError.
            Toast.makeText(premiumListener.holder.activity, "Błąd " + e, Toast.LENGTH_SHORT).show();
        }

        /**
         * Completion of the stream needs no cleanup, and drawn overlays stay on the map.
         */
        @Override
        public void onComplete() {

        }

        /**
         * Positive-button handler for the settings dialog shown in onSubscribe.
         */
        public final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {

            public OpenLocationSettingsListener(PremiumClickListener.LocationObserver observer) {
                this.observer = observer;
            }

            public final PremiumClickListener.LocationObserver observer;

            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 888 is the code the activity receives back in onActivityResult when
                // the settings screen returns.
                observer.premiumListener.holder.activity.startActivityForResult(intent, 888);
                // active is set after launching settings, so points that arrive later are drawn
                // rather than stopped by onNext.
                observer.premiumListener.holder.activity.locationTracker.active = true;
            }

        }

    }
}
