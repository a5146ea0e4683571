/*
 * Drives the channel's pay and exit flows under Robolectric by setting the SIM operator on the
 * shadow TelephonyManager. Results are read from the pay activity right after onCreate: the result
 * code and the error and message extras. Every pay starts from one intent: order 123, pay code P1,
 * third-party order T9, count 1 and uid 1001. The billing SDK classes used here answer every pay
 * as unpaid. Success paths are therefore reached by replacing the Utils singleton or by calling
 * IAPListener directly.
 */
package com.ixnovio.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unicom.dcLoader.Utils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import mm.purchasesdk.Purchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * getNetType reads getSimOperator on each call, so the operator set here takes effect for the
	 * next init or pay.
	 */
	private void sim(String operator) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	private ActivityController<Kick9ChannelPayActivity> payController() {
		Intent intent = new Intent(app, Kick9ChannelPayActivity.class).putExtra("orderid", "123").putExtra("paycode", "P1")
				.putExtra("3rd_orderid", "T9").putExtra("count", "1").putExtra("uid", "1001");
		return Robolectric.buildActivity(Kick9ChannelPayActivity.class, intent);
	}

	private Kick9ChannelPayActivity pay() {
		return payController().create().get();
	}

	/**
	 * Every online-game outcome finishes the activity with KNPLATFORM_CHANNEL_ONLINE_GAME and
	 * carries its outcome in the error and message extras.
	 */
	private static void assertResult(Activity activity, String error, String message) {
		assertTrue(activity.isFinishing());
		assertEquals(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_ONLINE_GAME, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(error, data.getStringExtra("error"));
		assertEquals(message, data.getStringExtra("message"));
	}

	@Test
	public void unicomInitAtAppStartThenPay() {
		assertTrue(app instanceof Kick9ChannelApplication);
		// 46001 falls in getNetType's type-5 group. Because app.onCreate ran initSDK, Utils.pay
		// answers NOT_PAID rather than NOT_INITIALIZED, which proves the init happened at app
		// start.
		sim("46001");
		app.onCreate();
		assertResult(pay(), "-1", Utils.NOT_PAID);
	}

	@Test
	public void mobileInitFromGameThenPay() {
		// 46000 maps to type 4. After idling, the init toast reads Purchase.getReason(INIT_OK),
		// which init gives only when both app id and app key were set first.
		sim("46000");
		Kick9ChannelManager.getInstance().applicationInit(Robolectric.buildActivity(Activity.class).setup().get());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Purchase.getReason(Purchase.INIT_OK), ShadowToast.getTextOfLatestToast());
		assertResult(pay(), "-1", "failed");
		assertEquals(app.getString(app.getResources().getIdentifier("k9_pay_fail", "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void telecomInitFromGameThenPay() {
		// 46003 maps to type 6, and init is given the application context rather than an activity.
		sim("46003");
		Kick9ChannelManager.getInstance().applicationInit(app);
		assertResult(pay(), "-1", "pay failed");
	}

	@Test
	public void noSimToastsAndFails() {
		// With no operator set, getNetType falls to its default 3, so the pay toasts at once and
		// fails with "no sim".
		Activity activity = pay();
		assertEquals("未插入sim卡或无法识别运营商！", ShadowToast.getTextOfLatestToast());
		assertResult(activity, "-1", "no sim");
	}

	@Test
	public void consoleWostoreSuccessReturnsOrderId() throws Exception {
		// A console game's Wostore pay that the SDK reports paid (code 1).
		Field sdk = Utils.class.getDeclaredField("instance");
		// Replacing the private static instance makes getInstances return the subclass, which
		// reports result code 1. The finally block resets the instance to null so later tests
		// build a fresh Utils.
		sdk.setAccessible(true);
		sdk.set(null, new Utils() {
			@Override
			public void pay(Context context, String payCode, String orderId, UnipayPayResultListener listener) {
				listener.PayResult(payCode, 1, 0, "paid");
			}
		});
		try {
			sim("46001");
			ActivityController<Kick9ChannelPayActivity> controller = payController();
			Field console = Kick9ChannelPayActivity.class.getDeclaredField("isConsoleGame");
			console.setAccessible(true);
			// The flag is set on the activity object before create, because the pay runs inside
			// onCreate.
			console.set(controller.get(), true);
			Activity activity = controller.create().get();
			assertTrue(activity.isFinishing());
			// The console path uses a different result code, reports error "0" and returns the
			// intent's orderid 123.
			assertEquals(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_CONSOLE_GAME, shadowOf(activity).getResultCode());
			assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("error"));
			assertEquals("123", shadowOf(activity).getResultIntent().getStringExtra("orderid"));
		} finally {
			sdk.set(null, null);
		}
	}

	@Test
	public void billingFinishPaidCodesSucceedOthersFail() {
		// With no SIM each activity has already failed with "no sim". onBillingFinish then sets
		// the result again, and assertResult reads that later result. Codes 102, 104 and 1001
		// count as paid, and NOT_PAID (401) fails.
		for (int code : new int[] {102, 104, 1001, Purchase.NOT_PAID}) {
			Kick9ChannelPayActivity activity = pay();
			HashMap<String, String> order = new HashMap<String, String>();
			order.put("OrderId", "O1");
			new IAPListener(activity, activity, new IAPHandler(activity)).onBillingFinish(code, order);
			if (code == Purchase.NOT_PAID) {
				assertResult(activity, "-1", "failed");
			} else {
				assertResult(activity, "0", null);
				// On success the third-party order id T9 from the intent is returned, handed over
				// through Constant.
				assertEquals("T9", shadowOf(activity).getResultIntent().getStringExtra("3rd_orderid"));
			}
		}
	}

	@Test
	public void exitConfirmsOnTelecomOnly() {
		final List<HashMap<String, Object>> exits = new ArrayList<HashMap<String, Object>>();
		Kick9ChannelManager.KNPlatformChannelExitCallback callback = new Kick9ChannelManager.KNPlatformChannelExitCallback() {
			public void onExit(HashMap<String, Object> tag) {
				exits.add(tag);
			}

			public void onComfirmDialogNeeded(HashMap<String, Object> tag) {
			}
		};
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// With no SIM, onExit runs at once with a null tag and no dialog, even though the handler
		// is null.
		Kick9ChannelManager.getInstance().exit(game, null, callback);
		assertEquals(1, exits.size());
		assertNull(exits.get(0));

		// On 46003 a dialog is shown. The negative click calls no onExit, and the positive one
		// adds a tag holding the activity and the handler, so the count goes from 1 to 2.
		sim("46003");
		Handler handler = new Handler(Looper.getMainLooper());
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			Kick9ChannelManager.getInstance().exit(game, handler, callback);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(button).performClick();
			// Idling lets anything the click posted to the main looper run before the count is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, exits.size());
		assertSame(game, exits.get(1).get("activity"));
		assertSame(handler, exits.get(1).get("handler"));
	}
}
