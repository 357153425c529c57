/*
 * Robolectric tests that drive the launcher activity through its clock, board touches, result
 * hand-off and back dialog. launch resolves the activity from the manifest, and focused also gives
 * the window focus, which touches need before they can match. tick advances the main looper one
 * second at a time. touch reads the private iCoorXY table by reflection and scales a region's
 * centre from the 615 by 517 source image to the board view's size, so the tests follow the
 * activity's own coordinates.
 */
package com.belnera.entertainingtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

	/** Starts the activity that the manifest names for MAIN / LAUNCHER, as a launcher does. */
	private static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		// The manifest must declare exactly one MAIN/LAUNCHER activity, otherwise launch fails
		// here instead of starting the first match.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		main.setClassName(context, name);
		// setup() runs the activity through create, start, resume and visible, so its layout and
		// views exist before any test looks them up.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
	}

	/** Launched, with the window focused so that the board knows its size. */
	private static Activity focused() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		// Touches sent before this call are expected to match nothing, as
		// touchesMatchNothingOutsideTheSoughtRegionOrBeforeFocus checks.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** A second at a time: each redraw moves Robolectric's clock on by a frame, as a late tick would. */
	private static void tick(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// The clock reschedules itself, so each one-second idle lets it fire once. For
			// example, 3725 loops are 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Touches (down and up) the scaled centre of number's region on the board. */
	private static void touch(Activity game, int number) {
		// Row number - 1 holds that number's region, with startX, endX, startY and endY at indexes
		// 1 to 4. For number 1 these are 480, 583, 105 and 125.
		int[] row = ((int[][]) ReflectionHelpers.getField(game, "iCoorXY"))[number - 1];
		View board = game.findViewById(R.id.imageMain);
		// For number 1 the centre is (480 + 583) / 2 = 531.5 source pixels. On a 1230-pixel-wide
		// board that becomes 531.5 * 1230 / 615 = 1063.
		float x = (row[1] + row[2]) / 2f * board.getWidth() / 615f;
		// For number 1 the centre is (105 + 125) / 2 = 115 source pixels, scaled by the board
		// height over 517.
		float y = (row[3] + row[4]) / 2f * board.getHeight() / 517f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up share one timestamp and meta state 0, so the board receives a single
			// instant tap.
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			board.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void launcherStartsGameMainAndTheClockTicks() throws Exception {
		Activity game = launch().get();
		assertTrue(game instanceof GameMain);
		assertTrue(game.findViewById(R.id.imageMain) instanceof ImageView);
		tick(1);
		// The time line reads H:MM:SS, so one second shows as 0:00:01.
		assertEquals("Current Time=0:00:01", text(game, R.id.txtTime));
	}

	@Test
	public void clockShowsHoursMinutesAndSeconds() throws Exception {
		Activity game = launch().get();
		tick(3725);
		assertEquals("Current Time=1:02:05", text(game, R.id.txtTime));
	}

	@Test
	public void touchingTheSoughtNumberMovesOn() throws Exception {
		Activity game = focused();
		View board = game.findViewById(R.id.imageMain);
		// Just inside the corner of number 1's region {480, 583, 105, 125}.
		float x = 481 * board.getWidth() / 615f, y = 106 * board.getHeight() / 517f;
		// Only a down event is sent, which is enough to advance from sought number 1 to 2.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals("Current Number=1", text(game, R.id.txtCurrentNumber));
		assertEquals("Looking for Number=2", text(game, R.id.txtNextNumber));
	}

	@Test
	public void touchesMatchNothingOutsideTheSoughtRegionOrBeforeFocus() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity game = controller.get();
		// This touch comes before focus and must not count. The touch on 2 below comes while 1 is
		// sought and must not count either, so the counters stay at 0 and 1.
		touch(game, 1);
		controller.windowFocusChanged(true);
		touch(game, 2);
		assertEquals("Current Number=0", text(game, R.id.txtCurrentNumber));
		assertEquals("Looking for Number=1", text(game, R.id.txtNextNumber));
	}

	@Test
	public void touchingOneToNinetyStopsTheClockAndShowsTheResult() throws Exception {
		Activity game = focused();
		// The last touch stops the clock at 7 seconds, and the later tick(5) must leave that text
		// unchanged.
		tick(7);
		for (int number = 1; number <= 90; number++) {
			touch(game, number);
		}
		String shown = text(game, R.id.txtTime);
		tick(5);
		assertEquals("Current Time=0:00:07", text(game, R.id.txtTime));
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(GameResult.class.getName(), result.getComponent().getClassName());
		// The result screen gets the exact time string shown at the finish as its TotalTime extra.
		assertEquals(shown, result.getStringExtra("TotalTime"));
		// The up event of the same touch lands on 90 too, and starts no second result screen.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	private static Dialog pressBack(Activity game) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backPausesTheClockUntilNoOrTheDialogIsCancelled() throws Exception {
		Activity game = launch().get();
		Dialog dialog = pressBack(game);
		assertTrue(dialog.isShowing());
		String paused = text(game, R.id.txtTime);
		// While the dialog shows, three seconds pass without the time text changing.
		tick(3);
		assertEquals(paused, text(game, R.id.txtTime));
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		tick(1);
		assertNotEquals(paused, text(game, R.id.txtTime));
		assertFalse(game.isFinishing());
		// Dismissing the dialog with back resumes the clock just as "no" does, as the next tick
		// shows.
		pressBack(game).onBackPressed();
		paused = text(game, R.id.txtTime);
		tick(1);
		assertNotEquals(paused, text(game, R.id.txtTime));
	}

	@Test
	public void backThenYesFinishesTheGame() throws Exception {
		Activity game = launch().get();
		pressBack(game).findViewById(R.id.btn_yes).performClick();
		assertTrue(game.isFinishing());
		// The clock's runnable no longer reschedules itself.
		tick(1);
		// A zero next scheduled time means the main looper has nothing queued, so no clock task
		// remains pending.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
