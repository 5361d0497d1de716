/*
 * Base of the Robolectric tests. The helpers drive the app through its real entry points: the
 * launcher intent, a click on a gallery frame and the menu key. They then read back what
 * Robolectric records, such as started intents, the resource ids behind drawables and the info log
 * lines. startGallery comes first in every flow, since openPhoto needs the MainActivity it
 * returns.
 */
package pl.weldevo.bestplacesinprauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

// Starts the app as the launcher does, from a fresh process: the statics that outlive an activity
// are reset, and the host's media decoder is set up so that MediaPlayer.create works.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// MediaInfo(500, 0) gives every data source a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Robolectric runs all tests in one JVM, so without this a player or a photo number would
		// carry over from the previous test.
		MainActivity.player = null;
		ImageActivity.img_nr = 1;
	}

	protected ActivityController<MainActivity> startGallery() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher entry really is MainActivity before building the
		// activity from that intent.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so the gallery is fully on
		// screen when it returns.
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	// Clicks the frame over thumbnail n in the gallery, as a finger would, and starts the photo
	// screen that it asks for.
	protected static ActivityController<ImageActivity> openPhoto(MainActivity main, int n) {
		LinearLayout upper = (LinearLayout) main.findViewById(R.id.UpperLinearLayout);
		((RelativeLayout) upper.getChildAt(n - 1)).getChildAt(1).performClick();
		// Opening a photo finishes the gallery. Robolectric only records the requested intent, so
		// the photo screen is built here from that intent.
		assertTrue(main.isFinishing());
		return Robolectric.buildActivity(ImageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	protected static void pressMenuKey(android.app.Activity activity) {
		// Sent through the decor view, as a hardware key would arrive, instead of calling the
		// activity's key handler directly.
		activity.getWindow().getDecorView()
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
	}

	protected static int drawableId(Drawable drawable) {
		// Returns the id of the resource the drawable was loaded from, so tests compare ids
		// instead of pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Keeps only INFO lines, the level the ad and analytics classes log at, in the order
			// they were written.
			if (item.type == Log.INFO) {
				messages.add(item.msg);
			}
		}
		return messages;
	}
}
