/*
 * Robolectric tests for the result screen, which shows the time from the TotalTime extra and
 * shares it to a Facebook wall. open builds the screen with or without that extra, and share then
 * clicks the Facebook button. The Facebook class used here signs in at once and replies by echoing
 * each request, which GameResult logs under the tag "Tests" and shows as toasts. The session is
 * kept in the "facebook-credentials" preferences as access_token and expires_in, so a later screen
 * can reuse it or must sign in again.
 */
package com.belnera.entertainingtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.DialogError;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameResultTest {

	private static final String TIME = "Current Time=0:01:23";
	private static final String SIGNED_IN = "Authentication with Facebook sucess!";
	private static final String POSTED = "Message posted to your facebook wall!";

	private static GameResult open(String totalTime) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameResult.class);
		// With null the extra is left out entirely, which withoutATimeATestPostIsShared relies on.
		if (totalTime != null)
			intent.putExtra("TotalTime", totalTime);
		return Robolectric.buildActivity(GameResult.class, intent).setup().get();
	}

	private static GameResult share(String totalTime) {
		GameResult result = open(totalTime);
		result.findViewById(R.id.btnFacebook).performClick();
		return result;
	}

	/** The reply to the last post, as GameResult logs it, or null if nothing was posted. */
	private static String reply() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tests");
		// Only the last entry is the latest reply, and an empty list means no post was made.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static SharedPreferences credentials() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
	}

	@Test
	public void showsTheTimeAndClosesWithoutSharing() {
		GameResult result = open(TIME);
		TextView time = result.findViewById(R.id.txtResultTime);
		// The screen puts a tab, two spaces and "In " before the passed time.
		assertEquals("\t  In " + TIME, time.getText().toString());
		((ViewGroup) time.getParent()).getChildAt(2).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void shareSignsInSavesTheSessionAndPostsTheTime() {
		GameResult result = share(TIME);
		assertTrue(ShadowToast.showedToast(SIGNED_IN));
		assertNotNull(credentials().getString("access_token", null));
		// expires_in is stored as an absolute time in milliseconds. A fresh sign-in sets it to now
		// plus 60 * 24 * 60 * 60 seconds, or 60 days, so it lies ahead of now.
		assertTrue(credentials().getLong("expires_in", 0) > System.currentTimeMillis());
		assertTrue(reply().contains("message=" + TIME));
		// The echoed reply itself is shown as a toast, followed by the posted notice.
		assertTrue(ShadowToast.showedToast(reply()));
		assertTrue(ShadowToast.showedToast(POSTED));
		assertTrue(result.isFinishing());

		// A new screen restores the saved session and posts without signing in again.
		ShadowToast.reset();
		ShadowLog.clear();
		share(TIME);
		// The saved token and its future expiry are restored into a valid session, so no sign-in
		// toast appears.
		assertFalse(ShadowToast.showedToast(SIGNED_IN));
		assertTrue(reply().contains("message=" + TIME));
		assertTrue(ShadowToast.showedToast(POSTED));
	}

	@Test
	public void expiredCredentialsSignInFirst() {
		// An expiry one second in the past makes the saved session invalid even though a token is
		// set, so sharing signs in again.
		credentials().edit().putString("access_token", "old").putLong("expires_in", System.currentTimeMillis() - 1000).commit();
		share(TIME);
		assertTrue(ShadowToast.showedToast(SIGNED_IN));
		assertTrue(ShadowToast.showedToast(POSTED));
	}

	@Test
	public void withoutATimeATestPostIsShared() {
		share(null);
		// With no TotalTime extra, the message posted is "Test wall post".
		assertTrue(reply().contains("message=Test wall post"));
	}

	@Test
	public void cancelledOrFailedLoginClosesWithoutPosting() {
		GameResult cancelled = open(TIME);
		// authorize here always completes, so cancel and error are reached by calling the inner
		// listener directly on an open screen.
		cancelled.new LoginDialogListener().onCancel();
		assertTrue(ShadowToast.showedToast("Authentication with Facebook cancelled!"));
		assertTrue(cancelled.isFinishing());

		GameResult failed = open(TIME);
		failed.new LoginDialogListener().onError(new DialogError("denied"));
		assertTrue(ShadowToast.showedToast("Authentication with Facebook failed!"));
		assertTrue(failed.isFinishing());
		// Neither failed login logged a reply, so nothing was posted.
		assertNull(reply());
	}
}
