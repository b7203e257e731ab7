/*
 * Runs a screen that sells in-app products and converts the user's points into vote tickets. On
 * load it requests the product list and the member's owned items from the server. It also sets the
 * seek bar's maximum to the point balance cached in preferences. The seek bar and the point field
 * mirror each other, and the trade button asks for confirmation before the exchange request is
 * sent. The billing client reports finished purchases to onPurchasesUpdated, which consumes each
 * one and hands it to submitPurchase. That method rejects a product other than sku and records the
 * sale with the screen's current itemType, price and payType.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import common.util.JsonUtils;
import app.activity.BaseActivity;
import app.billing.ui.ExchangeCallback;
import app.billing.ui.ProductListCallback;
import app.billing.ui.ProductListCallback2;
import app.billing.ui.PurchaseCallback;
import app.billing.ui.SkuListCallback;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.ads.DialogClickListener;
import app.photo.ItemInfo;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.solvira.mytrot_dongwon.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

@SuppressWarnings("ALL")
public class AtvPayment extends BaseActivity implements PurchasesUpdatedListener {

	public LinearLayout hProductLayout = null;
	public LinearLayout voteProductLayout = null;
	public LinearLayout voteBoosterLayout = null;
	public LinearLayout adProductLayout = null;
	public SeekBar seekBar = null;
	public TextView myPointText = null;
	public TextView tradePointText = null;
	public TextView tradeVoteText = null;
	public EditText pointEdit = null;
	public Button tradeButton = null;

	/**
	 * Static, so it is shared by every instance of this screen and outlives any single activity.
	 */
	public static List<String> purchaseTokens = new ArrayList<>();

	/**
	 * itemType, selectedItem, price and sku describe the product being bought and start as -1,
	 * null, -1 and empty. submitPurchase compares the purchased id against sku and sends itemType
	 * and price as they stand, so they must be set before a purchase completes.
	 */
	public int itemType = -1;
	public JSONObject selectedItem = null;
	public int price = -1;
	public String sku = "";
	/**
	 * Sent unchanged as the pay type of every sale recorded by submitPurchase.
	 */
	public String payType = "A";
	public List<String> skuList = new ArrayList<>();
	public List<ItemInfo> itemList = new ArrayList<>();
	public List<String> skuIds = new ArrayList<>();

	@Override
	public boolean isAuthorized() {
		return true;
	}

	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_payment);
	}

	@Override
	public void onDataReady() {
		hProductLayout = findViewById(R.id.baseProduct_H);
		voteProductLayout = findViewById(R.id.baseProduct_Vote);
		voteBoosterLayout = findViewById(R.id.baseProduct_VoteBooster);
		adProductLayout = findViewById(R.id.baseProduct_Ad);

		seekBar = findViewById(R.id.seekBar);
		myPointText = findViewById(R.id.txtMyPoint);
		tradePointText = findViewById(R.id.txtTrade_P);
		tradeVoteText = findViewById(R.id.txtTrade_V);
		tradeButton = findViewById(R.id.btnTrade);
		pointEdit = findViewById(R.id.edtPoint);
	}

	@Override
	public void onLayoutReady() {
		seekBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
								      int progress, boolean fromUser) {
						// The bar's progress is a point amount, and each point yields two tickets:
						// progress 15 shows "15P" and "30장". Writing the field below fires the
						// TextWatcher on pointEdit.
						tradePointText.setText(progress + "P");
						tradeVoteText.setText((progress * 2) + "장");
						pointEdit.setText(String.valueOf(progress));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekBar.getProgress();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekBar.getProgress();
					}
				});

		pointEdit.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Blank text is skipped so parseInt never sees an empty string; parseInt
						// still throws NumberFormatException for text that is not an int.
						if (!FormatUtils.isBlank(pointEdit.getText().toString())) {
							final int value = Integer.parseInt(pointEdit
									.getText().toString());

							// Input above the balance is clamped: with a max of 500, typing 600
							// shows a toast and resets bar and field to 500. Setting the text
							// re-enters this watcher with 500, which then takes the else branch.
							if (seekBar.getMax() < value) {
								int max = seekBar.getMax();
								DialogHelper.showToast(AtvPayment.this, max + "P 까지만 입력할 수 있습니다.", 2);
								seekBar.setProgress(max);
								pointEdit.setText(String.valueOf(max));
							} else {
								// Called from the UI thread, runOnUiThread runs the action at
								// once. The range is checked again before the bar moves, and the
								// cursor goes to the end of the text.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (seekBar.getMax() >= value) {
											seekBar.setProgress(value);
											pointEdit.setSelection(pointEdit
													.getText().length());
										}
									}
								});
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		tradeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final int progress = seekBar.getProgress();
						final int voteCount = progress * 2;

						// Exchanges under 10 points are refused with a message before any dialog
						// or request.
						if (progress < 10) {
							new DialogHelper().showMessage(AtvPayment.this,
									"10P 이상 부터 교환할 수 있습니다.");
							return;
						}

						DialogHelper dialogHelper = new DialogHelper();
						dialogHelper.listener = new DialogClickListener() {
							@Override
							public void onDialogClick(DialogInterface dialog,
										  int which) {
								// Only a which value of 1 starts the exchange; any other choice
								// does nothing.
								if (which == 1) {
									exchangeVoteTicket(AtvPayment.this, progress);
								}
							}
						};
						// The prompt shows the point amount and the ticket count (twice the
						// points), formatted by FormatUtils.formatWon.
						dialogHelper.showChoiceDialog(
								AtvPayment.this,
								"포인트 "
										+ FormatUtils.formatWon(progress)
										+ "P를 "
										+ "투표권 "
										+ FormatUtils
												.formatWon(voteCount)
										+ "장으로 교환하시겠습니까?",
								false,
								new String[] {"확인", "취소"});
					}
				});
	}

	@Override
	public void onLoaded() {
		this.topTitleText.setText("상품 결제 & 포인트 교환");
		topBottomBase.setVisibility(View.GONE);
		// Empties the four product containers before the list requests are sent.
		hProductLayout.removeAllViews();
		voteProductLayout.removeAllViews();
		voteBoosterLayout.removeAllViews();
		adProductLayout.removeAllViews();

		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);

		Dialog dialog = null;
		Call<JsonObject> call = null;
		// Two independent requests follow, each with its own progress dialog, so their callbacks
		// may finish in either order.
		call = apiService.getProductList(AppPrefs.getInstance().getUserNoEnc(this));
		dialog = JsonUtils.showProgress(this, dialog);
		call.enqueue(new ProductListCallback2(this, this, call.toString(), dialog));
		// The owned items fill itemList, which findOwnedProduct checks before a purchase.
		loadProductList(this);

		JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
		// The balance comes from user info cached in preferences, not from the server. Using it as
		// the bar's maximum keeps an exchange within the balance. A balance of 0 gives a maximum
		// of 0, and the 10P check then blocks any trade.
		int myPoint = JsonUtils.getInt(userInfo, "point");

		seekBar.setMax(myPoint);
		myPointText.setText(myPoint + " P");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * itemList is replaced before the request, so findOwnedProduct finds nothing until
	 * ProductListCallback writes the reply into it.
	 */
	public static void loadProductList(final AtvPayment activity) {
		activity.itemList = new ArrayList<>();

		String userNoEnc = AppPrefs.getInstance().getUserNoEnc(activity);

		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
		Dialog dialog = null;
		Call<JsonObject> call = apiService.getMemberItemList(userNoEnc, "P");
		dialog = JsonUtils.showProgress(activity, dialog);
		call.enqueue(new ProductListCallback(activity, activity, call.toString(), dialog));
	}

	public static void onProductsLoaded(AtvPayment activity) {
		// The owned items are now in itemList; findOwnedProduct reads them at click time.
		logTag();
	}

	public static void clearProductViews(AtvPayment activity) {
		activity.hProductLayout.removeAllViews();
		activity.voteProductLayout.removeAllViews();
		activity.voteBoosterLayout.removeAllViews();
		activity.adProductLayout.removeAllViews();
	}

	public static void loadSkuList(final AtvPayment activity) {
		// Resets skuIds and queries the member item list like loadProductList, but with an empty
		// second argument and with SkuListCallback handling the reply.
		activity.skuIds = new ArrayList<>();

		String userNoEnc = AppPrefs.getInstance().getUserNoEnc(activity);
		String packageName = "";

		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
		Dialog dialog = null;
		Call<JsonObject> call = apiService.getMemberItemList(userNoEnc, packageName);
		dialog = JsonUtils.showProgress(activity, dialog);
		call.enqueue(new SkuListCallback(activity, activity, call.toString(), dialog));
	}

	/* 포인트 전환 처리 - 서버 업데이트 */

	public static void exchangeVoteTicket(AtvPayment activity, int point) {
		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
		
		Call<JsonObject> call = apiService.buyVoteTicket(AppPrefs.getInstance()
				.getUserNoEnc(activity), point);
		Dialog dialog = JsonUtils.showProgress(activity, null, false);
		call.enqueue(new ExchangeCallback(activity, activity, call.toString(),
				dialog));
	}

	/* 상품(결제) 처리 - 서버 업데이트 */

	public static void requestPurchase(AtvPayment activity, int itemType,
							   int amount, String notifyTag) {
		// Places a pay order for itemType and amount; notifyTag is passed through to
		// PurchaseCallback.
		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
		
		Call<JsonObject> call = apiService.addPayOrder(
				AppPrefs.getInstance().getUserNoEnc(activity), itemType,
				amount);
		Dialog dialog = JsonUtils.showProgress(activity, null, false);
		call.enqueue(new PurchaseCallback(activity, activity, call.toString(),
				dialog, notifyTag));
	}

	/**
	 * Returns an exact label match if there is one, otherwise the last label that contains value,
	 * or null for no match or an empty list. With labels "booster_a" and "booster_b", searching
	 * "booster" returns "booster_b". If "booster" itself appears, the loop stops there.
	 */
	public static ItemInfo findOwnedProduct(AtvPayment activity, String value) {
		ItemInfo result = null;

		for (ItemInfo info : activity.itemList) {
			if (info.label.contains(value)) {
				result = info;
			}

			if (info.label.equals(value)) {
				result = info;
				break;
			}
		}

		return result;
	}

	public final void submitPurchase(String productId, String orderId, String token) {
		int itemType = AtvPayment.this.itemType;
		// A purchase whose id differs from the sku this screen chose is not recorded; only a
		// message is shown.
		if(!productId.equals(this.sku)) {
			new DialogHelper().showMessage(this, "상품 정보가 일치하지 않습니다. \n시스템 관리자에게 문의 바랍니다.");
			return;
		}

		String userNoEnc = AppPrefs.getInstance().getUserNoEnc(AtvPayment.this);

		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
		// itemType, price and payType come from this screen's current state, not from the
		// Purchase.
		Call<JsonObject> call = apiService.addPaySales(userNoEnc, itemType, price, payType, productId, orderId, token);
		final Dialog dialog = JsonUtils.showProgress(AtvPayment.this, null, false);
		call.enqueue(new ApiCallback(AtvPayment.this, call.toString()) {
			@Override
			public void onResult(int resultCode, String message, JSONObject data) {
				JsonUtils.dismissProgress(dialog);

				// Any nonzero result code counts as failure and the server message is shown as is.
				if(resultCode != 0) {
					new DialogHelper().showMessage(AtvPayment.this, message);
					return;
				}

				// A server message takes precedence. Otherwise the checks run in order and later
				// matches overwrite earlier ones, so an id containing both "donation" and
				// "booster" gets the booster text.
				String alertMsg = message;
				if(FormatUtils.isBlank(alertMsg)) {
					if(AtvPayment.this.sku.contains("donation")) {
						alertMsg = "감사합니다.\n후원하기 완료 되었습니다.";
					}
					if(AtvPayment.this.sku.contains("remove_ad") || AtvPayment.this.sku.contains("android.test")) {
						alertMsg = "감사합니다.\n앞으로 광고는 모두 제거됩니다.";
					}
					if(AtvPayment.this.sku.contains("auto_ticket")) {
						alertMsg = "감사합니다.\n\n앞으로 1시간 마다 자동으로 투표권이 충전됩니다.";
					}
					if(AtvPayment.this.sku.contains("booster")) {
						alertMsg = "감사합니다.\n\n'광고를 시청하고 투표권&포인트 충전' 시에 투표권을 2배로 충전해드립니다.";
					}
				}

				// Ad removal and booster purchases are also stored as boolean preferences, and the
				// matching cached field on AppPrefs is set to -1.
				if(AtvPayment.this.sku.contains("remove_ad")) {
					AppPrefs prefs = AppPrefs.getInstance();
					prefs.hasRemoveAdItem = -1;
					prefs.putBooleanPref(AtvPayment.this, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", true);
				}
				if(AtvPayment.this.sku.contains("booster")) {
					AppPrefs prefs = AppPrefs.getInstance();
					prefs.cachedValue = -1;
					prefs.putBooleanPref(AtvPayment.this, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM", true);
				}

				// Closing the confirmation with any button finishes the activity.
				DialogHelper dialogHelper = new DialogHelper();
				dialogHelper.listener = new DialogClickListener() {
					@Override
					public void onDialogClick(DialogInterface dialog, int which) {
						AtvPayment.this.finish();
					}
				};
				dialogHelper.showMessage(AtvPayment.this, alertMsg);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// A network failure only dismisses the progress dialog; no message is shown.
				JsonUtils.dismissProgress(dialog);
			}
		});

	}

	public static String logTag() {
		return "AtvPayment_TEST";
	}

	public BillingClient billingClient;

	public ConsumeResponseListener purchaseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            // The consume result is not acted on; both branches only call logTag.
            if (billingResult.getResponseCode() == 0) {
                logTag();
            } else {
                logTag();
            }
        }
    };

	public List<SkuDetails> skuDetailsList;

	@Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is the billing library's OK code; other codes and a null list end here
        // with nothing recorded.
        if(!(billingResult.getResponseCode() == 0) || purchases == null) {
			return;
		}

        for (Purchase purchase : purchases) {
			String token = purchase.getPurchaseToken();

			if (token == null) {
				// A null token throws and stops the loop, so later purchases in the same list are
				// neither consumed nor recorded.
				throw new IllegalArgumentException("Purchase token must be set");
			}

			ConsumeParams cpp = ConsumeParams.newBuilder().setPurchaseToken(token).build();

			// consumeAsync returns at once, so submitPurchase runs without waiting for the consume
			// result. Consuming lets the same product be bought again.
			this.billingClient.consumeAsync(cpp, this.purchaseListener);

            String productId = purchase.getSku();
            String orderId = purchase.getOrderId();
            String purchaseToken = purchase.getPurchaseToken();

			submitPurchase(productId, orderId, purchaseToken);
        }
    }
}
