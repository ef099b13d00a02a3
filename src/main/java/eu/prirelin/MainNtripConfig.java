/*
 * Activity that drives an NTRIP correction session: it binds the status, coordinate and log views,
 * requests Bluetooth and internet permissions, and wires buttons for picking a paired Bluetooth
 * device, editing caster settings and starting or stopping the session together with NtripService.
 * Callbacks on the anonymous NtripSession append to a log trimmed once it passes 4000 characters,
 * convert positions to plane coordinates chosen by coordType, and show or hide the result panel
 * from the fix quality. serviceRunning is true while the session is stopped; it and the log are
 * kept across recreation through the saved instance state.
 */
package eu.prirelin;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import devices.BtDevice;
import devices.BtDeviceAdapter;
import geo.CoordinateConverter;
import eu.prirelin.NtripSession;
import ntrip.ScrollToBottom;
import ui.SnackbarDismissListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

import pl.lanralor.parcel.R;

public class MainNtripConfig extends AppCompatActivity {

    public SharedPreferences prefs;
    public TextView logView;
    /**
     * True means the session is stopped and the next btnService press starts it; false means it is
     * running. onCreate sets it from ntripClient.running, and onSaveInstanceState saves it.
     */
    public boolean serviceRunning;
    public NtripSession ntripClient;
    public TextView latText;
    public TextView lonText;
    public TextView xText;
    public TextView yText;
    public TextView statusText;
    public TextView ageText,pdopText,hdopText,vdopText;
    public TextView hAccText,vAccText;
    public ImageButton btnBluetooth;
    public ImageButton btnAsg, btnService;
    /**
     * Rebuilt from the bonded devices on each press of the Bluetooth button.
     */
    public ArrayList<BtDevice> btDevices;
    /**
     * Read from the "keepscreenon" preference on each resume; onDestroy uses it to clear the
     * window flag that onResume added.
     */
    public Boolean keepScreenOn = false;
    public CoordinateConverter converter;
    /**
     * Preference value "0" to "4" that picks the conversion in onPosition. It is read once in
     * onCreate, defaulting to "4", so a later change takes effect only after the activity is
     * recreated.
     */
    public String coordType;
    public ScrollView logScroll;
    public LinearLayout resultPanel;

    public MainNtripConfig() {
        new DecimalFormat();
    }

    /**
     * Trims the log once it passes 4000 characters, keeping only the text after the first newline
     * in the last 1000 characters, then appends the new line. For a 4500-character log the search
     * starts at index 3500; a newline at 3600 leaves the last 899 characters. If there is no
     * newline in that range, indexOf returns -1 and substring(0) keeps the whole log.
     */
    public static void appendLog(MainNtripConfig activity, String text) {
        if (activity.logView.getText().toString().length() > 4000) {
            String t = activity.logView.getText().toString();
            int i = t.indexOf("\n", t.length() - 1000);
            activity.logView.setText(t.substring(i + 1));
        }
        activity.logView.append("\n" + text);
        // Scrolling is posted so that it runs after the view has taken the appended text.
        activity.logScroll.post(new ScrollToBottom(activity));
    }
    /**
     * Shows text in an indefinite snackbar over the content view that stays until it is dismissed;
     * used for errors and for the case where no devices are paired.
     */
    public static void showSnackbar(MainNtripConfig activity, String text) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        snackbar.setBackgroundTint(activity.getColor(R.color.button));
        snackbar.setAction("OK", new SnackbarDismissListener());
        snackbar.setActionTextColor(activity.getColor(R.color.white));
        snackbar.show();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ntrip_config);
        btnService = (ImageButton)findViewById(R.id.btnService);
        // Overwritten at the end of onCreate from ntripClient.running, once the session object
        // exists.
        serviceRunning = false;
        btnBluetooth = (ImageButton)findViewById(R.id.btnBT);
        btnAsg = (ImageButton)findViewById(R.id.btnASG);
        logView = (TextView) findViewById(R.id.textLog);
        latText = findViewById(R.id.b);
        lonText = (TextView) findViewById(R.id.l);
        xText = (TextView) findViewById(R.id.x);
        yText = (TextView) findViewById(R.id.y);
        statusText = (TextView) findViewById(R.id.status);
        ageText = (TextView) findViewById(R.id.age);
        pdopText = (TextView) findViewById(R.id.pdop);
        hdopText = (TextView) findViewById(R.id.hdop);
        vdopText = (TextView) findViewById(R.id.vdop);
        hAccText = (TextView) findViewById(R.id.ha);
        vAccText = (TextView) findViewById(R.id.va);
        logScroll = (ScrollView) findViewById(R.id.svLog);
        resultPanel = (LinearLayout)findViewById(R.id.rap);
        // Stays hidden until onStatus reports a fix quality that passes its check.
        resultPanel.setVisibility(View.GONE);
        logView.setText("");
        // These default preferences are shared with the device adapter, the caster dialog and
        // SaveAsgListener, which reach them through owner.prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Request codes 1 to 5 are the ones onRequestPermissionsResult branches on.
        requestPermission(1,android.Manifest.permission.BLUETOOTH);
        requestPermission(2,android.Manifest.permission.BLUETOOTH_ADMIN);
        requestPermission(3,android.Manifest.permission.BLUETOOTH_CONNECT);
        requestPermission(4,android.Manifest.permission.INTERNET);
        requestPermission(5,android.Manifest.permission.BLUETOOTH_SCAN);
        btnBluetooth.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // On a device without Bluetooth the manager or adapter is null, so this chain
                    // throws; the catch below turns that into a snackbar.
                    BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter mBtAdapter = btManager.getAdapter();
                    Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
                    if (!pairedDevices.isEmpty()) {
                        btDevices = new ArrayList<BtDevice>();
                        for (BluetoothDevice device : pairedDevices) {
                            btDevices.add(new BtDevice(device.getName(), device.getAddress()));
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainNtripConfig.this);
                        LayoutInflater inflater = getLayoutInflater();
                        final View vb = inflater.inflate(R.layout.dialog_bt, null);
                        builder.setView(vb);
                        builder.setTitle(R.string.z200);
                        // The adapter receives the preferences along with the device list; the
                        // dialog has only a negative button, which just closes it.
                        final BtDeviceAdapter adapter = new BtDeviceAdapter(getBaseContext(),btDevices,prefs);
                        RecyclerView mRecyclerView = (RecyclerView) vb.findViewById(R.id.recycler_view_bt_dev);
                        // A one-column grid lays the devices out as a single vertical list.
                        mRecyclerView.setLayoutManager(new GridLayoutManager(MainNtripConfig.this, 1));
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setAdapter(adapter);
                        builder.setNegativeButton(R.string.z201,null);
                        AlertDialog myDialog = builder.create();
                        myDialog.show();
                    } else {
                        showSnackbar(MainNtripConfig.this,getString(R.string.z202));
                    }

                } catch (Exception e) {
                    showSnackbar(MainNtripConfig.this,"Error "+e);
                }
            }
        });
        // AsgDialogListener builds a new caster-settings dialog on every press.
        btnAsg.setOnClickListener(new AsgDialogListener(this));
        converter = new CoordinateConverter();
        coordType = prefs.getString("id_type_coordin","4");
        btnService.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // serviceRunning true means stopped, so this branch starts the service and the
                // session and switches the button to its running icon.
                if(serviceRunning){
                    startService(new Intent(MainNtripConfig.this,NtripService.class));
                    if (!NtripService.running) {
                        Context context = ntripClient.context;
                        context.startService(new Intent(context, NtripService.class));
                    }
                    ntripClient.start();
                    btnService.setImageDrawable(getResources().getDrawable(R.drawable.baseline_gps_not_fixed_24));
                    serviceRunning = false;
                } else{
                    // Stopping also clears the log and hides the result panel, so a restart begins
                    // with an empty display.
                    ntripClient.stop();
                    stopService(new Intent(MainNtripConfig.this,NtripService.class));
                    btnService.setImageDrawable(getResources().getDrawable(R.drawable.baseline_gps_off_24));
                    logView.setText("");
                    serviceRunning = true;
                    resultPanel.setVisibility(View.GONE);
                }
            }
        });
        // The log is restored only when the saved flag was true, meaning the session was stopped
        // at save time; the scroll is posted either way.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.getBoolean("connectbuttontext")) {
                logView.setText(savedInstanceState.getString("textlog"));
            }
            logScroll.post(new ScrollToBottom(this));
        }
        // Created after the button listeners, which works because clicks arrive only after
        // onCreate returns, and the listeners read ntripClient only when clicked.
        ntripClient = new NtripSession(this) {

            @Override
            public void onMessage(String str) {
                appendLog(MainNtripConfig.this,""+str);
            }

            @Override
            public void onPosition(double lat, double lon) {
                // cx and cy stay 0 unless a conversion returns both coordinates positive; they
                // also stay 0 when coordType matches none of "0" to "4".
                double cx=0, cy=0;
                if (coordType.equals("0")){
                    // Each coordType from "0" to "3" passes its zone's central meridian to
                    // toZoneCoordinates; "4" uses the default conversion.
                    int meridian = 15;
                    double[] coord = converter.toZoneCoordinates(meridian,lat,lon);
                    if (coord[0] > 0 && coord[1] > 0){
                        cx = coord[0];
                        cy = coord[1];
                    }
                }
                if (coordType.equals("1")){
                    int meridian = 18;
                    double[] coord = converter.toZoneCoordinates(meridian,lat,lon);
                    if (coord[0] > 0 && coord[1] > 0){
                        cx = coord[0];
                        cy = coord[1];
                    }
                }
                if (coordType.equals("2")){
                    int meridian = 21;
                    double[] coord = converter.toZoneCoordinates(meridian,lat,lon);
                    if (coord[0] > 0 && coord[1] > 0){
                        cx = coord[0];
                        cy = coord[1];
                    }
                }
                if (coordType.equals("3")){
                    int meridian = 24;
                    double[] coord = converter.toZoneCoordinates(meridian,lat,lon);
                    if (coord[0] > 0 && coord[1] > 0){
                        cx = coord[0];
                        cy = coord[1];
                    }
                }
                if (coordType.equals("4")){
                    double[] coord = converter.toDefaultCoordinates(lat,lon);
                    if (coord[0] > 0 && coord[1] > 0){
                        cx = coord[0];
                        cy = coord[1];
                    }
                }
                // Latitude and longitude are shown with nine decimal places; the plane coordinates
                // are formatted with numberFormat instead.
                latText.setText("B: " + new DecimalFormat("0.000000000").format(lat) + "° ");
                lonText.setText("L: " + new DecimalFormat("0.000000000").format(lon) + "° ");
                xText.setText("X: " + numberFormat.format(cx)+" m");
                yText.setText("Y: " + numberFormat.format(cy)+" m");
            }

            @Override
            public void onStatus(int fixQuality, String age, String ha, String va, String hdop, String vdop, String pdop) {
                // The panel is shown only for values 1 to 9 and above 10; 0, 10 and negative
                // values hide it. A value such as 11 keeps "Status: Unknown" and the previous text
                // colour.
                if ((fixQuality != 10) && (fixQuality > 0)) {
                    resultPanel.setVisibility(View.VISIBLE);
                    statusText.setText("Status: Unknown");
                    if (fixQuality == 0) {statusText.setText("Status: Invalid"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 1) {statusText.setText("Status: GPS"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 2) {statusText.setText("Status: DGPS"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 3) {statusText.setText("Status: PPS"); statusText.setTextColor(Color.RED);}
                    // RTK Fixed is shown in dark green and RTK Float in orange; the other statuses
                    // are shown in red.
                    if (fixQuality == 4) {statusText.setText("Status: RTK Fixed"); statusText.setTextColor(Color.parseColor("#006400"));}
                    if (fixQuality == 5) {statusText.setText("Status: RTK Float"); statusText.setTextColor(Color.parseColor("#e88904"));}
                    if (fixQuality == 6) {statusText.setText("Status: Estimated"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 7) {statusText.setText("Status: Manual"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 8) {statusText.setText("Status: Simulation"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 9) {statusText.setText("Status: WAAS"); statusText.setTextColor(Color.RED);}
                    if (fixQuality == 10) {statusText.setText("Status: No Data"); statusText.setTextColor(Color.RED);}
                    // Because the outer check already excludes 0 and 10, the age, DOP and accuracy
                    // fields are refreshed for every status that is shown.
                    if ((fixQuality != 0) && (fixQuality != 10)){
                        ageText.setText(getString(R.string.z212) + age + " s");
                        hdopText.setText("HDOP: " + hdop);
                        vdopText.setText("VDOP: " + vdop);
                        pdopText.setText("PDOP: " + pdop);
                        hAccText.setText(getString(R.string.z213) + ha + " m.");
                        vAccText.setText(getString(R.string.z214) + va + " m.");
                    }
                } else {
                    resultPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStarted() {
                appendLog(MainNtripConfig.this,"Start..");
            }

        };
        // Sets the flag and the button icon from whether the session reports itself as running.
        if (ntripClient.running) {
            serviceRunning = false;
            btnService.setImageDrawable(getResources().getDrawable(R.drawable.baseline_gps_not_fixed_24));
        } else {
            serviceRunning = true;
            btnService.setImageDrawable(getResources().getDrawable(R.drawable.baseline_gps_off_24));
        }
    }

    /**
     * Makes a request under the given code only while the permission is denied; if it is already
     * granted, no request is made and no callback follows.
     */
    public final void requestPermission(int id,String name) {
        if (ContextCompat.checkSelfPermission(MainNtripConfig.this, name) ==
                PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(MainNtripConfig.this, new String[] { name }, id);
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the screen-on flag that onResume added while the preference was enabled.
        if (keepScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Every destroy, including one caused by a configuration change, stops the session and the
        // service. Any Throwable is swallowed so that destruction completes.
        try {
            ntripClient.stop();
            stopService(new Intent(MainNtripConfig.this,NtripService.class));
        } catch (Throwable e) {
        }

    }
    /**
     * Branches on the request codes 1 to 5 used in onCreate and reads the first result when there
     * is one.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }

        } else if (requestCode == 2) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }

        } else if (requestCode == 3) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }

        } else if (requestCode == 4) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }

        } else if (requestCode == 5) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }

        }
    }
    @Override
    public final void onResume() {
        super.onResume();

        // Re-read on each resume, so a change to the preference applies when the activity returns.
        keepScreenOn = prefs.getBoolean("keepscreenon",false);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // In onCreate, this saved flag decides whether the saved log text is restored.
        outState.putBoolean("connectbuttontext", serviceRunning);
        outState.putString("textlog", logView.getText().toString());
    }
}
