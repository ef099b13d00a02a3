// Stand-in for android-maps-utils' KmlLayer: reads the Placemarks of a KML file (name, description,
// ExtendedData, Point / LineString / Polygon outer boundary, MultiGeometry). See README, "Stand-ins".
package com.google.maps.android.data.kml;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Layer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the whole stream into a DOM and makes one Feature per Placemark at any depth, so folders
 * and documents are flattened into a single list; styles are not read and the context argument is
 * unused.
 */
public class KmlLayer extends Layer {

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
        super(map);
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        NodeList placemarks = root.getElementsByTagNameNS("*", "Placemark");
        for (int i = 0; i < placemarks.getLength(); i++) {
            Element pm = (Element) placemarks.item(i);
            Feature f = new Feature();
            for (Node n = pm.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && !n.getLocalName().equals("ExtendedData") && n.getChildNodes().getLength() <= 1) {
                    f.properties.put(n.getLocalName(), n.getTextContent().trim());
                }
            }
            NodeList data = pm.getElementsByTagNameNS("*", "Data");
            for (int d = 0; d < data.getLength(); d++) {
                Element e = (Element) data.item(d);
                f.properties.put(e.getAttribute("name"), e.getTextContent().trim());
            }
            geometries(pm, "Point", f);
            geometries(pm, "LineString", f);
            // Each polygon keeps only its outer boundary; innerBoundaryIs holes are not read.
            NodeList polygons = pm.getElementsByTagNameNS("*", "outerBoundaryIs");
            for (int p = 0; p < polygons.getLength(); p++) {
                f.geometries.add(new Feature.Geometry("Polygon", coordinates((Element) polygons.item(p))));
            }
            features.add(f);
        }
    }

    private static void geometries(Element placemark, String type, Feature f) {
        NodeList all = placemark.getElementsByTagNameNS("*", type);
        for (int i = 0; i < all.getLength(); i++) {
            f.geometries.add(new Feature.Geometry(type, coordinates((Element) all.item(i))));
        }
    }

    private static List<LatLng> coordinates(Element e) {
        List<LatLng> out = new ArrayList<>();
        Node c = e.getElementsByTagNameNS("*", "coordinates").item(0);
        if (c != null) {
            for (String tuple : c.getTextContent().trim().split("\\s+")) {
                String[] v = tuple.split(",");
                if (v.length >= 2) {
                    out.add(latLng(Double.parseDouble(v[0]), Double.parseDouble(v[1])));
                }
            }
        }
        return out;
    }
}
