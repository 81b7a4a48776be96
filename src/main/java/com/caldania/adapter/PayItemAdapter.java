/*
 * Fills the payment-method grid: each cell shows a PayItem's name and an icon chosen from its
 * type, and reuses inflated cells through a ViewHolder kept in the view's tag. The list is held by
 * reference, so its size and order are exactly what the grid shows.
 */
package com.caldania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldania.config.SdkConfig;
import com.caldania.model.PayItem;

import java.util.List;

/**
 * 支付方式适配器
 */
public class PayItemAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount calls size(), and must hold PayItem elements, because
	 * getView casts them.
	 */
	private List items;
	private Context context;

	public PayItemAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so a click listener cannot get the PayItem through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new cell is inflated and has its child views looked up; a recycled cell reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context, "jq_payitem", "layout"), null);
			viewHolder = new ViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(SdkConfig.getResourceId(context, "jqpayimage", "id"));
			viewHolder.name = (TextView) convertView.findViewById(SdkConfig.getResourceId(context, "jqpayname", "id"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PayItem item = (PayItem) items.get(position);
		viewHolder.name.setText(item.getName() + "");
		// Types are matched exactly and case-sensitively, so any other type, such as "card", falls
		// back to jq_platform. A null type throws NullPointerException.
		if (item.getType().equals("alipaywap")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "jq_alipay", "drawable"));
		} else if (item.getType().equals("wechat")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "jq_wechat", "drawable"));
		} else if (item.getType().equals("deposit")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "jq_deposit", "drawable"));
		} else if (item.getType().equals("credit")){
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "jq_credit", "drawable"));
		}else{
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "jq_platform", "drawable"));
		}
		return convertView;
	}

}
