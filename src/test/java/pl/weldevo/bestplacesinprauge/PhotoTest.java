/*
 * Tests the photo screen opened from a gallery frame. It checks that photo n shows drawable img<n>
 * with strings img<n> and img<n>_opis, that the arrows step and wrap through 15 photos, and that
 * the info button toggles the description panel. It also covers back, the menu key, the panel's
 * margin below the banner and music that follows this screen, even after the process dies.
 * assertShows finds resources by those names, so each photo needs a drawable and both strings.
 */
package pl.weldevo.bestplacesinprauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PhotoTest extends AppTest {

	private ActivityController<ImageActivity> openPhoto(int n) {
		return openPhoto(startGallery().get(), n);
	}

	private void assertShows(ImageActivity photo, int n) {
		// getIdentifier resolves the name at run time, so n maps to img1..img15 without a table.
		int drawable = photo.getResources().getIdentifier("img" + n, "drawable", photo.getPackageName());
		ImageView animal = (ImageView) photo.findViewById(R.id.animal);
		// The photo is compared by pixels against a fresh decode of the same resource, not by
		// resource id.
		assertTrue(((BitmapDrawable) animal.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(photo.getResources(), drawable)));
		assertEquals(string(photo, "img" + n), text(photo, R.id.buildingTitle_txt));
		assertEquals(string(photo, "img" + n + "_opis"), text(photo, R.id.buildingDescription_txt));
	}

	private static String string(ImageActivity photo, String name) {
		return photo.getString(photo.getResources().getIdentifier(name, "string", photo.getPackageName()));
	}

	private static String text(ImageActivity photo, int id) {
		return ((TextView) photo.findViewById(id)).getText().toString();
	}

	private static View panel(ImageActivity photo) {
		return photo.findViewById(R.id.animalLayout);
	}

	private static int background(ImageActivity photo, int id) {
		return drawableId(photo.findViewById(id).getBackground());
	}

	// A finger on the arrow, then the click that its lifting makes.
	private static void press(ImageActivity photo, int id) {
		View arrow = photo.findViewById(id);
		long now = SystemClock.uptimeMillis();
		arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The down event alone must switch the arrow to its "on" background, before any click.
		assertEquals(id == R.id.next ? R.drawable.rightarrowon : R.drawable.leftarrowon, background(photo, id));
		// performClick takes the place of the lifting finger, and no ACTION_UP is sent. Any return
		// to the normal arrow background therefore comes from the click, which step checks.
		arrow.performClick();
	}

	@Test
	public void aFrameOpensItsPhotoWithTitleAndDescription() {
		// Checks both ends of the range and two frames in between.
		for (int n : new int[] { 1, 6, 11, 15 }) {
			assertShows(openPhoto(n).get(), n);
		}
	}

	// With the panel shown, presses the arrow: photo n follows, the panel hides and both buttons
	// get their normal look back.
	private void step(ImageActivity photo, int arrow, int normal, int n) {
		// The panel is shown first, so the step must also hide it.
		photo.findViewById(R.id.play).performClick();
		press(photo, arrow);
		assertShows(photo, n);
		assertEquals(View.GONE, panel(photo).getVisibility());
		assertEquals(R.drawable.i2, background(photo, R.id.play));
		assertEquals(normal, background(photo, arrow));
	}

	@Test
	public void nextAndPreviousStepThroughThePhotosAndResetThePanel() {
		// Starting at 14, next reaches the last photo without wrapping, and prev returns to 14.
		ImageActivity photo = openPhoto(14).get();
		step(photo, R.id.next, R.drawable.rightarrow, 15);
		step(photo, R.id.prev, R.drawable.leftarrow, 14);
	}

	@Test
	public void nextWrapsFromTheLastPhotoAndPreviousFromTheFirst() {
		ImageActivity photo = openPhoto(15).get();
		// From 15, next wraps to 1. From 1, prev wraps back to 15. press also checks each arrow's
		// "on" look.
		press(photo, R.id.next);
		assertShows(photo, 1);
		press(photo, R.id.prev);
		assertShows(photo, 15);
	}

	@Test
	public void infoShowsThePanelAndASecondPressHidesIt() {
		ImageActivity photo = openPhoto(3).get();
		Button info = (Button) photo.findViewById(R.id.play);
		assertEquals(View.GONE, panel(photo).getVisibility());

		info.performClick();
		assertEquals(View.VISIBLE, panel(photo).getVisibility());
		// The info button's background is ion2 while the panel is visible and i2 while it is gone.
		assertEquals(R.drawable.ion2, background(photo, R.id.play));

		info.performClick();
		assertEquals(View.GONE, panel(photo).getVisibility());
		assertEquals(R.drawable.i2, background(photo, R.id.play));
	}

	@Test
	public void backStartsANewGalleryAndClosesThePhoto() {
		ImageActivity photo = openPhoto(2).get();
		photo.onBackPressed();

		// The gallery finished when the photo opened, so back starts a new MainActivity and
		// finishes this screen.
		Intent gallery = shadowOf(photo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), gallery.getComponent().getClassName());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void menuKeyOpensSettings() {
		ImageActivity photo = openPhoto(2).get();
		pressMenuKey(photo);

		Intent settings = shadowOf(photo).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
	}

	@Test
	public void theBannerPushesThePanelBelowItByScreenWidth() {
		ImageActivity narrow = openPhoto(2).get();
		// The top margin is 60 dp plus 5 px on the default screen and 90 dp plus 5 px at 1280 dp
		// wide. These are the heights of IAB_BANNER and IAB_LEADERBOARD in AdSize.
		assertEquals(narrow.dpToPx(60) + 5, ((RelativeLayout.LayoutParams) panel(narrow).getLayoutParams()).topMargin);

		// The qualifiers apply to activities built after this call, so the narrow screen keeps its
		// values.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
		ImageActivity wide = openPhoto(2).get();
		assertEquals(wide.dpToPx(90) + 5, ((RelativeLayout.LayoutParams) panel(wide).getLayoutParams()).topMargin);
	}

	@Test
	public void musicPausesAndResumesWithThePhotoScreen() {
		ActivityController<ImageActivity> photo = openPhoto(4);
		// The gallery has finished, yet the static player still plays under the photo screen.
		assertTrue(MainActivity.player.isPlaying());

		photo.pause();
		assertFalse(MainActivity.player.isPlaying());
		photo.resume();
		assertTrue(MainActivity.player.isPlaying());

		// The process is killed while the photo screen is hidden, and only that screen is restored.
		Bundle saved = new Bundle();
		// State is saved before stop, as the framework does for a hidden screen. Clearing the
		// player then acts as the new process.
		photo.pause().saveInstanceState(saved).stop();
		MainActivity.player = null;
		// Rebuilt from the same intent with the saved state, the screen must create and start a
		// player on its own, since no gallery runs.
		Robolectric.buildActivity(ImageActivity.class, photo.getIntent()).setup(saved);
		assertTrue(MainActivity.player.isPlaying());
	}
}
