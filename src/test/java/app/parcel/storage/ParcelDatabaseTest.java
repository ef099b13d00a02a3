/*
 * Checks ParcelDatabase through a Robolectric application context. Inserting a teryt that is
 * already present keeps the first row, and updateParcel rewrites a row by teryt. getCheckedEstate
 * merges all checked parcels into one RealEstate with the teryts joined, latitudes averaged and
 * areas summed. Deleting a row changes that merge.
 */
package app.parcel.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.objects.RealEstate;

@RunWith(RobolectricTestRunner.class)
public class ParcelDatabaseTest {

    /**
     * Longitude, price, sel_dz and description are fixed or derived from teryt, so rows differ
     * only by the given parameters.
     */
    private static Parcel parcel(String teryt, float b, double area, int checked) {
        Parcel p = new Parcel();
        p.setTeryt(teryt);
        p.setSel_dz("dz " + teryt);
        p.setCentroldB(b);
        p.setCentroldL(20f);
        p.setArea(area);
        p.setPrice(100);
        p.setCustomerDescription("c" + teryt);
        p.setCheckedParcel(checked);
        return p;
    }

    @Test
    public void savedParcelsAreUniqueByTerytUpdatedByTerytAndMergedWhenChecked() {
        Context context = RuntimeEnvironment.getApplication();
        ParcelDatabase db = new ParcelDatabase(context, "myparcel.db");
        db.insertParcel(parcel("A", 50f, 1.5, 1));
        db.insertParcel(parcel("B", 52f, 2.0, 0));
        // Same teryt again: the assertions expect no third row and the first A, with latitude 50,
        // kept.
        db.insertParcel(parcel("A", 99f, 9.0, 0));

        ArrayList<Parcel> all = db.getAllParcels();
        assertEquals(2, all.size());
        assertEquals("B", all.get(0).getTeryt());
        assertEquals(50f, all.get(1).getCentroldB(), 0f);

        // B becomes checked at latitude 54: merged with A at 50 this gives a mean of 52 and an
        // area of 1.5 + 2.0 = 3.5.
        db.updateParcel(parcel("B", 54f, 2.0, 1));
        RealEstate checked = db.getCheckedEstate();
        assertEquals("A, B", checked.getTerytlist());
        assertEquals(52f, checked.getCentroldB(), 1e-4f);
        assertEquals(3.5, checked.getArea(), 1e-9);

        // Removing A straight from the table leaves B as the only checked parcel.
        db.getWritableDatabase().delete("myparcels", "teryt = ?", new String[]{"A"});
        assertEquals(1, db.getAllParcels().size());
        assertEquals("B", db.getCheckedEstate().getTerytlist());
    }
}
