package com.caldania.activity;

import android.view.View;
import android.widget.AdapterView;

import com.caldania.model.PayItem;

/**
 * Picking a pay item sends the order with that item's pay target.
 */
class PayItemClickListener implements AdapterView.OnItemClickListener {
	final JqPaymentActivity activity;

	PayItemClickListener(JqPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position must match the order of payItems in the grid's adapter.
		PayItem item = (PayItem) activity.payItems.get(position);
		activity.runPay(item.getTarget(), item.getType());
	}
}
