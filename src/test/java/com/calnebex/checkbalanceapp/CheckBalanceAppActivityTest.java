/*
 * Robolectric tests that drive checkBalanceAppActivity end to end. Each test goes through launch,
 * which builds the activity with AsyncTasks run inline and the main looper drained, so network
 * fetches, toasts and started intents are all finished before any assertion. The tests read and
 * seed the same SharedPreferences file the activity uses for its stored code, and route the
 * activity's HTTP lookups to a local OperatorsApiStub.
 */
package com.calnebex.checkbalanceapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubs.OperatorsApiStub;

@RunWith(RobolectricTestRunner.class)
public class CheckBalanceAppActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(
			"TrojaPrefs_CheckBalanceButton", Context.MODE_PRIVATE);

	private checkBalanceAppActivity launch(boolean network) {
		if (!network) {
			// With no active network the activity sees no connection, which the tests expect to
			// mean no lookup and no dialog.
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		// Running every AsyncTask on the calling thread makes the operator lookup synchronous
		// inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		checkBalanceAppActivity activity = Robolectric.buildActivity(checkBalanceAppActivity.class).setup().get();
		// Draining the main looper delivers results and toasts that were posted back to the UI
		// thread.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static String code(checkBalanceAppActivity activity) {
		return ((EditText) activity.findViewById(R.id.checkBalance_text)).getText().toString();
	}

	/**
	 * Returns the latest toast text, which is how the activity reports the outcome of a save.
	 */
	private static String save(checkBalanceAppActivity activity, String code) {
		((EditText) activity.findViewById(R.id.checkBalance_text)).setText(code);
		activity.findViewById(R.id.save).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void fetchesTheCodeOfTheSimOperator() throws Exception {
		HttpServer server = OperatorsApiStub.start(0);
		// Port 0 lets the stub take any free port; setting it as the HTTP proxy sends the app's
		// request to the stub whatever host its URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
		sim.setNetworkOperatorName("Vodafone");
		sim.setSimOperator("23415");
		assertEquals("*#1345#", code(launch(true)));
		// An operator ID the stub does not match leaves the field empty, even with the operator
		// name still set.
		sim.setSimOperator("99999");
		assertEquals("", code(launch(true)));
		// Once the server is stopped the request fails, JSONParser returns an empty JSONObject,
		// and the field stays empty.
		server.stop(0);
		sim.setSimOperator("23415");
		assertEquals("", code(launch(true)));
	}

	@Test
	public void asksNothingWithoutANetwork() {
		assertEquals("", code(launch(false)));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void savesOnlyACodeOfTheRightForm() {
		checkBalanceAppActivity activity = launch(false);
		assertEquals("Fill in your *Check Balance Code*", save(activity, ""));
		assertEquals("You need *123# or #123#", save(activity, "*123"));
		assertEquals("", prefs.getString("storedcheckBalance", ""));
		for (String code : new String[] {"#100#", "*100#"}) {
			assertEquals("GOOD JOB", save(activity, code));
			assertEquals(code, prefs.getString("storedcheckBalance", ""));
		}
		assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheAdThenDialsTheStoredCode() {
		prefs.edit().putString("storedcheckBalance", "*100#").commit();
		checkBalanceAppActivity activity = launch(true);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The '#' of the stored code appears as %23 in the tel URI.
		assertEquals("tel:*100%23", call.getDataString());
		assertEquals(AdActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
