package pl.lanralor.parcel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Polygon;
import layers.LayerManager;
import java.util.ArrayList;

/**
 * Map screen that also hosts the layers dialog. Layer choices are stored in prefs as "add<NAME>"
 * for on or off and "add<NAME>transp" for a float from 0 to 1. billingManager is called only from
 * the dialog's positive and negative buttons.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
  
  public Circle circle;
  public Polygon polygon;
  public GoogleMap map;
  /**
   * Read directly by actionLayers and by every listener it installs, so it has to be assigned
   * before the layers dialog is opened.
   */
  public SharedPreferences prefs;
  public String text;

  /**
   * Used by the dialog's positive and negative buttons, so it must be non-null by the time either
   * is pressed.
   */
  public LayerManager billingManager;
  public ArrayList euWersParcels;
  public ArrayList parcelList;
  
  /**
   * Builds and shows the layers dialog. Each layer repeats one pattern: restore the checkbox from
   * its boolean key and save on click, then restore the seek bar from its float key and save on
   * every change. Some layers also have a legend checkbox that shows a web view loading a legend
   * image. Every write happens at once, so the choices stay saved however the dialog is closed.
   * The view argument is not read.
   */
  public void actionLayers(View opt_neutral) {
    // Without a network the dialog is never built; only the m304 message is shown and no
    // preference changes.
    if (isNetworkAvailable()) {
      AlertDialog.Builder wmsAdd = new AlertDialog.Builder(MapsActivity.this);
      // Inflated without a parent because the builder attaches it through setView. It is final
      // because the legend click handlers look up their web views inside it later.
      final View layout = getLayoutInflater().inflate(R.layout.dialog_layers, null);
      wmsAdd.setView(layout);
      wmsAdd.setIcon(R.drawable.ic_launcher);
      wmsAdd.setTitle(R.string.m325);
      final CheckBox egib = (CheckBox) layout.findViewById(R.id.radio_egib);
      // A missing key reads as false, so on first use every layer starts off.
      if (prefs.getBoolean("addEGIB", false)) {
        egib.setChecked(true);
      } else egib.setChecked(false);
      
      egib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          // CheckBox toggles its state before calling the click listener, so isChecked here is
          // already the new value.
          if (egib.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addEGIB", true);
            // Both branches write 1, so switching a layer on or off always resets its transparency
            // to 1. The seek bar in the open dialog keeps its old position until it is moved, and
            // its next change overwrites this value.
            pref.putFloat("addEGIBtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addEGIB", false);
            pref.putFloat("addEGIBtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar egibseek = (SeekBar) layout.findViewById(R.id.radio_egib_seek);
      // The stored value is a fraction and the bar works in whole steps: 0.35 becomes 35 and the
      // default 1 becomes 100. The cast truncates, so 0.357 shows as 35. This runs before the
      // listener is attached, so restoring the position does not trigger a write.
      egibseek.setProgress((int) (prefs.getFloat("addEGIBtransp", 1) * 100));
      
      egibseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Inverse of the restore step: progress 35 is saved as 0.35. fromUser is not checked, so
          // any change to the bar, including one made in code, is written.
          float transp = (float) (egibseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addEGIBtransp", transp);
          // commit() writes synchronously, and this runs on every step of a drag.
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      // Same pattern for "addBDL0" and "addBDL0transp".
      final CheckBox bdl0 = (CheckBox) layout.findViewById(R.id.radio_bdl0);
      if (prefs.getBoolean("addBDL0", false)) {
        bdl0.setChecked(true);
      } else bdl0.setChecked(false);
      bdl0.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (bdl0.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0", true);
            pref.putFloat("addBDL0transp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0", false);
            pref.putFloat("addBDL0transp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar bdlseek0 = (SeekBar) layout.findViewById(R.id.radio_bdl_seek0);
      bdlseek0.setProgress((int) (prefs.getFloat("addBDL0transp", 1) * 100));
      
      bdlseek0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (bdlseek0.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addBDL0transp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA BDL0
      final CheckBox bdllegend0 = (CheckBox) layout.findViewById(R.id.bdl_legend0);
      // Legend checkbox under "addBDL0legend", default false. When it is on, the web view is shown
      // and the legend loaded as soon as the dialog opens. When it is off, the view is set to GONE
      // so it takes no room.
      if (prefs.getBoolean("addBDL0legend", false)) {
        bdllegend0.setChecked(true);
        // Any exception while setting up or loading is dropped, so the dialog still opens, just
        // without a legend.
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
          myWebView.setVisibility(View.VISIBLE);
          myWebView.getSettings().setDefaultTextEncodingName("utf-8");
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          // Query separators in this address are written as %26, while the flood legend address
          // uses plain & characters; keep each address in its own form when editing. Only the
          // trailing layer index differs from the BDL1 legend address.
          myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic%26version=1.3.0%26format=image/png%26layer=0");
        } catch (Exception e) {}
      } else {
        bdllegend0.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
        myWebView.setVisibility(View.GONE);
      }
      
      // The preference is committed before the web view work, so it is saved even if loading
      // fails.
      bdllegend0.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (bdllegend0.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0legend", true);
            pref.commit();
            // The legend is fetched again each time the box is checked. Unchecking only hides the
            // web view; it neither stops nor clears it.
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
            myWebView.setVisibility(View.VISIBLE);
            WebSettings settings = myWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(false);
            myWebView.getSettings().setUseWideViewPort(false);
            try {
              myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic%26version=1.3.0%26format=image/png%26layer=0");
            } catch (Exception e) {}
            
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0legend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      //koniec legendy BDL0
      final CheckBox bdl = (CheckBox) layout.findViewById(R.id.radio_bdl1);
      if (prefs.getBoolean("addBDL1", false)) {
        bdl.setChecked(true);
      } else bdl.setChecked(false);
      bdl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (bdl.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1", true);
            pref.putFloat("addBDL1transp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1", false);
            pref.putFloat("addBDL1transp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar bdlseek = (SeekBar) layout.findViewById(R.id.radio_bdl_seek1);
      bdlseek.setProgress((int) (prefs.getFloat("addBDL1transp", 1) * 100));
      
      bdlseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (bdlseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addBDL1transp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA BDL1
      final CheckBox bdllegend1 = (CheckBox) layout.findViewById(R.id.bdl_legend1);
      // Legend from the same service as the BDL0 legend, with layer index 1 instead of 0. It uses
      // the key "addBDL1legend" and the web view bdl_legend_web_view1.
      if (prefs.getBoolean("addBDL1legend", false)) {
        bdllegend1.setChecked(true);
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
          myWebView.setVisibility(View.VISIBLE);
          myWebView.getSettings().setDefaultTextEncodingName("utf-8");
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic%26version=1.3.0%26format=image/png%26layer=1");
        } catch (Exception e) {}
      } else {
        bdllegend1.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
        myWebView.setVisibility(View.GONE);
      }
      
      bdllegend1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (bdllegend1.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1legend", true);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
            myWebView.setVisibility(View.VISIBLE);
            WebSettings settings = myWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(false);
            myWebView.getSettings().setUseWideViewPort(false);
            try {
              myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic%26version=1.3.0%26format=image/png%26layer=1");
            } catch (Exception e) {}
            
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1legend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      //koniec legendy BDL1
      final CheckBox mgr = (CheckBox) layout.findViewById(R.id.radio_mgr);
      if (prefs.getBoolean("addMGR", false)) {
        mgr.setChecked(true);
      } else mgr.setChecked(false);
      mgr.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (mgr.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGR", true);
            pref.putFloat("addMGRtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGR", false);
            pref.putFloat("addMGRtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar mgrseek = (SeekBar) layout.findViewById(R.id.radio_mgr_seek);
      mgrseek.setProgress((int) (prefs.getFloat("addMGRtransp", 1) * 100));
      
      mgrseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (mgrseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addMGRtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA MGR
      final CheckBox mgrlegend = (CheckBox) layout.findViewById(R.id.mgr_legend);
      // Legend under "addMGRlegend", shown in mgr_legend_web_view, with the same show, load and
      // hide rules as the BDL legends.
      if (prefs.getBoolean("addMGRlegend", false)) {
        mgrlegend.setChecked(true);
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
          myWebView.setVisibility(View.VISIBLE);
          myWebView.getSettings().setDefaultTextEncodingName("utf-8");
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          myWebView.loadUrl("https://mapy.geoportal.gov.pl/wss/service/pub/guest/MapaGlebowoRolnicza/MapServer/WMSServer?request=GetLegendGraphic%26version=1.3.0%26format=image/png%26layer=0");
        } catch (Exception e) {}
      } else {
        mgrlegend.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
        myWebView.setVisibility(View.GONE);
      }
      
      mgrlegend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (mgrlegend.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGRlegend", true);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
            myWebView.setVisibility(View.VISIBLE);
            WebSettings settings = myWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(false);
            myWebView.getSettings().setUseWideViewPort(false);
            try {
              myWebView.loadUrl("https://mapy.geoportal.gov.pl/wss/service/pub/guest/MapaGlebowoRolnicza/MapServer/WMSServer?request=GetLegendGraphic%26version=1.3.0%26format=image/png%26layer=0");
            } catch (Exception e) {}
            
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGRlegend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      // Same pattern for "addNMT" and "addNMTtransp"; this layer has no legend.
      final CheckBox nmt = (CheckBox) layout.findViewById(R.id.radio_nmt);
      if (prefs.getBoolean("addNMT", false)) {
        nmt.setChecked(true);
      } else nmt.setChecked(false);
      nmt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (nmt.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addNMT", true);
            pref.putFloat("addNMTtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addNMT", false);
            pref.putFloat("addNMTtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar nmtseek = (SeekBar) layout.findViewById(R.id.radio_nmt_seek);
      nmtseek.setProgress((int) (prefs.getFloat("addNMTtransp", 1) * 100));
      
      nmtseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (nmtseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addNMTtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      // Same pattern for "addORTO" and "addORTOtransp".
      final CheckBox orto = (CheckBox) layout.findViewById(R.id.radio_orto);
      if (prefs.getBoolean("addORTO", false)) {
        orto.setChecked(true);
      } else orto.setChecked(false);
      orto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (orto.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addORTO", true);
            pref.putFloat("addORTOtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addORTO", false);
            pref.putFloat("addORTOtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar ortoseek = (SeekBar) layout.findViewById(R.id.radio_orto_seek);
      ortoseek.setProgress((int) (prefs.getFloat("addORTOtransp", 1) * 100));
      
      ortoseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (ortoseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addORTOtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //ORTO SD
      final CheckBox ortosd = (CheckBox) layout.findViewById(R.id.radio_ortosd);
      // The keys here are "addOrtoSd" and "addOrtoSdtransp" in mixed case. Preference keys are
      // case-sensitive, so any reader must use exactly this spelling.
      if (prefs.getBoolean("addOrtoSd", false)) {
        ortosd.setChecked(true);
      } else ortosd.setChecked(false);
      ortosd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (ortosd.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOrtoSd", true);
            pref.putFloat("addOrtoSdtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOrtoSd", false);
            pref.putFloat("addOrtoSdtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar ortosdseek = (SeekBar) layout.findViewById(R.id.radio_ortosd_seek);
      ortosdseek.setProgress((int) (prefs.getFloat("addOrtoSdtransp", 1) * 100));
      
      ortosdseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (ortosdseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addOrtoSdtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //MPZP
      final CheckBox mpzp = (CheckBox) layout.findViewById(R.id.radio_mpzp);
      // Same pattern for "addMPZP" and "addMPZPtransp".
      if (prefs.getBoolean("addMPZP", false)) {
        mpzp.setChecked(true);
      } else mpzp.setChecked(false);
      mpzp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (mpzp.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMPZP", true);
            pref.putFloat("addMPZPtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMPZP", false);
            pref.putFloat("addMPZPtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar mpzpseek = (SeekBar) layout.findViewById(R.id.radio_mpzp_seek);
      mpzpseek.setProgress((int) (prefs.getFloat("addMPZPtransp", 1) * 100));
      
      mpzpseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (mpzpseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addMPZPtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox studium = (CheckBox) layout.findViewById(R.id.radio_studium);
      // Same pattern for "addStudium" and "addStudiumtransp".
      if (prefs.getBoolean("addStudium", false)) {
        studium.setChecked(true);
      } else studium.setChecked(false);
      studium.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (studium.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addStudium", true);
            pref.putFloat("addStudiumtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addStudium", false);
            pref.putFloat("addStudiumtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar studiumseek = (SeekBar) layout.findViewById(R.id.radio_studium_seek);
      studiumseek.setProgress((int) (prefs.getFloat("addStudiumtransp", 1) * 100));
      
      studiumseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (studiumseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addStudiumtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox tw = (CheckBox) layout.findViewById(R.id.radio_tw);
      // Same pattern for "addTW" and "addTWtransp".
      if (prefs.getBoolean("addTW", false)) {
        tw.setChecked(true);
      } else tw.setChecked(false);
      tw.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (tw.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addTW", true);
            pref.putFloat("addTWtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addTW", false);
            pref.putFloat("addTWtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar twseek = (SeekBar) layout.findViewById(R.id.radio_tw_seek);
      twseek.setProgress((int) (prefs.getFloat("addTWtransp", 1) * 100));
      
      twseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (twseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addTWtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox gios = (CheckBox) layout.findViewById(R.id.radio_gios);
      // Same pattern for "addGIOS" and "addGIOStransp"; the seek bar variable is gioseek.
      if (prefs.getBoolean("addGIOS", false)) {
        gios.setChecked(true);
      } else gios.setChecked(false);
      gios.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (gios.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGIOS", true);
            pref.putFloat("addGIOStransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGIOS", false);
            pref.putFloat("addGIOStransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar gioseek = (SeekBar) layout.findViewById(R.id.radio_gios_seek);
      gioseek.setProgress((int) (prefs.getFloat("addGIOStransp", 1) * 100));
      
      gioseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (gioseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addGIOStransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox jp = (CheckBox) layout.findViewById(R.id.radio_jp);
      // Same pattern for "addJP" and "addJPtransp".
      if (prefs.getBoolean("addJP", false)) {
        jp.setChecked(true);
      } else jp.setChecked(false);
      jp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (jp.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addJP", true);
            pref.putFloat("addJPtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addJP", false);
            pref.putFloat("addJPtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar jpseek = (SeekBar) layout.findViewById(R.id.radio_jp_seek);
      jpseek.setProgress((int) (prefs.getFloat("addJPtransp", 1) * 100));
      
      jpseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (jpseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addJPtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      final CheckBox quest = (CheckBox) layout.findViewById(R.id.radio_quest);
      // The checkbox is called quest and its view radio_quest, but it is bound to "addGESUT" and
      // "addGESUTtransp". Rename the keys only together with whatever reads them.
      if (prefs.getBoolean("addGESUT", false)) {
        quest.setChecked(true);
      } else quest.setChecked(false);
      quest.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (quest.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGESUT", true);
            pref.putFloat("addGESUTtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGESUT", false);
            pref.putFloat("addGESUTtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar questseek = (SeekBar) layout.findViewById(R.id.radio_quest_seek);
      questseek.setProgress((int) (prefs.getFloat("addGESUTtransp", 1) * 100));
      
      questseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (questseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addGESUTtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox bdot = (CheckBox) layout.findViewById(R.id.radio_bdot);
      // Same pattern for "addBDOT" and "addBDOTtransp".
      if (prefs.getBoolean("addBDOT", false)) {
        bdot.setChecked(true);
      } else bdot.setChecked(false);
      bdot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (bdot.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDOT", true);
            pref.putFloat("addBDOTtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDOT", false);
            pref.putFloat("addBDOTtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar bdotseek = (SeekBar) layout.findViewById(R.id.radio_bdot_seek);
      bdotseek.setProgress((int) (prefs.getFloat("addBDOTtransp", 1) * 100));
      
      bdotseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (bdotseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addBDOTtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox pow = (CheckBox) layout.findViewById(R.id.radio_pow);
      // The pow checkbox and seek bar store under "addZagroz" and "addZagroztransp", while the
      // legend for the same layer uses "addPOWlegend".
      if (prefs.getBoolean("addZagroz", false)) {
        pow.setChecked(true);
      } else pow.setChecked(false);
      pow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (pow.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addZagroz", true);
            pref.putFloat("addZagroztransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addZagroz", false);
            pref.putFloat("addZagroztransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar powseek = (SeekBar) layout.findViewById(R.id.radio_pow_seek);
      powseek.setProgress((int) (prefs.getFloat("addZagroztransp", 1) * 100));
      
      powseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (powseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addZagroztransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA POWODZIOWA
      final CheckBox powlegend = (CheckBox) layout.findViewById(R.id.pow_legend);
      // Flood legend under "addPOWlegend". On both the restore path and the click path, the whole
      // web view setup sits inside the try.
      if (prefs.getBoolean("addPOWlegend", false)) {
        powlegend.setChecked(true);
        
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
          myWebView.setVisibility(View.VISIBLE);
          WebSettings webSettings = myWebView.getSettings();
          webSettings.setDefaultTextEncodingName("utf-8");
          webSettings.setJavaScriptEnabled(true);
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          // This address uses plain & separators and asks for a 20 by 20 image.
          myWebView.loadUrl("https://wody.isok.gov.pl/wss/INSPIRE/INSPIRE_NZ_HY_WORP_WMS?service=WMS&request=GetLegendGraphic&format=image%2Fpng&width=20&height=20&layer=NZ.ObservedEvent");
        } catch (Exception e) {}
      } else {
        powlegend.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
        myWebView.setVisibility(View.GONE);
      }
      
      powlegend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (powlegend.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addPOWlegend", true);
            pref.commit();
            try {
              WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
              myWebView.setVisibility(View.VISIBLE);
              WebSettings settings = myWebView.getSettings();
              settings.setDefaultTextEncodingName("utf-8");
              settings.setJavaScriptEnabled(true);
              myWebView.getSettings().setLoadWithOverviewMode(false);
              myWebView.getSettings().setUseWideViewPort(false);
              
              myWebView.loadUrl("https://wody.isok.gov.pl/wss/INSPIRE/INSPIRE_NZ_HY_WORP_WMS?service=WMS&request=GetLegendGraphic&format=image%2Fpng&width=20&height=20&layer=NZ.ObservedEvent");
            } catch (Exception e) {}
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addPOWlegend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      
      final CheckBox rwdz = (CheckBox) layout.findViewById(R.id.radio_rwdz);
      // Same pattern for "addRWDZ" and "addRWDZtransp".
      if (prefs.getBoolean("addRWDZ", false)) {
        rwdz.setChecked(true);
      } else rwdz.setChecked(false);
      rwdz.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (rwdz.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addRWDZ", true);
            pref.putFloat("addRWDZtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addRWDZ", false);
            pref.putFloat("addRWDZtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar rwdzseek = (SeekBar) layout.findViewById(R.id.radio_rwdz_seek);
      rwdzseek.setProgress((int) (prefs.getFloat("addRWDZtransp", 1) * 100));
      
      rwdzseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (rwdzseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addRWDZtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      final CheckBox ab = (CheckBox) layout.findViewById(R.id.radio_ab);
      // Same pattern for "addAB" and "addABtransp".
      if (prefs.getBoolean("addAB", false)) {
        ab.setChecked(true);
      } else ab.setChecked(false);
      ab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (ab.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addAB", true);
            pref.putFloat("addABtransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addAB", false);
            pref.putFloat("addABtransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar abseek = (SeekBar) layout.findViewById(R.id.radio_ab_seek);
      abseek.setProgress((int) (prefs.getFloat("addABtransp", 1) * 100));
      
      abseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (abseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addABtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      final CheckBox os = (CheckBox) layout.findViewById(R.id.radio_os);
      // Same pattern for "addOS" and "addOStransp".
      if (prefs.getBoolean("addOS", false)) {
        os.setChecked(true);
      } else os.setChecked(false);
      os.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
          if (os.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOS", true);
            pref.putFloat("addOStransp", (float) 1);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOS", false);
            pref.putFloat("addOStransp", (float) 1);
            pref.commit();
          }
        }
      });
      final SeekBar osseek = (SeekBar) layout.findViewById(R.id.radio_os_seek);
      osseek.setProgress((int) (prefs.getFloat("addOStransp", 1) * 100));
      
      osseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = (float) (osseek.getProgress() / 100F);
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addOStransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      // Every choice is already saved by now. This button only calls reset and then apply with
      // this activity, in that order.
      wmsAdd.setPositiveButton(R.string.m343, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          MapsActivity.this.billingManager.reset();
          MapsActivity.this.billingManager.apply(MapsActivity.this);
        }
      });
      wmsAdd.setNegativeButton(R.string.m344, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // cancel is called before reset, then the m346 message is shown. Changes made in the
          // dialog stay saved, because they were committed as they happened.
          MapsActivity.this.billingManager.cancel();
          
          MapsActivity.this.billingManager.reset();
          showError(getString(R.string.m346));
        }
      });
      
      // Closes the dialog without calling billingManager; the saved choices remain as written.
      wmsAdd.setNeutralButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        }
      });
      // Closing the dialog with Back or a touch outside runs none of the three buttons, so
      // billingManager is not called.
      wmsAdd.show();
    } else showMessage(getString(R.string.m304));
  }
}
