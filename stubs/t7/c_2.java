// Stand-in for the payment SDK: the base of its screens, holding the presenter, offering the cancel item
// (id 123) in the menu and finishing with a result. See README, "Stand-ins".
package t7;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

public abstract class c_2 extends AppCompatActivity {
    public static final String RESULT = "result";
    protected r7.a_2 a;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 123, Menu.NONE, "Anuluj");
        return true;
    }

    protected void h(z7.a_2 result) {
        setResult(result.cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().putExtra(RESULT, result));
        finish();
    }
}
