/*
 * Shows the subscription information page and handles purchases through Google Play Billing.
 * onCreate first marks the user as non-premium in the default preferences, then loads a Polish or
 * English HTML description into a WebView, chosen by the system locale's country. It then builds a
 * billing client whose purchase listener acknowledges any purchased but unacknowledged item and
 * closes the screen. The connection starts right after the client is built and ends in onDestroy.
 * Two button handlers close the screen or open an e-mail chooser addressed to the app's contact.
 */
package pl.lanralor.parcel.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import purchases.BillingConnectionCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.lanralor.parcel.R;

public class BillingMainActivity extends AppCompatActivity {

    public final String productId = "roczny_infodzialka";
    public static final int defaultCode = 0;
    /**
     * Built once in onCreate; the purchase listener, connectBilling and onDestroy all rely on it.
     */
    public BillingClient billingClient;
    /**
     * One instance is reused for every acknowledgement request.
     */
    public PurchaseAcknowledgeListener acknowledgeListener;
    /**
     * Device id string read in onCreate and placed in the contact e-mail body.
     */
    public String androidId;
    public WebView webView;

    /**
     * Has the click-handler shape, taking the clicked View; it closes this screen.
     */
    public void actionFinisz(View view) {
        finish();
    }

    /**
     * Builds a send intent for an e-mail to the app contact, with a subject and a greeting that
     * carries the app version, system country and device id, then shows a chooser. Any exception
     * is printed and swallowed.
     */
    public void actionDev(View view) {
        try {

            // Resources.getSystem gives the device's system locale rather than any locale set for
            // the app; only its country code is used.
            Locale language = Resources.getSystem().getConfiguration().getLocales().get(0);
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"kontakt@mapaplus.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Kontakt z Administratorem aplikacji MapaPlus");
            // Stays empty if the package lookup fails, so the body then shows only the country and
            // the id.
            String version = "";
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Body format: the version name directly followed by the country code, then a slash
            // and the device id.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Dzień dobry.\n" + "Moja wersja aplikacji: " + version + language.getCountry() + "/" + androidId + "\n\n");
            // NEW_TASK lets the chooser start in a task of its own.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sendIntent, "Udostępnij przez"), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_main);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Every opening of this screen first stores premium as false and replaces premiuminfo with
        // the m209 string. commit writes synchronously, so later readers of the preferences see
        // the reset.
        editor.putBoolean("premium", false);
        editor.putString("premiuminfo", getString(R.string.m209));
        editor.commit();

        // A per-device id string, used here only in the contact e-mail.
        androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);


        webView = findViewById(R.id.webview4);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        String postData;
        try {
            Locale language = Resources.getSystem().getConfiguration().getLocales().get(0);
            // Only the country code decides the text: "PL" or "pl" gets Polish and anything else
            // gets English, so a Polish-language device set to another country shows English.
            if (language.getCountry().equals("PL") || language.getCountry().equals("pl")) {
                postData = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<style>\n" +
                        "table, th, td {  border: 1px solid black;  border-collapse: collapse;  padding: 5px;}" +
                        "</style>" +
                        "<head></head>" +
                        "<body>" +
                        "   <table>" +
                        "   <tr><td><B>METODY PŁATNOŚCI:</B></td></tr>\n" +
                        "   <tr><td>Subskrypcję możesz wykupić w sklepie Google Play, korzystając z karty płatniczej, płatności u operatora telefonicznego lub kodów.</td></tr>\n" +
                        "   <tr><td>Kody możesz nabyć online, opłacając je BLIKIem, lub w wybranych sklepach stacjonarnych.</td></tr>\n" +
                        "   </table>" +
                        "   </BR></BR>" +
                        "    <table>" +
                        "   <tr><td><B>LISTA FUNKCJI DOSTĘPNYCH PO WYKUPIENIU SUBSKRYPCJI:</B></td></tr>\n" +
                        "<tr><td>Informacje na mapie:<ul><li>powierzchnia działki,</li><li>spadki terenu na granicach działki,</li><li>lokalizacja użytkownika na mapie z wykorzystanie wbudowanej lokalizacji i zewnętrzengo zestawu pomiarowego E1,</li><li>odszukiwanie w terenie punktów granicznych wybranej działki,</li><li>precyzyjna (1-3 cm) lokalizacja punktów granicznych oraz obiektów z warstw mapy za pomocą dedykowanego zewnętrznego zestawu pomiarowego E1. Wymagane posiadanie zestawu pomiarowego E1,</li><li>lokalizacja działki w usłudze Street View,</li><li>pobieranie informacji o obiektach na warstwach mapy,</li><li>odszukiwanie obiektów z warstw w terenie, takich jak punkty osnowy geodezyjnej.</li></ul></td></tr>\n" +
                        "<tr><td>Raporty o działce:<ul><li>raport zawierający informacje o działce, jej powierzchni, wykaz współrzędnych oraz dane z Miejscowego Planu Zagospodarowania Przestrzennego (MPZP) w formacie PDF,</li><li>wykaz współrzędnych punktów granicznych w dowolnym układzie współrzędnych w formacie TXT,</li><li>mapa działki zawierająca granice, numer działki oraz rzędne terenu w pliku w formacie DXF,</li><li>mapa działki z granicami oraz numerem działki w formacie KML,</li><li>ortofotomapa w pliku GeoTIFF,</li><li>mapa – zrzut aktualnego widoku mapy zapisany w formacie JPG.</li></ul></td></tr>\n" +
                        "<tr><td>Pomiary na mapie:<ul><li>pomiar odległości,</li><li>pomiar powierzchni na mapie,</li><li>pobieranie współrzędnych XYH dowolnego wskazanego punktu na mapie.</li></ul></td></tr>\n" +
                        "<tr><td>Gromadzenie danych w urządzeniu:<ul><li>zapisywanie w urządzeniu nieograniczonej liczby danych dotyczących działek,</li><li>zarządzanie zapisanymi danymi w urządzeniu,</li><li>gromadzenie w urządzeniu informacji o właścicielu, cenach oraz dodatkowych opisach dla zapisanych działek,</li><li>gromadzenie zdjęć wykonanych aplikacją dla zapisanych działek wraz z opisem oraz lokalizacją zdjęcia na mapie,</li><li>tworzenie zestawień zgromadzonych danych w formacie umożliwiającym ich import do programu Excel.</li></ul></td></tr>\n" +
                        "<tr><td>Udostępnianie danych:<ul><li>udostępnianie raportów, wykazów i map za pośrednictwem e-maila, Dysku Google oraz wiadomości SMS,</li><li>generowanie kodu QR oraz linku do pinezki dla wybranej działki,</li><li>drukowanie raportów, wykazów i map bezpośrednio z aplikacji,</li><li>pobieranie danych o obiektach z warstw mapy wraz z możliwością nawigacji do wybranego obiektu. Np. dla osnów geodezyjnych.</li></ul></td></tr>\n" +
                        "</table>" +
                        "</body>" +
                        "</html>";
            } else {
                postData = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<style>\n" +
                        "table, th, td {  border: 1px solid black;  border-collapse: collapse;  padding: 5px;}" +
                        "</style>" +
                        "<head></head>" +
                        "<body>" +
                        "   <table>" +
                        "   <tr><td><B>PAYMENT METHODS:</B></td></tr>\n" +
                        "   <tr><td>You can purchase a subscription in the Google Play shop, using a payment card, payment from your phone company or codes.</td></tr>\n" +
                        "   <tr><td>You can purchase the codes online, paying with BLIK, or in selected stationary shops.</td></tr>\n" +
                        "   </table>" +
                        "   </BR></BR>" +
                        "    <table>" +
                        "   <tr><td><B>LIST OF FUNCTIONS AVAILABLE AFTER SUBSCRIPTION:</B></td></tr>\n" +
                        "<tr><td>Map information:<ul><li>plot area,</li><li>land slopes at the parcel boundaries,</li><li>user localisation on the map using the built-in localisation and external measuring set E1,</li><li>finding the boundary points of a selected parcel of land in the field,</li><li>precise (1-3 cm) localisation of boundary points and objects from map layers using a dedicated external E1 measurement set. E1 measuring set required,</li><li>location of the plot in Street View,</li><li>retrieving information about objects on map layers,</li><li>finding objects from layers in the field, such as points of the geodetic control grid.</li></ul></td></tr>\n" +
                        "<tr><td>Plot reports:<ul><li>a report containing information about the plot, its area, a list of coordinates and data from the Local Development Plan (MPZP) in PDF format,</li><li>list of coordinates of boundary points in any coordinate system in TXT format,</li><li>parcel map including boundaries, parcel number and ground ordinates in a DXF format file,</li><li>plot map with boundaries and plot number in KML format,</li><li>orthophotos in a GeoTIFF file,</li><li>map - a snapshot of the current map view saved in JPG format.</li></ul></td></tr>\n" +
                        "<tr><td>Map measurements:<ul><li>distance measurement,</li><li>measuring areas on a map,</li><li>downloading the XYH coordinates of any given point on the map.</li></ul></td></tr>\n" +
                        "<tr><td>Data collection on the device:<ul><li>storing an unlimited number of plot data on the device,</li><li>management of stored data on the device,</li><li>collection on the device of information about the owner, prices and additional descriptions for the recorded plots,</li><li>collection of photographs taken with the application for saved plots of land, together with a description and the location of the photograph on a map,</li><li>creation of summaries of collected data in a format that allows them to be imported into Excel.</li></ul></td></tr>\n" +
                        "<tr><td>Data sharing:<ul><li>sharing reports, lists and maps via email, Google Drive and SMS,</li><li>generation of a QR code and a link to a pin for the selected plot,</li><li>printing reports, lists and maps directly from the application,</li><li>retrieval of object data from map layers with the possibility to navigate to a selected object. E.g. for geodetic matrices.</li></ul></td></tr>\n" +
                        "</table>" +
                        "</body>" +
                        "</html>";
            }

            // Any exception while choosing or loading the text is swallowed, leaving the WebView
            // blank.
            webView.loadData(postData, "text/html; charset=UTF-8", null);
        } catch (Exception e) {

        }

        acknowledgeListener = new PurchaseAcknowledgeListener();

        // The listener receives every purchase update while the client is alive. Pending purchases
        // are enabled, so they may be reported, but the loop skips them because it handles only
        // the PURCHASED state.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> list) {
                        // Only an OK result that comes with a list is handled; cancellations and
                        // errors do nothing.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Purchases already acknowledged are left alone, so a repeated
                                    // update does not send a second acknowledgement.
                                    if (!purchase.isAcknowledged()) {
                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build();
                                        // The acknowledgement is sent asynchronously, and the
                                        // screen closes at once without waiting for its result,
                                        // which the listener ignores.
                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
        // Must come after build, since connectBilling uses billingClient.
        connectBilling();
    }

    public void connectBilling() {
        // startConnection is asynchronous; the callback is built with this activity and receives
        // the setup result and any disconnect.
        billingClient.startConnection(new BillingConnectionCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // endConnection releases the service connection; the null check covers a destroy that
        // comes before onCreate reached the builder.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
