/*
 * Empty dialog button handler; AlertDialog still dismisses itself on the press.
 */
package pl.lanralor.parcel.login;

import android.content.DialogInterface;

public final class NoOpClickListener implements
    DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
