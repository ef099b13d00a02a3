/*
 * Positive button of the update prompt: opens the link from the app's string resource in whichever
 * app handles it, then closes the splash activity.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class SplashScreenOpenLinkListener implements DialogInterface.OnClickListener
{
    public final SplashScreenConfigListener configListener;

    public SplashScreenOpenLinkListener(SplashScreenConfigListener configListener) { this.configListener = configListener; }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(configListener.activity.getString(R.string.link1)));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        configListener.activity.startActivity(intent);

        // Finishing after the start leaves the splash out of the back stack.
        configListener.activity.finish();
    }
}
