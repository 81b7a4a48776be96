/*
 * Shows the payment screen for one order. onCreate reads a PaymentInfo parcel from the intent into
 * public fields, builds the views around an empty item grid, then asks PaymentManager to query the
 * order, passing a PaymentHandler built on this activity. showPaymentInfo and openWebPay are the
 * public entry points for filling the grid and starting a web payment. A web payment returns
 * through onActivityResult with request code 10 and shows a ResultDialog. Closing by the back
 * button, the back key or the dialog reports "close" to JQSDK.handler with what = 2, and the
 * floating JQSDK icon is hidden while this screen exists.
 */
package com.caldania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldania.adapter.PayItemAdapter;
import com.caldania.common.JQSDK;
import com.caldania.config.SdkConfig;
import com.caldania.http.RequestHandle;
import com.caldania.model.PayResult;
import com.caldania.model.PaymentInfo;
import com.caldania.sdk.PaymentManager;
import com.caldania.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class JqPaymentActivity extends JqBaseActivity {
	// 关闭按钮
	private ImageView backButton;
	// 用户名
	private TextView usernameView;
	// 充值金额
	private TextView moneyView;
	// 游戏平台
	private TextView platformView;
	// 客服QQ
	private TextView qqView;
	// 客服电话
	private TextView phoneView;
	// 支付条目
	private GridView itemGrid;
	/**
	 * These fields start empty; loadPaymentInfo overwrites them from the intent, and runPay and
	 * queryOrder read them.
	 */
	public String agent = "";
	public String appKey = "";
	public String serverId = "";
	public String billNo = "";
	public String amount = "";
	public String extraInfo = "";
	public String subject = "";
	public String uid = "";
	public String isTest = "";
	private String roleName;
	private String roleLevel;
	private String roleId;
	public PaymentInfo paymentInfo;
	/**
	 * Holds PayItem elements, because PayItemAdapter casts each entry to PayItem.
	 */
	List payItems;
	public String spareField = "";
	private RequestHandle payRequest;
	private String roleExtra;
	public String fixedPayType = "";
	public String spareField2 = "";
	private PayItemAdapter payItemAdapter;
	private RequestHandle cancelRequest;
	/**
	 * Blocks a second web payment: it is false while one is open and is reset only when request
	 * code 10 returns with data.
	 */
	private Boolean canOpenWeb = true;
	ResultDialog resultDialog;
	private Handler handler = new PaymentHandler(this);

	void runPay(String paymentType, String currency) {
		// Each call reconfigures the shared PaymentManager instance with this order's current
		// fields before paying, as queryOrder does before querying.
		PaymentManager.getInstance().configure(this, appId, appKey, agent, billNo, uid, amount, paymentType,
				currency, serverId, extraInfo, subject, isTest, roleName, roleLevel, roleExtra, roleId, "",
				handler);
		PaymentManager.getInstance().pay(cancelRequest);
	}

	private void queryOrder() {
		// The query passes "1" as the payment type and an empty currency.
		PaymentManager.getInstance().configure(this, appId, appKey, agent, billNo, uid, amount, "1", "",
				serverId, extraInfo, subject, isTest, roleName, roleLevel, roleExtra, roleId, "", handler);
		PaymentManager.getInstance().queryPay(payRequest);
	}

	private void initViews() {
		// Hides the floating icon while paying; onDestroy shows it again and keeps isShow in step.
		if(JQSDK.icon != null){
			JQSDK.isShow = false;
			JQSDK.icon.setVisibility(View.GONE);
		}
		backButton = (ImageView) findViewById(SdkConfig.getResourceId(this, "jq_backiv", "id"));
		usernameView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_usernametv", "id"));
		moneyView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_moneytv", "id"));
		platformView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_pingtaitv", "id"));
		qqView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_qqtv", "id"));
		phoneView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_iphoentv", "id"));
		itemGrid = (GridView) findViewById(SdkConfig.getResourceId(this, "jq_cardgrid", "id"));
		// The adapter starts on the empty list from loadPaymentInfo, and showPaymentInfo later
		// replaces it with a new adapter.
		payItemAdapter = new PayItemAdapter(this, payItems);
		itemGrid.setAdapter(payItemAdapter);
		itemGrid.setOnItemClickListener(new PayItemClickListener(this));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				notifyPaymentResult("close");
				finish();
			}
		});
	}

	public void loadPaymentInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			// The intent must carry a PaymentInfo under "jq_pay_info", because the getters below
			// read it without a null check.
			paymentInfo = (PaymentInfo) intent.getParcelableExtra("jq_pay_info");
			appId = paymentInfo.getAppid();
			appKey = paymentInfo.getAppKey();
			agent = paymentInfo.getAgent();
			serverId = paymentInfo.getServerid();
			billNo = paymentInfo.getBillno();
			amount = paymentInfo.getAmount();
			extraInfo = paymentInfo.getExtrainfo();
			subject = paymentInfo.getSubject();
			uid = paymentInfo.getUid();
			fixedPayType = "0";
			// A null or empty uid in the order falls back to SdkConfig.uid.
			if (uid == null || uid.equals("")) {
				uid = SdkConfig.uid;
			}
			isTest = paymentInfo.getIstest();
			roleName = paymentInfo.getRolename();
			roleLevel = paymentInfo.getRolelevel();
			roleId = paymentInfo.getRoleid();
			this.payItems = new ArrayList();
		}
	}

	public void showPaymentInfo(PayResult result) {
		// Any exception here, such as a non-numeric amount in Integer.parseInt, is swallowed, so
		// only the views set before the failing line are updated.
		try {
			payItems = result.getPayItems();
			payItemAdapter = new PayItemAdapter(this, payItems);
			payItemAdapter.notifyDataSetChanged();
			itemGrid.setAdapter(payItemAdapter);
			// The amount shown is the integer amount times result.getRate(); for example, an
			// amount of "6" with a rate of 10 gives 60.
			moneyView.setText(Integer.parseInt(amount) * result.getRate() + "");// 充值金额
			platformView.setText(result.getPlatformName() + "");// 游戏平台
			qqView.setText(SdkConfig.serviceContact.get("qq") + "");// 客服QQ
			phoneView.setText(SdkConfig.serviceContact.get("phone"));// 客服电话
			String username;
			// A null or empty SdkConfig.userName shows the uid instead.
			if (SdkConfig.userName == null || SdkConfig.userName.equals("")) {
				username = SdkConfig.uid;
			} else {
				username = SdkConfig.userName;
			}
			usernameView.setText(username + "");// 用户名
		} catch (Exception e) {
		}
	}

	public void openWebPay(int requestCode, String url) {
		// canOpenWeb is set true again only in onActivityResult for request code 10, so a web
		// activity started with another code leaves this blocked.
		if (canOpenWeb) {
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("type", requestCode);
			intent.setClass(this, JqpayWebActivity.class);
			startActivityForResult(intent, requestCode);
			canOpenWeb = false;
		}
	}

	public void showResultDialog(String result) {
		// The dialog is created and shown at most once per activity; a later call does nothing,
		// even with a different result.
		if (resultDialog == null) {
			resultDialog = new ResultDialog(this, this.getResources().getIdentifier("jq_MyDialog",
					"style", this.getPackageName()), result, new ResultDialog.ResultListener() {

				public void onClick(View v) {
					if (v.getId() == SdkConfig.getResourceId(getApplicationContext(), "jqresultbutton", "id")) {
						resultDialog.dismiss();
						notifyPaymentResult("close");
						finish();
					}
				}
			});
			// Because the dialog cannot be cancelled, only its result button closes it, which
			// reports "close" and finishes the activity.
			resultDialog.setCancelable(false);
			resultDialog.show();
		}
	}

	public void notifyPaymentResult(String status) {
		Message msg = new Message();
		msg.obj = status;
		// what = 2 marks payment status for JQSDK.handler, just as what = 1 marks login results.
		msg.what = 2;
		JQSDK.handler.sendMessage(msg);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, such as when the web activity finishes without setting a result,
		// leaves canOpenWeb false.
		if (data != null) {
			switch (requestCode) {
			case 10:
				canOpenWeb = true;
				showResultDialog(data.getStringExtra("result"));
				break;
			default:
				break;
			}
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SdkConfig.getResourceId(this, "jqpay", "layout"));
		loadPaymentInfo();
		initViews();
		queryOrder();
	}

	protected void onDestroy() {
		super.onDestroy();
		if(JQSDK.icon != null){
			JQSDK.isShow = true;
			JQSDK.icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reports "close", and the default handling then still finishes the
			// screen.
			notifyPaymentResult("close");
		}
		return super.onKeyDown(keyCode, event);
	}
}
