/*
 * The host stand-in (not a test): it plays the device for README's start command. It starts the
 * stub shop server, points the app at it (the shop.server setting), starts the activity the
 * manifest declares as launcher under Robolectric, follows each activity the app starts and
 * prints the screens reached with their visible texts and any dialog shown, then ends. The
 * setting "taps" (comma-separated) names view ids that the user taps, each on the first screen
 * that shows it once that screen has settled.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

public class ShopHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {

		@Test
		@SuppressWarnings("unchecked")
		public void run() throws Exception {
			ShopServer server = ShopServer.start(0);
			System.setProperty("shop.server", server.url());
			System.out.println("shop server at " + server.url());
			Application app = RuntimeEnvironment.getApplication();
			List<String> taps = new ArrayList<String>(Arrays.asList(System.getProperty("taps", "").split(",")));
			taps.remove("");
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			while (next != null) {
				Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(screen, next).setup().get();
				next = settle(app);
				print(activity);
				if (next == null && !taps.isEmpty()) {
					int id = app.getResources().getIdentifier(taps.get(0), "id", app.getPackageName());
					View view = id == 0 ? null : activity.findViewById(id);
					if (view != null) {
						System.out.println("  [tap " + taps.remove(0) + "]");
						view.performClick();
						next = settle(app);
					}
				}
			}
			server.stop();
		}

		/** Runs the main looper for up to 3 s, or until the app starts an activity. */
		private static Intent settle(Application app) throws InterruptedException {
			for (int i = 0; i < 150; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent started = shadowOf(app).getNextStartedActivity();
				if (started != null) {
					return started;
				}
				Thread.sleep(20);
			}
			return null;
		}

		private static void print(Activity activity) {
			List<String> texts = new ArrayList<String>();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}

		private static void collect(View view, List<String> texts) {
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					collect(((ViewGroup) view).getChildAt(i), texts);
				}
			}
		}
	}
}
