package pl.lanralor.parcel;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.internal.g_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.internal.o_2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import pl.lanralor.parcel.arrow.ArrowActivity;
import pl.lanralor.parcel.objects.Point2;

import http.ApiCall;
import http.ApiResponse;
import http.ResponseCallback;
import service.ApiService;
import app.track.TrackPoint;
import ui.SnackbarDismissListener;

/**
 * Map screen that keeps its drawing state in public fields. Only one of addPointMode, areaMode and
 * circleMode is meant to be on after actionArea runs, and every overlay held in the fields below
 * is removed from the map before a new mode starts.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public GoogleMap mMap;
    public SharedPreferences prefs;
    public boolean busyFlag;
    public ImageView arrowButton,bottomButton,lineButton,areaButton2;
    public BillingClient billingClient;
    public TextView hintText,areaText,areaText2;
    public float zoom;

    public SharedPreferences.Editor prefsEditor;
    public boolean areaMode,areaEnabled;
    public Polygon polygon;
    public ArrayList<LatLng> polygonPoints;
    public ArrayList markers;
    public Polyline routeLine;
    public ArrayList pointMarkers;
    public ArrayList outerCircles;
    public ArrayList innerCircles;
    public ArrayList edgeCircles;
    public Marker centerMarker2;
    public Marker lastMarker2;
    public Circle centerCircle;
    public Circle startCircle;
    public Circle endCircle;
    public boolean circleMode;
    public Marker centerMarker;
    public Marker lastMarker;
    public Polygon areaPolygon;
    public LatLng lastLatLng;
    public boolean addPointMode;
    public ArrayList<Marker> tempMarkers;
    public String areaDescription ="";
    public String selectedParcel ;
    public String requestKey;
    public String apiKey;
    public TrackPoint clickedPoint;
    public ProgressBar progressBar;

    /**
     * Rebuilds the area label from the "points" entry in the preferences. Any parse or calculation
     * failure is swallowed, so areaDescription keeps its previous value. The text is shown only
     * when "premium" is true; otherwise the label stays cleared.
     */
    public final void updateAreaLabel(){
        areaText.setText(null);
        try{
            ArrayList<Point2> tpoints=new ArrayList<>();
            if(prefs.getString("points",null)!=null){
                // 0 to 3 call g_2.e with 15, 18, 21 or 24, and 4 (the default) calls g_2.d. Any
                // other value converts no points, so o_2.f gets an empty list.
                int typ=Integer.parseInt(prefs.getString("id_type_coordin","4"));
                try {
                    JSONArray atestArray = new JSONArray(prefs.getString("points",null));
                    // The last entry of the stored array is never converted, because the loop
                    // stops one short of length().
                    for(int i=0;i<atestArray.length()-1;i++){
                        // Each entry is expected as "nr;lat;lon", the same form computeArea
                        // writes. Index 1 is latitude and index 2 is longitude, and a shorter
                        // entry throws and lands in the outer catch.
                        String[] split=atestArray.get(i).toString().split(";");
                        if(typ==0) {
                            double[] b=g_2.e(15,Double.parseDouble(split[1]),Double.parseDouble(split[2]));
                            tpoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(typ==1) {
                            double[] b=g_2.e(18,Double.parseDouble(split[1]),Double.parseDouble(split[2]));
                            tpoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(typ==2) {
                            double[] b=g_2.e(21,Double.parseDouble(split[1]),Double.parseDouble(split[2]));
                            tpoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(typ==3) {
                            double[] b=g_2.e(24,Double.parseDouble(split[1]), Double.parseDouble(split[2]));
                            tpoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(typ==4) {
                            double[] b=g_2.d(Double.parseDouble(split[1]), Double.parseDouble(split[2]));
                            tpoints.add(new Point2(i + 1, Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                    }
                }catch (JSONException jsonEx) {
                    // Only this error is reported. The area below is still computed from whatever
                    // points were converted before the bad entry.
                    this.showError("Błąd 101");
                }
            }
            // A non-numeric "id_type_coordin" throws here and is silently ignored by the outer
            // catch.
            double cc=o_2.f(Integer.parseInt(prefs.getString("id_type_coordin","4")),tpoints);
            // The absolute value is divided by 10000 and treated as hectares. For example, cc =
            // -123456.7 gives 12.34567.
            double sel_dz_obw=Math.abs(cc)/10000;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("sel_dz_pow_obl",(float)sel_dz_obw);
            // commit() writes synchronously, so the stored area is current before the label is
            // built.
            editor.commit();
            // split the area in hectares into ha, ar and m2
            int s_ha=(int)sel_dz_obw;
            // Continuing the example, 12.34567 gives s_ha = 12, s_ar = 34, and s_m2 =
            // (int)(123456.7 - 120000 - 3400) = 56, which reads "12 ha 34 ar 56 m2".
            int s_ar=(int)((sel_dz_obw*100)-(s_ha*100));
            int s_m2=(int)((sel_dz_obw*10000)-(s_ha*10000)-(s_ar*100));
            if(s_ha>0){
                areaDescription ="\n"+s_ha + " ha "+s_ar+" ar "+s_m2+" m2";
            }
            // For a non-negative area exactly one of the three branches matches. The
            // non-short-circuit & is harmless here because both sides are plain int comparisons.
            if(s_ha==0 & s_ar>0) {
                areaDescription ="\n"+s_ar+" ar "+s_m2+" m2";
            }
            if(s_ha==0 & s_ar==0){
                areaDescription ="\n"+s_m2+" m2";
            }
        }catch (Exception e){
        }
        if(prefs.getBoolean("premium",false)) {
            areaText.setVisibility(View.VISIBLE);
            areaText.setText(this.getString(R.string.m96)+areaDescription);
        }
    }
    /**
     * Stores the points under "pointsarea" as numbered "nr;lat;lon" entries, then computes the
     * area and returns its text. Unlike updateAreaLabel, this text has no leading newline.
     * prefsEditor must already be set before this is called.
     */
    public final String computeArea(ArrayList<LatLng> points ){
        double sel_dz_obw=0;
        JSONArray latLng=new JSONArray();
        int i=0;
        for(LatLng point:points){
            int nr=i+1;
            String point_id=String.valueOf(nr);
            latLng.put(point_id+';'+String.valueOf(point.latitude)+';'+String.valueOf(point.longitude));
            i++;
        }
        // This is written before the try, so the points are saved even when fewer than three are
        // given or the calculation fails.
        prefsEditor.putString("pointsarea",latLng.toString());
        prefsEditor.commit();
        try{
            ArrayList<Point2> tpoints=new ArrayList<>();
            // With fewer than three points nothing is converted, but o_2.f is still called with an
            // empty list.
            if(points.size()>2){
                int typ=Integer.parseInt(prefs.getString("id_type_coordin","4"));
                for(int j=0;j<points.size();j++){
                    try {
                        if(typ==0) {
                            double[] b = g_2.e(15, points.get(j).latitude, points.get(j).longitude);
                            tpoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(typ==1) {
                            double[] b = g_2.e(18, points.get(j).latitude, points.get(j).longitude);
                            tpoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(typ==2){
                            double[] b=g_2.e(21,points.get(j).latitude,points.get(j).longitude);
                            tpoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(typ==3) {
                            double[] b = g_2.e(24, points.get(j).latitude, points.get(j).longitude);
                            tpoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(typ==4) {
                            double[] b = g_2.d(points.get(j).latitude, points.get(j).longitude);
                            tpoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                    }catch (Exception exception){
                        // Conversion stops at the first failing point, and the area is computed
                        // only from the points before it.
                        this.showError("Błąd 101");
                        break;
                    }
                }
            }
            double cc=o_2.f(Integer.parseInt(prefs.getString("id_type_coordin","4")),tpoints);
            // The same hectare split as in updateAreaLabel. 0.0523 ha gives "5 ar 23 m2".
            sel_dz_obw=Math.abs(cc)/10000;
            // split the area in hectares into ha, ar and m2
            int s_ha=(int)sel_dz_obw;
            int s_ar=(int)((sel_dz_obw*100)-(s_ha*100));
            int s_m2=(int)((sel_dz_obw*10000)-(s_ha*10000)-(s_ar*100));
            if(s_ha>0){
                this.areaDescription =s_ha + " ha "+s_ar+" ar "+s_m2+" m2";
            }
            if(s_ha==0 & s_ar>0) {
                this.areaDescription =s_ar+" ar "+s_m2+" m2";
            }
            if(s_ha==0 & s_ar==0){
                this.areaDescription =s_m2+" m2";
            }
            prefsEditor.putFloat("sel_dz_pow_oblarea",(float)sel_dz_obw);
            prefsEditor.commit();
        }catch (Exception e){
        }
        // On any swallowed failure this returns the description left by the last successful call.
        // That may come from updateAreaLabel and then starts with a newline.
        return this.areaDescription;
    }
    /**
     * Dismisses itself after the long duration. The 90-line limit lets long messages wrap instead
     * of being cut off.
     */
    public final void showError(String msg){
        Snackbar snackbar=Snackbar.make(this.findViewById(android.R.id.content),msg, Snackbar.LENGTH_LONG);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();
    }
    /**
     * Stays on screen until the user presses OK.
     */
    public final void showMessage(String msg){
        Snackbar snackbar=Snackbar.make(this.findViewById(android.R.id.content),msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.setAction("OK",new SnackbarDismissListener());
        snackbar.setActionTextColor(getColor(R.color.white));
        snackbar.show();
    }
    /**
     * Toggles point-adding mode. With areaEnabled the toggle happens at once. Otherwise it waits
     * for the server's answer, which also decides the "premium" flag. In both paths the four
     * export flags are reset to false, whichever way the toggle went.
     */
    public void actionArea(View view){
        if(areaEnabled) {
            if(!addPointMode) {
                addPointMode=true;
                this.areaMode=false;
                this.busyFlag=false;
                this.circleMode=false;
                areaText2.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                if(this.routeLine!=null){
                    this.routeLine.remove();
                }
                if(this.lastMarker2!=null){
                    this.lastMarker2.remove();
                }
                if(this.areaPolygon!=null){
                    this.polygonPoints.clear();
                    this.areaPolygon.remove();
                }
                // Inner circles are removed only when centerCircle is set, even though the list
                // itself is what gets cleared.
                if(this.centerCircle!=null){
                    for(Circle center:(ArrayList<Circle>)this.innerCircles){
                        center.remove();
                    }
                    this.innerCircles.clear();
                }
                if(this.outerCircles!=null){
                    for(Circle centerOuter:(ArrayList<Circle>)this.outerCircles){
                        centerOuter.remove();
                    }
                    this.outerCircles.clear();
                }
                if(this.edgeCircles!=null){
                    for(Circle centerOuter:(ArrayList<Circle>)this.edgeCircles){
                        centerOuter.remove();
                    }
                    this.edgeCircles.clear();
                }
                if(this.pointMarkers!=null){
                    for(int i=0;i<this.pointMarkers.size();i++){
                        Marker im=(Marker)this.pointMarkers.get(i);
                        im.remove();
                    }
                    this.pointMarkers.clear();
                }
                if(this.centerMarker2!=null){
                    this.centerMarker2.remove();
                }
                lineButton.setBackgroundColor(getColor(R.color.mybackground));
                areaButton2.setBackgroundColor(this.getColor(R.color.mybackgroundb));
                arrowButton.setBackgroundColor(this.getColor(R.color.mybackground));

                LatLng startLatLng=new LatLng(0,0);
                LatLng centerLatLng=new LatLng(0,0);
                showMessage(getString(R.string.m273));
            }else{
                showError(getString(R.string.m274));
                if(this.tempMarkers!=null){
                    for(Marker im:this.tempMarkers){
                        im.remove();
                    }
                    this.tempMarkers.clear();
                }
                addPointMode=false;
                areaButton2.setBackgroundColor(this.getColor(R.color.mybackground));
                areaText2.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                if(this.centerCircle!=null){
                    for(Circle center:(ArrayList<Circle>)this.innerCircles){
                        center.remove();
                    }
                    this.innerCircles.clear();
                }
                if(this.outerCircles!=null){
                    for(Circle centerOuter:(ArrayList<Circle>)this.outerCircles){
                        centerOuter.remove();
                    }
                    this.outerCircles.clear();
                }
                if(this.areaPolygon!=null){
                    this.polygonPoints.clear();
                    this.areaPolygon.remove();
                }
            }
            // This runs on both branches, so turning the mode on or off always clears these export
            // options.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("without nr", false);
            editor.putBoolean("without descriptions", false);
            editor.putBoolean("without elevation", false);
            editor.putBoolean("with_terrain_ordinates", false);
            editor.commit();
        }else{
            // This local variable hides the prefs field for the rest of the branch and inside the
            // callback.
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
            String appVersion=this.getAppVersion();
            ApiCall<String> call = ApiService.api.create(ApiService.class).postServiceOrder(this.apiKey, appVersion,this.requestKey);
            // The callback runs later. The mode fields it reads and changes are their values at
            // response time, not at tap time.
            call.enqueue(new ResponseCallback<String>() {
                @Override
                public void onResponse(ApiCall<String> call, ApiResponse<String> response) {
                    // A body of "0" switches premium off and starts the purchase flow instead of
                    // toggling the mode. Any other body switches premium on.
                    if (response.body.equals("0")) {
                        SharedPreferences.Editor prefsEditor=prefs.edit();
                        prefsEditor.putBoolean("premium", false);
                        prefsEditor.putString("premiuminfo", getString(R.string.m209));
                        prefsEditor.commit();
                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityPurchaseListenerQ()).enablePendingPurchases().build();
                        areaText2.setVisibility(View.GONE);
                        hintText.setVisibility(View.GONE);
                        startBillingConnection(MapsActivity.this,"testproduct3","Navi");
                    }else{
                        SharedPreferences.Editor prefsEditor=prefs.edit();
                        prefsEditor.putBoolean("premium", true);
                        prefsEditor.putString("premiuminfo", getString(R.string.m372));
                        prefsEditor.commit();
                        if (isNetworkAvailable()) {
                            if(!addPointMode) {
                                addPointMode=true;
                                areaMode=false;
                                busyFlag=false;
                                circleMode=false;
                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);
                                if(routeLine!=null){
                                    routeLine.remove();
                                }
                                if(lastMarker2!=null){
                                    lastMarker2.remove();
                                }
                                if(areaPolygon!=null){
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }
                                if(centerCircle!=null){
                                    for(Circle center:(ArrayList<Circle>)innerCircles){
                                        center.remove();
                                    }
                                    innerCircles.clear();
                                }
                                if(outerCircles!=null){
                                    for(Circle centerOuter:(ArrayList<Circle>)outerCircles){
                                        centerOuter.remove();
                                    }
                                    outerCircles.clear();
                                }
                                if(edgeCircles!=null){
                                    for(Circle centerOuter:(ArrayList<Circle>)edgeCircles){
                                        centerOuter.remove();
                                    }
                                    edgeCircles.clear();
                                }
                                if(pointMarkers!=null){
                                    for(int i=0;i<pointMarkers.size();i++){
                                        Marker im=(Marker)pointMarkers.get(i);
                                        im.remove();
                                    }
                                    pointMarkers.clear();
                                }
                                if(centerMarker2!=null){
                                    centerMarker2.remove();
                                }
                                lineButton.setBackgroundColor(getColor(R.color.mybackground));
                                areaButton2.setBackgroundColor(getColor(R.color.mybackgroundb));
                                arrowButton.setBackgroundColor(getColor(R.color.mybackground));
                                // This path also resets bottomButton, which the areaEnabled path
                                // leaves unchanged.
                                bottomButton.setBackgroundColor(getColor(R.color.mybackground));

                                LatLng startLatLng=new LatLng(0,0);
                                LatLng centerLatLng=new LatLng(0,0);
                                showMessage(getString(R.string.m273));
                            }else{
                                showError(getString(R.string.m274));
                                if(tempMarkers!=null){
                                    for(Marker im:tempMarkers){
                                        im.remove();
                                    }
                                    tempMarkers.clear();
                                }
                                addPointMode=false;
                                areaButton2.setBackgroundColor(getColor(R.color.mybackground));
                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);
                                if(centerCircle!=null){
                                    for(Circle center:(ArrayList<Circle>)innerCircles){
                                        center.remove();
                                    }
                                    innerCircles.clear();
                                }
                                if(outerCircles!=null){
                                    for(Circle centerOuter:(ArrayList<Circle>)outerCircles){
                                        centerOuter.remove();
                                    }
                                    outerCircles.clear();
                                }
                                if(areaPolygon!=null){
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }
                            }
                            // This reuses the editor that already committed "premium", so a second
                            // commit is needed for these flags.
                            prefsEditor.putBoolean("without nr", false);
                            prefsEditor.putBoolean("without descriptions", false);
                            prefsEditor.putBoolean("without elevation", false);
                            prefsEditor.putBoolean("with_terrain_ordinates", false);
                            prefsEditor.commit();
                        }else{
                            // Premium is already stored as true at this point, even though the
                            // mode is not toggled without a network.
                            showMessage(getString(R.string.m304));
                        }
                    }
                }

                @Override
                public void onFailure(ApiCall<String> call, Throwable throwable) {
                    // A failed request closes the whole screen, not just the pending action.
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });
        }
    }
    public void actionArrow(View view){
        if (isNetworkAvailable()) {
            Intent intent = new Intent(this, ArrowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // The point must be read back under exactly this key spelling.
            intent.putExtra("clicedPoint", clickedPoint);
            startActivity(intent);
        }else{
            showMessage(getString(R.string.m304));
        }
    }
    public void actionBug(View view){
        // The report dialog is offered only after a parcel has been stored. Otherwise the tap does
        // nothing.
        String parcel=prefs.getString("parcel",null);
        if(parcel!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.m336);
            TextView tekn=new TextView(this);
            tekn.setText(R.string.m337);
            tekn.setPadding(50, 20, 50, 20);
            tekn.setTextSize(16);
            tekn.setGravity(Gravity.FILL_HORIZONTAL);
            builder.setView(tekn);
            builder.setPositiveButton(R.string.m298, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (isNetworkAvailable()) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setData(Uri.parse("mailto:"));
                        // setType clears the mailto data set just above, so the chooser offers
                        // apps matching the message/rfc822 type.
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Zgłoszenie błędu dla działki " + prefs.getString("parcel", null));
                        // The parcel and apiKey go in the body so the report can be matched to
                        // this install.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Działka: "+prefs.getString("parcel",null)+"\n\n Identyfikator: "+apiKey);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(sendIntent, "Udostępnij przez"), null);
                    } else {
                        showMessage(getString(R.string.m304));
                    }
                }
            });
            // The dialog closes on this button with no further action.
            builder.setNegativeButton(R.string.m296, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

}
