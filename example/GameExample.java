/*
 * Runs the game's whole channel and open-API flow once under Robolectric and prints what each step
 * returns. It first sets the SIM operator and initialises the channel on a bare activity. It then
 * opens the pay activity with extras copied from system properties and runs the exit flow. Last,
 * it starts OpenApiServer, fetches a session for the uid, and asks for the current user and then
 * each listed kuid. Every callback writes to done, and await blocks on it, so each step's answer
 * arrives before the next step starts.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.api.people.People;
import com.ixnovio.platform.api.people.User;
import com.ixnovio.platform.channel.Kick9ChannelManager;
import com.ixnovio.platform.channel.Kick9ChannelPayActivity;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.resource.KNPlatformResource;
import java.util.HashMap;
import openapi.OpenApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's part, run under Robolectric: the SIM operator, the pay extras, the user id and the kuids
 * come from -D properties (see README). It starts the open API's stand-in on the port of k9_openapi_url.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Set by whichever listener answers last; a non-null value ends await.
	 */
	private String done;

	/**
	 * Volley posts its answers to the main looper, which Robolectric runs only when idled. This
	 * loop idles it up to 1000 times, 10 ms apart (about 10 s), then clears done so the next await
	 * waits for a new answer.
	 */
	private void await() throws InterruptedException {
		for (int i = 0; done == null && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		done = null;
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(System.getProperty("sim", ""));
		app.onCreate(); // the phone starts the app with that SIM in place
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Kick9ChannelManager.getInstance().applicationInit(game);
		// Runs whatever applicationInit posted to the main looper, such as an IAPHandler init
		// message, before the pay begins.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = new Intent(app, Kick9ChannelPayActivity.class);
		// Only properties that are set become extras; the rest are left off the intent.
		for (String extra : new String[] {"orderid", "paycode", "3rd_orderid", "count", "uid"}) {
			if (System.getProperty(extra) != null) {
				intent.putExtra(extra, System.getProperty(extra));
			}
		}
		// Only create is run, since the pay activity sets its result during onCreate; a
		// RuntimeException from it is printed and the run goes on.
		try {
			Kick9ChannelPayActivity pay = Robolectric.buildActivity(Kick9ChannelPayActivity.class, intent).create().get();
			// Null when the activity set a result code without an intent.
			Intent data = shadowOf(pay).getResultIntent();
			System.out.println("pay result code: " + shadowOf(pay).getResultCode() + ", extras: " + (data == null ? null : data.getExtras()));
		} catch (RuntimeException e) {
			System.out.println("pay did not start: " + e);
		}
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());

		Kick9ChannelManager.getInstance().exit(game, new Handler(Looper.getMainLooper()), new Kick9ChannelManager.KNPlatformChannelExitCallback() {
			public void onExit(HashMap<String, Object> tag) {
				System.out.println("onExit got: " + tag);
			}

			public void onComfirmDialogNeeded(HashMap<String, Object> tag) {
			}
		});
		// In ChannelTest only SIM 46003 brings up a confirm dialog; for other SIMs onExit runs at
		// once. Clicking the positive button and idling lets the dialog's exit callback run.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		// LoginController and GetPeopleModel read the root activity, so it must be set before the
		// first request.
		KNPlatform.getInstance().setRootActivity(game);
		// Requests are built from the same k9_openapi_url setting, so they reach this server.
		OpenApiServer.start(Uri.parse(KNPlatformResource.getInstance().getString(game, "k9_openapi_url")).getPort());
		VariableManager.getInstance().setUserId(System.getProperty("uid", "1001"));
		// The session URL carries VariableManager's user id, so setUserId must come first.
		LoginController.getInstance().updateSessionId(new LoginController.UpdateSessionIdListener() {
			public void onComplete() {
				done = "session " + VariableManager.getInstance().getSessionId();
				System.out.println(done);
			}

			public void onError() {
				done = "no session";
				System.out.println(done);
			}
		});
		// People requests carry the session id, so the session must be in place before they start.
		await();
		People.GetPeopleListener print = new People.GetPeopleListener() {
			public void onComplete(User user) {
				done = "user " + user.getKuid() + ": " + user.getNickname();
				System.out.println(done);
			}

			public void onError(Error error) {
				done = "error " + error.getCode() + ": " + error.getMessage();
				System.out.println(done);
			}
		};
		People.getCurrentUser(print);
		await();
		// Kuids are comma-separated and default to 1002. People keeps one static listener, so each
		// request is awaited before the next one starts.
		for (String kuid : System.getProperty("kuids", "1002").split(",")) {
			People.getUser(kuid, print);
			await();
		}
	}
}
