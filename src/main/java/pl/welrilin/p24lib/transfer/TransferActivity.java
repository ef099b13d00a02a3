/*
 * Activity that reads a serializable merchantId extra on creation, hands it with itself to a new
 * object kept in an inherited field, and routes menu choices among item 123, the home arrow and
 * the superclass default.
 */
package pl.welrilin.p24lib.transfer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import q7.h_2;

public class TransferActivity extends t7.c_2 implements r7.c_2 {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra yields null, which is passed on unchanged.
        h_2 merchantId = (h_2) getIntent().getSerializableExtra("merchantId");
        a = new r7.a_2(this, this, merchantId);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 123) {
            h(new z7.a_2(true, null));
            return true;
        } else if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // The home arrow behaves like a back press.
            onBackPressed();
            return true;
        }
    }
}
