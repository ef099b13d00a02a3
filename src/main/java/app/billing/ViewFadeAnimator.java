/*
 * Builds a fade of a button to the given alpha over duration milliseconds and returns the animator
 * so callers can chain more settings.
 */
package app.billing;

import android.view.ViewPropertyAnimator;
import android.widget.Button;

public final class ViewFadeAnimator {
    public static ViewPropertyAnimator animateAlpha(Button button, long duration, float alpha) {
        return button.animate().setDuration(duration).alpha(alpha);
    }
}
