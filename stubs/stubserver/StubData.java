// Stand-in for the outside servers (see StubServer): the small data set their answers are computed from,
// parcels with their polygons, survey-control points, addresses and a height model, around Kraków and
// Warszawa. See README, "Stand-ins".
package stubserver;

import com.google.android.gms.common.internal.PuwgProjection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every answer is computed from this fixed set of three parcels, three control points and four
 * addresses around Kraków and Warszawa, while the national services answer for any place in
 * Poland, so an id or point outside the set gives no result here.
 */
final class StubData {
    static final class Parcel {
        final String teryt;
        final String voivodeship;
        final String county;
        final String commune;
        final String precinct;
        final String use;
        final String group;
        final String plan;
        final double[][] ring;
        final double[][] ring1992;

        Parcel(String teryt, String voivodeship, String county, String commune, String precinct, String use,
               String group, String plan, double[][] ring) {
            this.teryt = teryt;
            this.voivodeship = voivodeship;
            this.county = county;
            this.commune = commune;
            this.precinct = precinct;
            this.use = use;
            this.group = group;
            this.plan = plan;
            this.ring = ring;
            ring1992 = new double[ring.length][];
            for (int i = 0; i < ring.length; i++) {
                ring1992[i] = StubServer.puwg1992(ring[i][0], ring[i][1]);
            }
        }

        String number() {
            return teryt.substring(teryt.indexOf('.', teryt.indexOf('.') + 1) + 1);
        }

        /** Area from the plane polygon, in hectares. */
        double hectares() {
            double twice = 0;
            for (int i = 0; i < ring1992.length; i++) {
                double[] a = ring1992[i];
                double[] b = ring1992[(i + 1) % ring1992.length];
                twice += a[0] * b[1] - b[0] * a[1];
            }
            return Math.abs(twice) / 2 / 10000;
        }

        /** The closed ring as WKT, "lon lat" pairs. */
        String wkt() {
            StringBuilder s = new StringBuilder("POLYGON((");
            for (int i = 0; i <= ring.length; i++) {
                double[] p = ring[i % ring.length];
                s.append(i == 0 ? "" : ",").append(String.format(Locale.US, "%.7f %.7f", p[1], p[0]));
            }
            return s.append("))").toString();
        }

        boolean contains1992(double x, double y) {
            boolean inside = false;
            for (int i = 0, j = ring1992.length - 1; i < ring1992.length; j = i++) {
                double[] a = ring1992[i];
                double[] b = ring1992[j];
                if ((a[0] > x) != (b[0] > x) && y < (b[1] - a[1]) * (x - a[0]) / (b[0] - a[0]) + a[1]) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    static final List<Parcel> PARCELS = new ArrayList<>();
    /** Survey-control points: number, kind, latitude, longitude, height, stabilisation. */
    static final Object[][] CONTROL = {
            {"5.1.2201", "pozioma szczegółowa III klasy", 50.06052, 19.93030, 207.41, "słup betonowy"},
            {"5.1.2202", "wysokościowa szczegółowa", 50.05990, 19.93140, 206.88, "trzpień w budynku"},
            {"1.2.0315", "pozioma szczegółowa III klasy", 52.23010, 21.01160, 103.12, "pal drewniany"},
    };
    /** Addresses: id, city, street (null for a village), number, postcode, latitude, longitude. */
    static final Object[][] ADDRESSES = {
            {"1261011_0011", "Kraków", "ul. Czarnowiejska", "12", "30-054", 50.06042, 19.93025},
            {"1261011_0012", "Kraków", "ul. Czarnowiejska", "14", "30-054", 50.06040, 19.93095},
            {"1261011_0013", "Kraków", "ul. Kawiory", "3", "30-055", 50.05975, 19.93070},
            {"1465011_0101", "Warszawa", null, "7", "00-001", 52.22985, 21.01195},
    };

    static {
        PARCELS.add(new Parcel("126101_1.0001.101/1", "małopolskie", "Kraków", "Kraków-Krowodrza", "0001 Krowodrza",
                "B", "7", "MPZP Czarnowiejska - MW/U zabudowa mieszkaniowo-usługowa",
                new double[][]{{50.06000, 19.93000}, {50.06000, 19.93060}, {50.06035, 19.93060}, {50.06035, 19.93000}}));
        PARCELS.add(new Parcel("126101_1.0001.101/2", "małopolskie", "Kraków", "Kraków-Krowodrza", "0001 Krowodrza",
                "Bp", "4", "MPZP Czarnowiejska - ZP zieleń urządzona",
                new double[][]{{50.06000, 19.93060}, {50.06000, 19.93120}, {50.06030, 19.93125}, {50.06035, 19.93060}}));
        PARCELS.add(new Parcel("146501_1.0001.12/3", "mazowieckie", "Warszawa", "Warszawa-Centrum", "0001 Śródmieście",
                "Bi", "1", null,
                new double[][]{{52.22980, 21.01150}, {52.22980, 21.01210}, {52.23020, 21.01210}, {52.23020, 21.01150}}));
    }

    private StubData() {
    }

    static Parcel parcelById(String teryt) {
        for (Parcel p : PARCELS) {
            if (p.teryt.equals(teryt)) {
                return p;
            }
        }
        return null;
    }

    /** The parcel holding a PUWG 1992 point (x northing, y easting). */
    static Parcel parcelAt1992(double x, double y) {
        for (Parcel p : PARCELS) {
            if (p.contains1992(x, y)) {
                return p;
            }
        }
        return null;
    }

    /** The ground's height (m) at a PUWG 1992 point: a gentle slope with small waves. */
    static double height(double x, double y) {
        // The height is a smooth formula of the PUWG 1992 coordinates, not a reading of a measured
        // terrain model as the real height service gives, so it has no link to the actual ground
        // at the point.
        return 200 + 0.004 * (x % 100000) / 10 - 0.003 * (y % 100000) / 10 + 3 * Math.sin(x / 150) * Math.cos(y / 200);
    }

    /** KIEG GetFeatureInfo: the parcel's attributes in the GeoMedia GML the app strips. */
    static String featureInfo(Parcel p) {
        // The area is recomputed from the polygon, where the real attribute holds the area
        // recorded in the land register, and the contour designation is always empty.
        String[][] attributes = {{"Identyfikator działki", p.teryt}, {"Województwo", p.voivodeship},
                {"Powiat", p.county}, {"Gmina", p.commune}, {"Obręb", p.precinct}, {"Numer działki", p.number()},
                {"Pole pow. w ewidencji gruntów (ha)", String.format(Locale.US, "%.4f", p.hectares())},
                {"Grupa rejestrowa", p.group}, {"Oznaczenie użytku", p.use}, {"Oznaczenie konturu", ""},
                {"Data publikacji danych", "2025-01-15"}, {"Informacje o pochodzeniu danych", "stub: dane testowe"}};
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><FeatureCollection xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.intergraph.com/geomedia/gml\" "
                + "xmlns:gml=\"http://www.opengis.net/gml\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><gml:featureMember>"
                + "<Layer Name=\"integracja\">");
        for (String[] a : attributes) {
            s.append("<Attribute Name=\"").append(a[0]).append("\">").append(a[1]).append("</Attribute>");
        }
        return s.append("</Layer></gml:featureMember></FeatureCollection>").toString();
    }

    /** dzinfo.php: the parcel page, with the local plan table after the parcel table. */
    static String dzinfo(String teryt) {
        Parcel p = parcelById(teryt);
        if (p == null) {
            return "<html><body><h2>Nie znaleziono działki</h2></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"/><title>Działka " + p.teryt + "</title></head><body>\n"
                + "<h2>Informacje szczegółowe o działce ewidencyjnej</h2>\n"
                + "<table><tr><td>Identyfikator</td><td>" + p.teryt + "</td></tr>\n"
                + "<tr><td>Obręb</td><td>" + p.precinct + "</td></tr>\n"
                + "<tr><td>Powierzchnia [ha]</td><td>" + String.format(Locale.US, "%.4f", p.hectares()) + "</td></tr>\n"
                + "</table><br/><table>"
                + (p.plan == null ? "" : "<tr><td>MPZP</td><td>" + p.plan + "</td></tr>")
                + "</table><div><input type=\"button\" onclick=\"window.location=window.location+'&print';\" value=\"Zapisz informacje do pliku PDF\"/>";
    }

    /** GetAddressReverse: the addresses within radius metres, nearest first, as uug numbers them. */
    static String addresses(double lat, double lon, double radius) {
        List<Object[]> near = new ArrayList<>();
        for (Object[] a : ADDRESSES) {
            double d = metres(lat, lon, (Double) a[5], (Double) a[6]);
            if (d <= radius) {
                near.add(new Object[]{a, d});
            }
        }
        near.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        StringBuilder s = new StringBuilder("{\"results\":{");
        for (int i = 0; i < near.size(); i++) {
            Object[] a = (Object[]) near.get(i)[0];
            s.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                    "\"%d\":{\"id\":\"%s\",\"city\":\"%s\",\"street\":%s,\"number\":\"%s\",\"code\":\"%s\",\"x\":\"%.6f\",\"y\":\"%.6f\",\"distance\":\"%.2f\"}",
                    i + 1, a[0], a[1], a[2] == null ? "null" : "\"" + a[2] + "\"", a[3], a[4], a[6], a[5], near.get(i)[1]));
        }
        return s.append("},\"returned objects\":").append(near.size()).append("}").toString();
    }

    /** Osnowa GetFeatureInfo: the control points inside a PUWG 1992 box, with their PUWG 2000 coordinates. */
    static String controlPoints(double minX, double minY, double maxX, double maxY) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULTS>");
        for (Object[] c : CONTROL) {
            double lat = (Double) c[2];
            double lon = (Double) c[3];
            double[] xy = StubServer.puwg1992(lat, lon);
            if (xy[0] < minX || xy[0] > maxX || xy[1] < minY || xy[1] > maxY) {
                continue;
            }
            int zone = (int) Math.round(lon / 3);
            double[] xy2000 = PuwgProjection.toPuwg2000(zone * 3, lat, lon);
            s.append(String.format(Locale.US, "<GETFEATUREINFO><NR_PUNKTU>%s</NR_PUNKTU><RODZAJ_OSNOWY>%s</RODZAJ_OSNOWY>"
                            + "<STREFA2000>%d</STREFA2000><X2000>%.2f</X2000><Y2000>%.2f</Y2000><H_PLEVRF2007NH>%.3f</H_PLEVRF2007NH>"
                            + "<MP>0.02</MP><TYP_STABILIZACJI>%s</TYP_STABILIZACJI><STAN_ZNAKU>dobry</STAN_ZNAKU>"
                            + "<OPIS_TOPOGRAFICZNY>https://integracja.gugik.gov.pl/osnowa/opis/%s.pdf</OPIS_TOPOGRAFICZNY></GETFEATUREINFO>",
                    c[0], c[1], zone, xy2000[0], xy2000[1], c[4], c[5], c[0]));
        }
        return s.append("</RESULTS>").toString();
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }
}
