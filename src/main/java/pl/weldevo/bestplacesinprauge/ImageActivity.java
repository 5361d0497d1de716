/*
 * Shows one numbered photo at a time in landscape, with its title and description read from string
 * resources whose names are built from the number. Prev and next buttons cycle through the photos
 * and wrap around at either end. The static img_nr carries the chosen number in from MainActivity.
 * An info button toggles a text panel through informacje, addView adds a top banner, and
 * onReceiveAd pushes the panel below the loaded banner. The shared looping music is paused in
 * onPause and restarted, or recreated, in onResume, and the back key starts a new MainActivity.
 */
package pl.weldevo.bestplacesinprauge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
public class ImageActivity extends Activity implements AdListener{
	// Number of photos; showImg expects drawables and strings named img1 to img15, and the 15
	// thumbnails in MainActivity.upperImages line up with them.
	private static int ilosc_zdjec = 15;
	// 1-based number of the photo being shown; MainActivity writes it before starting this screen,
	// and the prev/next handlers keep it within 1..ilosc_zdjec.
	public static int img_nr = 1;
	private ImageView animal;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout animal_layout;
	private TextView buildingTitle_txt;
	private TextView buildingDescription_txt;
	private static boolean first_time = true;
	protected Button play;
	private Button next;
	private Button prev;
	protected Button information;
	// Currently decoded photo; showImg and onDestroy recycle it, so only one full-size bitmap is
	// held at a time.
	private Bitmap bm;
	private final String LOG = "pl.weldevo.bestplacesinnyc";
	private int sound_id;
	public static boolean auto;
	private Handler handler;
	private Context context;
	// Whether the info panel counts as shown; informacje flips it, and prev/next clear it because
	// they hide the panel.
	protected boolean jestInformacja = true;
	private Handler h;
	private InterstitialAd interstitial;
	private SharedPreferences appPrefs;
	boolean jest_grane = false;
	Handler myHandler = new Handler();
	protected Runnable runnable_animation;
	private boolean touched = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);

		context = getApplicationContext();
		animal = (ImageView) findViewById(R.id.animal);
		buildingTitle_txt = (TextView) findViewById(R.id.buildingTitle_txt);
		buildingDescription_txt = (TextView) findViewById(R.id.buildingDescription_txt);
		play = (Button) findViewById(R.id.play);
		next = (Button) findViewById(R.id.next);
		prev = (Button) findViewById(R.id.prev);
		animal_layout = (RelativeLayout) findViewById(R.id.animalLayout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Order matters: showImg fills the texts, addView attaches the banner, and this first
		// informacje call, with jestInformacja starting true, hides the panel and clears the flag,
		// so the screen opens with only the photo.
		showImg(img_nr);
		addView();
		informacje();

		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// informacje flips jestInformacja, so the icon chosen below shows the new state:
				// ion2 when the panel is now shown, i2 when it is hidden.
				informacje();
				
				if (jestInformacja) {
					play.setBackgroundResource(R.drawable.ion2);
				} else {
					play.setBackgroundResource(R.drawable.i2);
				}

			}
		});

		// Swaps in the pressed arrow image on every touch event; returning false lets the click
		// still fire, and the click handler then restores the normal image.
		next.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				next.setBackgroundResource(R.drawable.rightarrowon);
				return false;
			}
		});

		prev.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				prev.setBackgroundResource(R.drawable.leftarrowon);
				return false;
			}
		});

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing photo hides the info panel and resets its icon, which matches the
				// jestInformacja = false set at the end.
				animal_layout.setVisibility(View.GONE);
				play.setBackgroundResource(R.drawable.i2);
				// Wraps past the last photo: with 15 photos, 15 becomes 16, which is above the
				// count, so it resets to 1.
				img_nr++;
				if (img_nr > ilosc_zdjec) {
					img_nr = 1;
				}
				showImg(img_nr);
				next.setBackgroundResource(R.drawable.rightarrow);
				jestInformacja = false;
			}
		});

		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animal_layout.setVisibility(View.GONE);
				play.setBackgroundResource(R.drawable.i2);
				// Wraps before the first photo: 1 becomes 0 and jumps to ilosc_zdjec, which is 15.
				img_nr--;
				if (img_nr <= 0) {
					img_nr = ilosc_zdjec;
				}
				showImg(img_nr);
				prev.setBackgroundResource(R.drawable.leftarrow);
				jestInformacja = false;
			}
		});
	}

	// Toggles the panel on jestInformacja and then inverts the flag. Showing uses a zero-length,
	// zero-distance animation, so the panel simply appears. Hiding sets it GONE and runs a
	// two-second slide down by its own height, and the end listener keeps it GONE afterwards.
	private void informacje() {
		Log.e(LOG, "wchodze do informacje");
		if (!jestInformacja) {
			Log.e(LOG, "wchodze do if");
			animal_layout.setVisibility(View.VISIBLE);
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					animal_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					animal_layout.setVisibility(View.VISIBLE);

				}
			});

			anim.setDuration(0);
			anim.setInterpolator(new AccelerateInterpolator(1));
			animal_layout.startAnimation(anim);
			jestInformacja = true;

		} else {
			animal_layout.setVisibility(View.GONE);
			Log.e(LOG, "wchodze do else");
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
					animal_layout.getHeight());
			anim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					animal_layout.setVisibility(View.GONE);
				}
			});

			anim.setDuration(2000);
			anim.setInterpolator(new AccelerateInterpolator(1));
			animal_layout.startAnimation(anim);
			jestInformacja = false;

		}
	}

	// MainActivity finishes itself when it opens this screen, so back starts a new MainActivity
	// instead of returning to an old one, and then finishes this screen.
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	// Picks the banner size from the screen width in pixels: under 900 gets BANNER, 900 to 1279
	// gets IAB_BANNER, and 1280 and above gets IAB_LEADERBOARD. The banner is aligned to the top
	// of the root layout and reports to this activity, so onReceiveAd can move the panel; the
	// request marks a fixed list of devices to receive test ads.
	private void addView() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		AdView adView;

		if (width < 900) {

			adView = new AdView(this, AdSize.BANNER,
					"ca-app-pub-0000000000000000/0000000001");

		} else {
			if (width < 1280) {

				adView = new AdView(this, AdSize.IAB_BANNER,
						"ca-app-pub-0000000000000000/0000000001");

			} else {

				adView = new AdView(this, AdSize.IAB_LEADERBOARD,
						"ca-app-pub-0000000000000000/0000000001");

			}
		}
		adView.setAdListener(this);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rootRealtiveLayout);
		layout.addView(adView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, adView.getId());
		adView.setLayoutParams(layoutParams);

		AdRequest ad = new AdRequest();
		ad.addTestDevice("C68125F0A13B9557C6B8D7D5C2C6AC83");

		ad.addTestDevice("9490EF26467460DB746E9FFE1C8975E2");

		ad.addTestDevice("D099A5D5FEB32794B0A2D096C965D6A6");

		ad.addTestDevice("4DC9F90E4B02A1605F98E99DCA827541");

		ad.addTestDevice("384C2505A3D358928986BC44B0B89C6F");

		ad.addTestDevice("D7165ED6B7DC7573D0445A09AE889613");

		ad.addTestDevice("E62409CE05D3E82499A273EA760CF4B0");
		adView.loadAd(ad);

	}

	private void showImg(int nr) {

		// Resources are found by built names: nr 3 loads drawable img3 and the strings img3
		// (title) and img3_opis (description).
		int id = getResources().getIdentifier("img" + nr, "drawable",
				getPackageName());
		// The view lets go of the old bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		if (bm != null) {

			animal.setImageBitmap(null);

			bm.recycle();

		}
		bm = null;
		bm = BitmapFactory.decodeResource(getResources(), id);

		// Compares aspect ratios to choose the scaling. On a 1280x800 screen (1.6), a 1024x768
		// photo (1.33) is narrower and is shown whole and centred with FIT_CENTER. A 2000x800
		// photo (2.5) is wider and uses FIT_END, which pushes it to the bottom edge.
		float bm_ratio = (float) bm.getWidth() / bm.getHeight();
		float scr_ratio = (float) screenWidth / screenHeight;
		if (scr_ratio >= bm_ratio) {
			animal.setScaleType(ScaleType.FIT_CENTER);
		} else {
			animal.setScaleType(ScaleType.FIT_END);
		}
		animal.setImageBitmap(bm);
		

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getRealSize exists only above API 16 and counts system decorations; older versions fall
		// back to getHeight/getWidth. The results go into the width and height fields.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			display.getRealSize(size);
			height = size.y;
			width = size.x;
 
		} else {
			height = display.getHeight();
			width = display.getWidth();

		}
		Log.e(LOG, Integer.toString(height));
		Log.e(LOG, Integer.toString(height));

		id = getResources().getIdentifier("img" + nr, "string", getPackageName());
		buildingTitle_txt.setText(getResources().getString(id));
		int id2 = getResources().getIdentifier("img" + nr + "_opis", "string",
				getPackageName());
		buildingDescription_txt.setText(getResources().getString(id2));

	}

	// Opening the menu starts SettingsActivity; returning false means no options menu is shown.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		Intent openStartingPoint = new Intent(this, SettingsActivity.class);
		startActivity(openStartingPoint);
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	// Once the banner loads, moves the info panel below it. Widths under 1280 allow 60 dp, which
	// covers the 50 dp BANNER and the 60 dp IAB_BANNER; wider screens allow 90 dp for the
	// leaderboard. Five extra pixels leave a small gap.
	@Override
	public void onReceiveAd(Ad arg0) {
		int ad_h;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		if (width < 1280) {

			ad_h = 60;

		} else {

			ad_h = 90;

		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animal_layout
				.getLayoutParams();

		layoutParams.topMargin = dpToPx(ad_h) + 5;
		animal_layout.setLayoutParams(layoutParams);

	}

	// Converts dp to pixels using the horizontal physical dpi over the 160 baseline; at an xdpi of
	// 320, 60 dp gives round(60 * 2.0) = 120 px.
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = Math.round(dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}
	protected int width;
	protected int height;
	@Override
	protected void onDestroy() {
		// Frees the bitmap memory when the screen is destroyed; clearing the field prevents a
		// second recycle.
		if (bm != null) {
			bm.recycle();
			bm = null;

		}
		

		super.onDestroy();
	}

	
	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The music player is shared with MainActivity, which creates it, or onResume when only this
		// screen was restored in a new process. It is paused while this screen is hidden and
		// restarted in onResume.
		MainActivity.player.pause();
		// Also resets all three buttons to their unpressed images, so an arrow lit by a touch that
		// never became a click does not stay lit.
		jest_grane = false;
		next.setBackgroundResource(R.drawable.rightarrow);
		play.setBackgroundResource(R.drawable.i2);
		prev.setBackgroundResource(R.drawable.leftarrow);

		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Created the same way as MainActivity.playSound does it: the stored vol of 0..100 becomes
		// a 0..1 gain, so 50 gives 0.5 on both channels.
		if (MainActivity.player == null) {
			int vol = appPrefs.getInt("vol", 100);
			MainActivity.player = MediaPlayer.create(getApplicationContext(), R.raw.podklad);
			MainActivity.player.setVolume(vol / 100.0f, vol / 100.0f);
			MainActivity.player.setLooping(true);
		}
		MainActivity.player.start();

	}

}
