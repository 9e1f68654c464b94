/*
 * Raises the offered parking price on click: it adds the park state's price to the clicked view's
 * Integer tag and writes the sum to the price view, both as its tag and as its text with the money
 * suffix appended.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * adds one price step to the offered parking price
 */
final class PriceClickListener implements View.OnClickListener {

    private ParkCarPriceDialog parkHolder;
    private TextView priceView;

    PriceClickListener(ParkCarPriceDialog parkHolder, TextView priceView) {
        this.parkHolder = parkHolder;
        this.priceView = priceView;
    }

    @Override
    public void onClick(View v) {
        // Nothing changes unless the price view already holds an Integer tag.
        if (priceView.getTag() == null
                || !(priceView.getTag() instanceof Integer)) {
            return;
        }

        // With a tag of 150 and a park price of 50 the new price is 200, shown as 200 followed by
        // the money text.
        int updatePrice = (Integer) v.getTag() + parkHolder.parkState.price;

        priceView.setTag(Integer.valueOf(updatePrice));
        priceView.setText(updatePrice
                + parkHolder.host.context.getString(R.string.kk_money));
    }
}
