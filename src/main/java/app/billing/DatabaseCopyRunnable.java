/*
 * Copies a fixed asset database to the destination path through the activity's copy helper, on
 * whatever thread the runnable is posted to.
 */
package app.billing;

import pl.lanralor.parcel.MapsActivity;

// Copies the bundled database file to the given destination.
public final class DatabaseCopyRunnable implements Runnable {

            public final MapsActivity activity;
            public final String databaseName;
            public final String destination;

            public DatabaseCopyRunnable(MapsActivity activity, String destination) {

                this.activity = activity;
                this.databaseName = "teryt2025_01.db";
                this.destination = destination;
            }

            @Override
            public final void run() {
                // Any copy failure is swallowed, so callers get no signal and must check the
                // destination themselves.
                try {
                    MapsActivity.copyAssetToFile(activity, databaseName, destination);
                } catch (Exception ignored) {
                }
            }
        }
