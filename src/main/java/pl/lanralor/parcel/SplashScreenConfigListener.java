/*
 * Decides after the remote fetch whether to stop at an update prompt. On success with the update
 * flag set and an installed version name that differs from the remote one, it shows a dialog whose
 * buttons exit or open the download link; otherwise it continues to the splash task.
 */
package pl.lanralor.parcel;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class SplashScreenConfigListener implements OnCompleteListener<Boolean>
{
    public final SplashScreenActivity activity;

    public final FirebaseRemoteConfig remoteConfig;

    public SplashScreenConfigListener(SplashScreenActivity activity, FirebaseRemoteConfig remoteConfig)
    {
        this.activity = activity;

        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Boolean> task)
    {
        if(task.isSuccessful())
        {
            final FirebaseRemoteConfig pulledConfig = this.remoteConfig;

            if(pulledConfig.getBoolean("ifupdate"))
            {
                String versionName = "";

                try { final PackageInfo pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0); versionName = pInfo.versionName; }
                catch (PackageManager.NameNotFoundException e ) { e.printStackTrace(); }

                // The comparison is exact text, so "1.2" against "1.2.0" prompts, and an empty
                // name from a failed lookup prompts for any non-empty remote version.
                if(!(versionName.equals(pulledConfig.getString("version"))))
                {
                    try
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

                        builder.setIcon(R.drawable.ic_launcher);

                        builder.setTitle(this.activity.getString(R.string.m493) + " " + pulledConfig.getString("version"));

                        builder.setMessage(R.string.m494);

                        builder.setNegativeButton(R.string.m281, new SplashScreenExitListener(this));

                        builder.setPositiveButton(R.string.m495, new SplashScreenOpenLinkListener(this));

                        builder.show();
                    }
                    catch(Exception ignored) {}

                    // Returning leaves the next step to the dialog's buttons instead of the splash
                    // task.
                    return;
                }
            }
        }

        // The inner task needs an outer activity instance, hence the activity.new form.
        this.activity.new SplashScreenLoadTask(this.activity).execute();
    }
}
