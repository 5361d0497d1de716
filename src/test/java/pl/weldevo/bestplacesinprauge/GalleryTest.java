/*
 * Tests the gallery started from the launcher: its fifteen frames and banner, the interstitial ads
 * and the exit dialog with its three buttons. It also covers the looping music and its stored
 * volume, the path from the menu key to the settings screen, and the analytics start and stop
 * calls of both screens. Ad and analytics checks compare the exact, ordered info log lines, so an
 * extra load or show fails them.
 */
package pl.weldevo.bestplacesinprauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends AppTest {

	@Test
	public void launcherShowsFifteenFramesTheBannerAndPlaysMusic() {
		MainActivity main = startGallery().get();

		LinearLayout upper = (LinearLayout) main.findViewById(R.id.UpperLinearLayout);
		assertEquals(15, upper.getChildCount());
		int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
		for (int i = 0; i < 15; i++) {
			RelativeLayout frame = (RelativeLayout) upper.getChildAt(i);
			// Frames are sized from the screen height: WYSOKOSC_KLATKI of it tall and 1.2 times
			// that wide, each cast to int once. The test repeats this arithmetic instead of fixing
			// pixel values.
			assertEquals((int) (screenHeight * MainActivity.WYSOKOSC_KLATKI * 1.2), frame.getLayoutParams().width);
			assertEquals((int) (screenHeight * MainActivity.WYSOKOSC_KLATKI), frame.getLayoutParams().height);
			// Child 0 holds the thumbnail, in upperImages order, and child 1 holds the same
			// plastik2 overlay on every frame.
			assertEquals(main.upperImages[i], drawableId(((ImageView) frame.getChildAt(0)).getDrawable()));
			assertEquals(R.drawable.plastik2, drawableId(((ImageView) frame.getChildAt(1)).getDrawable()));
		}
		RelativeLayout root = (RelativeLayout) main.findViewById(R.id.rootRealtiveLayout);
		// The banner must be the last child added to the root layout.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
		assertTrue(MainActivity.player.isPlaying());
		assertTrue(MainActivity.player.isLooping());
	}

	@Test
	public void onlyTheInterstitialLoadedAtStartIsShown() {
		startGallery();

		// Exactly two lines are expected: one load of the unit ending 0002 with 7 test devices,
		// and one show. The unit ending 0003 is loaded only from the back dialog.
		assertEquals(Arrays.asList("interstitial ca-app-pub-0000000000000000/0000000002 loaded, test devices: 7",
				"interstitial ca-app-pub-0000000000000000/0000000002 shown"), logs("InterstitialAd"));
	}

	private AlertDialog pressBack(MainActivity main) {
		main.onBackPressed();
		// This is the latest dialog Robolectric saw shown, so each call returns the dialog this
		// back press opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// An AlertDialog button runs its handler through a message posted to the main looper, so
		// the looper is idled before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backOpensTheExitDialogAndLoadsAFreshInterstitial() {
		MainActivity main = startGallery().get();
		AlertDialog dialog = pressBack(main);

		assertEquals(main.getString(R.string.menu_exit_title), shadowOf(dialog).getTitle());
		assertEquals(main.getString(R.string.menu_exit), shadowOf(dialog).getMessage());
		// Pressing back loads a second interstitial, unit ending 0003, before any button is
		// chosen.
		assertTrue(logs("InterstitialAd").contains("interstitial ca-app-pub-0000000000000000/0000000003 loaded, test devices: 7"));

		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		// The negative click dismissed the first dialog, so a second back press is needed to reach
		// the positive button.
		click(pressBack(main), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateMeOpensTheStoreLink() {
		MainActivity main = startGallery().get();
		click(pressBack(main), DialogInterface.BUTTON_NEUTRAL);

		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=pl.weldevo.bestplacesinprauge", store.getDataString());
	}

	@Test
	public void rateMeWithoutAStoreShowsAToast() {
		MainActivity main = startGallery().get();
		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// handles the intent, as on a device without a store. The rate button must catch it and
		// show the toast.
		shadowOf(app).checkActivities(true);
		click(pressBack(main), DialogInterface.BUTTON_NEUTRAL);

		assertEquals(main.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void musicPlaysAtFullVolumeAndPausesWithTheGallery() {
		ActivityController<MainActivity> gallery = startGallery();
		// With nothing stored, the volume is the default 100 / 100 = 1.0.
		assertEquals(1.0f, shadowOf(MainActivity.player).getLeftVolume(), 0.001f);

		gallery.pause();
		assertFalse(MainActivity.player.isPlaying());
		gallery.resume();
		assertTrue(MainActivity.player.isPlaying());
	}

	@Test
	public void musicPlaysAtTheStoredVolume() {
		// Stored before the gallery starts, so the player is created at 50 / 100 = 0.5.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("vol", 50).commit();
		startGallery();

		assertEquals(0.5f, shadowOf(MainActivity.player).getLeftVolume(), 0.001f);
	}

	@Test
	public void settingsFromTheMenuKeyChangeTheVolumeAtOnceAndForTheNextStart() {
		// 30 is stored so that the seek bar's starting value visibly differs from the default of
		// 100.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("vol", 30).commit();
		MainActivity main = startGallery().get();
		pressMenuKey(main);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric records but does not launch the intent, so the settings screen is built from
		// it.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		SeekBar volume = (SeekBar) settings.findViewById(R.id.volume);
		assertEquals(30, volume.getProgress());

		// setProgress from code runs onProgressChanged just like a drag, storing 40 and setting
		// the live player to 0.4.
		volume.setProgress(40);
		assertEquals(40, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("vol", 100));
		assertEquals(0.4f, shadowOf(MainActivity.player).getLeftVolume(), 0.001f);

		// A new process in which only Settings is restored: the next player takes the stored value.
		MainActivity.player = null;
		// With no player, moving the bar to 50 only stores it. The gallery started afterwards
		// reads 50 and plays at 0.5.
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((SeekBar) settings.findViewById(R.id.volume)).setProgress(50);
		startGallery();
		assertEquals(0.5f, shadowOf(MainActivity.player).getLeftVolume(), 0.001f);
	}

	@Test
	public void eachScreenTellsAnalyticsWhenItStartsAndStops() {
		ActivityController<MainActivity> gallery = startGallery();
		ActivityController<ImageActivity> photo = openPhoto(gallery.get(), 1);
		gallery.pause().stop();
		photo.pause().stop();

		// Both starts come before both stops: the gallery starts during setup and the photo when
		// it is built, then the stops follow the order of the stop() calls.
		assertEquals(Arrays.asList("activityStart MainActivity", "activityStart ImageActivity",
				"activityStop MainActivity", "activityStop ImageActivity"), logs("EasyTracker"));
	}
}
