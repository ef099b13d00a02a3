/*
 * Opens a link from a dialog button: the click builds a view intent for the stored address and
 * starts it from the activity held by the given task. Any failure there is reported through that
 * activity's error display with a string resource.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class MapsLinkDialogListener implements DialogInterface.OnClickListener
  {
      public final MapsActivity.PointInfoTask holder;

      public final String url;

      public MapsLinkDialogListener(MapsActivity.PointInfoTask holder, String url)
        {
            this.holder = holder;

            this.url = url;
        }

      @Override
      public final void onClick(DialogInterface dialog, int which)
        {
            try
              {
                  // An empty address makes the click do nothing beyond closing the dialog.
                  if(!(this.url.isEmpty()))
                    {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        this.holder.activity.startActivity(intent);
                    }
              }
            catch (Exception e) { this.holder.activity.showError(this.holder.activity.getString(R.string.z338)); }
        }
  }
