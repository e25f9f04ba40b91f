/*
 * Base for Robolectric tests that boot the app the way Android does and then drive its screens.
 * start runs SplashActivity, advances the main looper by 2 s, checks that the splash finished and
 * asked for MainNavigationActivity, then builds that activity from the same intent. The controller
 * and activity fields are set by start and read by every helper, so each test calls start first.
 * The helpers idle the main looper after acting, so posted work such as fragment transactions
 * finishes before the assertions run.
 */
package com.prinelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.activity.SplashActivity;

import feeds.FeedServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android does and drives its screens; the feeds come from feeds.FeedServer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public abstract class AppTestBase {

	// Kept so that tests can drive the lifecycle themselves, for example pause, resume or destroy.
	protected ActivityController<MainNavigationActivity> controller;
	protected MainNavigationActivity activity;

	@BeforeClass
	public static void startFeeds() throws IOException {
		FeedServer.start();
	}

	/** Launches SplashActivity, waits out its 2 s and opens the main screen it asks for. */
	protected MainNavigationActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The main looper is paused, so the splash's delayed work only runs when its clock is
		// advanced past it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
		// Building from the splash's own intent keeps any extras the splash put on it.
		controller = Robolectric.buildActivity(MainNavigationActivity.class, next).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// The loop has a 20 s deadline, and fail throws an AssertionError that ends it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs callbacks that background threads posted to the main looper, and the
			// sleep gives those threads time to finish.
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// This last idle runs anything posted by the step that made the condition true.
		idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		// The cast is unchecked, so a wrong view type only fails where the caller assigns the
		// result.
		return (T) activity.findViewById(id);
	}

	protected void tab(int index) {
		// Idling afterwards lets the tab's fragment transaction commit before shown() reads it.
		activity.setCurrentTab(index);
		idle();
	}

	protected Fragment shown() {
		// realtabcontent is the container that holds the current tab's fragment.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Fills the required fields on the Search tab, presses Search and waits for the search to end. */
	protected void search(String keyword, String city, String state) {
		((EditText) view(R.id.query_search)).setText(keyword);
		((EditText) view(R.id.city_search)).setText(city);
		((EditText) view(R.id.state_search)).setText(state);
		view(R.id.search_button).performClick();
		// A ProgressDialog means the search actually started. Anything else, such as the
		// missing-field alert, has nothing to wait for.
		Dialog progress = ShadowDialog.getLatestDialog();
		if (progress instanceof ProgressDialog) {
			waitFor(() -> !progress.isShowing());
		}
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	protected View row(int listId, int position) {
		ListView list = view(listId);
		// The helper builds a fresh row from the adapter, so it works without the list having laid
		// out any children.
		return list.getAdapter().getView(position, null, list);
	}

	protected void tapRow(int listId, int position) {
		ListView list = view(listId);
		// The position also serves as the row id.
		list.performItemClick(row(listId, position), position, position);
		idle();
	}
}
