/*
 * Contract for objects that report a geometry type as strings.
 */
package app.model;

public interface GeometryTypeProvider {

    String[] getGeometryType();
}
