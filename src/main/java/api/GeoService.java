package api;

import s7.b_2;

// Remote service queried by method name with a pair of coordinates.
public interface GeoService {
    // Shared client that creates the service instance.
    Object retrofit = null;

    b_2<String> call(String method, double x, double y);
}
