package pl.lanralor.parcel;

/**
 * What the JVM host lacks of a phone, for code that checks where it runs: Retrofit picks its Android
 * platform (callbacks on the main thread) only on the Dalvik VM, so it is initialised as there; and
 * each test is a new app process, so FileProvider's cache of the previous test's folders is dropped
 * and the manifest's content providers are installed as the system would before the app runs; and the
 * app's own folder under Android's /data (ANDROID_DATA, set by the build) starts empty, as installed.
 */
public final class AndroidHost {
    private AndroidHost() {
    }

    public static void prepare() {
        java.io.File appData = new java.io.File(android.os.Environment.getDataDirectory(), "data/pl.lanralor.parcel");
        try (java.util.stream.Stream<java.nio.file.Path> old = appData.exists()
                ? java.nio.file.Files.walk(appData.toPath()) : java.util.stream.Stream.empty()) {
            old.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        appData.mkdirs();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AndroidHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                org.robolectric.Robolectric.buildContentProvider(
                        Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's GPS reports this position, as the location service would. */
    public static void phoneAt(double lat, double lon, float accuracy) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        android.location.LocationManager locations = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(locations).simulateLocation(fix);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
