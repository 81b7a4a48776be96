/*
 * Caches one payment cell's icon and name views so PayItemAdapter can reuse them.
 */
package com.caldania.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView name;
	final PayItemAdapter adapter;
	ViewHolder(PayItemAdapter adapter) {
		this.adapter = adapter;
	}	
}
