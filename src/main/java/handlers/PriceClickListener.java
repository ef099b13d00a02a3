/*
 * Click handler that parses the typed price into the estate and shows the price per ar. Text that
 * is not a number clears the per-ar line and leaves the estate's previous price in place.
 */
package handlers;

import android.view.View;

import pl.lanralor.parcel.login.DashboardActivity;
import pl.lanralor.parcel.objects.RealEstate;

/** Takes the price typed in the offer and shows it per ar of the checked parcels' area. */
public final class PriceClickListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final RealEstate estate;

    public PriceClickListener(DashboardActivity activity, RealEstate estate) {
        this.activity = activity;
        this.estate = estate;
    }

    @Override
    public void onClick(View view) {
        try {
            estate.setPrice(Double.parseDouble(activity.priceValueEdit.getText().toString().trim()));
            // With the area in hectares, times 100 gives ares: a price of 50000 over 0.5 ha shows
            // 50000 / 50 = 1000. A zero area gives an infinite double rather than an exception.
            activity.pricePerArText.setText("Cena za 1 ar [PLN] :  "
                    + activity.priceFormat.format(estate.getPrice() / (estate.getArea() * 100.0)));
        } catch (NumberFormatException e) {
            activity.pricePerArText.setText("");
        }
    }
}
