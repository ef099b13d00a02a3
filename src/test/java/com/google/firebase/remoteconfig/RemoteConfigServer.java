package com.google.firebase.remoteconfig;

/** Test-only: the values the Remote Config stand-in's server publishes, and whether it can be reached. */
public final class RemoteConfigServer {
    private RemoteConfigServer() {
    }

    public static synchronized void publish(String key, String value) {
        FirebaseRemoteConfig.server.put(key, value);
    }

    public static synchronized void clear() {
        FirebaseRemoteConfig.server.clear();
        FirebaseRemoteConfig.reachable = true;
    }

    public static synchronized void unreachable() {
        FirebaseRemoteConfig.reachable = false;
    }
}
