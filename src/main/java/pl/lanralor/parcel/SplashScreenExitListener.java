/*
 * Negative button of the update prompt: closes the splash activity, reached through the config
 * listener, without going on to the welcome screen.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class SplashScreenExitListener implements DialogInterface.OnClickListener
{
    public final SplashScreenConfigListener configListener;

    public SplashScreenExitListener(SplashScreenConfigListener configListener) { this.configListener = configListener; }

    @Override
    public final void onClick(DialogInterface dialog, int which) { configListener.activity.finish(); }
}
