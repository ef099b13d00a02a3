// Stand-in for the outside servers the app calls, which cannot be reached here: the app's own server
// (service.example), GUGiK's ULDK parcel service, the KIEG and osnowa GetFeatureInfo, the height service,
// the reverse address service, dzinfo.php and the orthophoto WCS. One HTTPS server on 127.0.0.1:443 answers
// for all of those host names (the build's hosts file points them here, its trust store holds this
// server's certificate); its answers are computed from the small data set in StubData, in the formats
// the app parses. Started by the tests and by the start command. See README, "Stand-ins".
package stubserver;

import com.google.android.gms.common.internal.PuwgProjection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One local HTTPS server answers for all the outside host names by matching the Host header, with
 * the port removed, and the path, so every answer comes from StubData's small set rather than the
 * national services, and a host or path not matched gets 404.
 */
public final class StubServer {
    private static HttpsServer server;
    /** What the app server was sent: each request's endpoint and form fields, in order. */
    public static final List<Map<String, String>> received = new ArrayList<>();
    /** While set, every service answers 503 Service Unavailable, as a server that is overloaded or down. */
    public static volatile boolean unavailable;

    private StubServer() {
    }

    /** Starts the server once per process; the key store is the one the build made under target/stub. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            keys.load(in, "stubstub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubstub".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void stop() {
        unavailable = false;
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            Map<String, String> q = form(query);
            if (unavailable) {
                send(ex, 503, "text/plain", "Service Unavailable");
            } else if (host.equals("service.example") && path.startsWith("/api/v1")) {
                appServer(ex, query.replaceAll("&.*", ""), form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (host.equals("uldk.gugik.gov.pl") && path.endsWith("dzinfo.php")) {
                send(ex, 200, "text/html; charset=UTF-8", StubData.dzinfo(q.get("dzialka")));
            } else if (host.equals("uldk.gugik.gov.pl")) {
                send(ex, 200, "text/plain; charset=UTF-8", uldk(q));
            } else if (host.equals("services.gugik.gov.pl") && path.startsWith("/nmt")) {
                double h = StubData.height(Double.parseDouble(q.get("x")), Double.parseDouble(q.get("y")));
                send(ex, 200, "text/plain", String.format(Locale.US, "%.2f", h));
            } else if (host.equals("services.gugik.gov.pl") && path.startsWith("/uug")) {
                String[] lonLat = q.get("location").replaceAll("POINT\\(|\\)", "").trim().split(" ");
                send(ex, 200, "application/json", StubData.addresses(Double.parseDouble(lonLat[1]),
                        Double.parseDouble(lonLat[0]), Double.parseDouble(q.getOrDefault("radius", "400"))));
            } else if (host.equals("integracja.gugik.gov.pl") && path.contains("KrajowaIntegracjaEwidencjiGruntow")) {
                double[] box = bbox(q);
                StubData.Parcel p = StubData.parcelAt1992(box[1], box[0]);
                send(ex, 200, "text/xml; charset=UTF-8", p == null ? "<?xml version=\"1.0\"?>" : StubData.featureInfo(p));
            } else if (host.equals("integracja.gugik.gov.pl") && path.contains("KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych")) {
                double[] box = bbox(q);
                send(ex, 200, "text/xml; charset=UTF-8", StubData.controlPoints(box[1], box[0], box[3], box[2]));
            } else if (host.equals("mapy.geoportal.gov.pl") && path.contains("/ORTO/WCS/")) {
                wcs(ex, q);
            } else {
                send(ex, 404, "text/plain", "Not Found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The app's server: the premium check never grants premium; the rest is stored and answered from. */
    private static void appServer(HttpExchange ex, String endpoint, Map<String, String> fields) throws IOException {
        Map<String, String> request = new LinkedHashMap<>(fields);
        request.put("endpoint", endpoint);
        request.put("at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        synchronized (received) {
            received.add(request);
        }
        switch (endpoint) {
            case "lserviceorder":
                send(ex, 200, "text/plain", "0");
                break;
            case "backup":
            case "staticinfo":
                send(ex, 200, "text/plain", "1");
                break;
            case "sendtoservicesurv":
                boolean complete = !fields.getOrDefault("teryt", "").isEmpty() && !fields.getOrDefault("phone", "").isEmpty();
                send(ex, 200, "application/json", complete
                        ? "{\"error\":\"false\",\"message\":\"Zapytanie o usługę dla działki " + fields.get("teryt") + " zostało wysłane.\"}"
                        : "{\"error\":\"true\",\"message\":\"Brak danych zapytania.\"}");
                break;
            case "history":
                StringBuilder json = new StringBuilder("{\"error\":\"false\",\"message\":\"\",\"history\":[");
                synchronized (received) {
                    String sep = "";
                    for (int i = received.size() - 1; i >= 0; i--) {
                        Map<String, String> r = received.get(i);
                        if (r.get("endpoint").equals("staticinfo") && r.getOrDefault("androidID", "").equals(fields.get("id"))) {
                            json.append(sep).append("{\"name\":\"").append(r.get("parcel")).append("\",\"created_at\":\"")
                                    .append(r.get("at")).append("\"}");
                            sep = ",";
                        }
                    }
                }
                send(ex, 200, "application/json", json.append("]}").toString());
                break;
            default:
                send(ex, 404, "text/plain", "Not Found");
        }
    }

    /** ULDK: a status line ("0" found, "-1 brak wyników" not), then the result. */
    private static String uldk(Map<String, String> q) {
        StubData.Parcel p;
        // Any request other than GetParcelByXY is answered as an id lookup, and the xy pair is
        // always read as PUWG 1992 easting then northing, so a SRID given as a third value is
        // ignored.
        if ("GetParcelByXY".equals(q.get("request"))) {
            String[] xy = q.get("xy").split(",");
            p = StubData.parcelAt1992(Double.parseDouble(xy[1]), Double.parseDouble(xy[0]));
        } else {
            p = StubData.parcelById(q.get("id"));
        }
        if (p == null) {
            return "-1 brak wyników\n";
        }
        // Only a result of exactly geom_wkt gives the ring, always in degrees whatever SRID is
        // asked. Any other result value, a list of fields included, gives just the parcel id,
        // where the real service answers with each field asked for.
        if ("geom_wkt".equals(q.get("result"))) {
            return "0\n" + ("4326".equals(q.get("srid")) ? "SRID=4326;" : "") + p.wkt() + "\n";
        }
        return "0\n" + p.teryt + "\n";
    }

    /** A GeoTIFF-shaped answer: an 8-bit grey TIFF of the requested size, shaded by the ground's height. */
    private static void wcs(HttpExchange ex, Map<String, String> q) throws IOException {
        // The picture is grey shading of StubData's height formula, not orthophoto imagery. Of the
        // parameters, only REQUEST, WIDTH, HEIGHT and BBOX are read, so format, coverage and
        // coordinate system are ignored.
        if (!"GetCoverage".equals(q.get("REQUEST"))) {
            send(ex, 400, "text/xml", "<ServiceExceptionReport><ServiceException>InvalidParameterValue</ServiceException></ServiceExceptionReport>");
            return;
        }
        int w = Integer.parseInt(q.get("WIDTH"));
        int h = Integer.parseInt(q.get("HEIGHT"));
        String[] b = q.get("BBOX").split(",");
        byte[] pixels = new byte[w * h];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                double y = Double.parseDouble(b[0]) + (Double.parseDouble(b[2]) - Double.parseDouble(b[0])) * c / w;
                double x = Double.parseDouble(b[3]) - (Double.parseDouble(b[3]) - Double.parseDouble(b[1])) * r / h;
                pixels[r * w + c] = (byte) ((int) (StubData.height(x, y) * 4) & 0xff);
            }
        }
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        int[][] tags = {{256, 4, w}, {257, 4, h}, {258, 3, 8}, {259, 3, 1}, {262, 3, 1}, {273, 4, 8},
                {277, 3, 1}, {278, 4, h}, {279, 4, w * h}};
        int ifd = 8 + w * h;
        tiff.write(new byte[]{'I', 'I', 42, 0});
        writeInt(tiff, ifd, 4);
        tiff.write(pixels);
        writeInt(tiff, tags.length, 2);
        for (int[] t : tags) {
            writeInt(tiff, t[0], 2);
            writeInt(tiff, t[1], 2);
            writeInt(tiff, 1, 4);
            writeInt(tiff, t[2], 4);
        }
        writeInt(tiff, 0, 4);
        send(ex, 200, "image/tiff", tiff.toByteArray());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static double[] bbox(Map<String, String> q) {
        String[] b = q.get("BBOX").split(",");
        return new double[]{Double.parseDouble(b[0]), Double.parseDouble(b[1]), Double.parseDouble(b[2]), Double.parseDouble(b[3])};
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** PUWG 1992 of a latitude and longitude, as the services compute it. */
    static double[] puwg1992(double lat, double lon) {
        return PuwgProjection.toPuwg1992(lat, lon);
    }
}
