/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package pl.lanralor.parcel.login;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
  //Dismiss
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
