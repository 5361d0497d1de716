/*
 * Landing screen in landscape: a sideways row of framed thumbnails, each opening ImageActivity on
 * the matching photo, plus a top banner and interstitial ads. onCreate builds the ads, then the
 * row, then the shared music player. onResume and onPause start and pause that player, so
 * playSound must run before the first onResume. Choosing a photo writes ImageActivity.img_nr and
 * finishes this screen, and back here opens a dialog to exit, cancel or rate the app.
 */
package pl.weldevo.bestplacesinprauge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements AdListener {

	private Context context;
	/**
	 * Fraction of screen height used for each thumbnail frame's height; the frame's width is 1.2
	 * times that height.
	 */
	public static final float WYSOKOSC_KLATKI = 0.43f;
	/**
	 * Shared with ImageActivity and created once by playSound, or by ImageActivity.onResume when
	 * only that screen was restored in a new process, so the music carries on across screens and
	 * activity restarts.
	 */
	public static MediaPlayer player = null;
	public static boolean isSelfAction = false;
	private SharedPreferences appPrefs;
	public InterstitialAd interstitial;
	LinearLayout upperLinearLayout;
	LinearLayout lowerLinearLayout;

	/**
	 * Thumbnail drawables in photo order; index i opens photo i + 1, and these 15 entries line up
	 * with the 15 photos ImageActivity cycles through.
	 */
	int[] upperImages = { R.drawable.img_small1, R.drawable.img_small2,
			R.drawable.img_small3, R.drawable.img_small4,
			R.drawable.img_small5, R.drawable.img_small6,
			R.drawable.img_small7, R.drawable.img_small8,
			R.drawable.img_small9, R.drawable.img_small10,
			R.drawable.img_small11, R.drawable.img_small12,
			R.drawable.img_small13, R.drawable.img_small14,
			R.drawable.img_small15 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		context = getApplicationContext();
		addView();
		setUpScreen();
		
		// Preferences must be loaded before playSound, which reads the stored volume from them.
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		playSound();
		
	}

	private void setUpScreen() {
		// Set up images
		upperLinearLayout = (LinearLayout) findViewById(R.id.UpperLinearLayout);
		// Sizes come from screen height: at 800 px, frames are (int)(800 * 0.43 * 1.2) = 412 by
		// 344 px, and photos are 328 by 249 px centred inside. Every item reuses these same two
		// LayoutParams objects.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		LinearLayout.LayoutParams layoutParamsRamka = new LinearLayout.LayoutParams(
				(int) (screenHeight * WYSOKOSC_KLATKI * 1.2), (int) (screenHeight * WYSOKOSC_KLATKI));
		RelativeLayout.LayoutParams layoutParamsZdjecie = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.41f), (int) (screenHeight * 0.312f));
		layoutParamsZdjecie.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		for (int i = 0; i < upperImages.length; i++) {
			
			RelativeLayout relativeLayout = new RelativeLayout(this);
			
			relativeLayout.setLayoutParams(layoutParamsRamka);
			
			
			
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParamsZdjecie);
			imageView.setImageResource(upperImages[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			relativeLayout.addView(imageView);
			
			
			// The frame overlay is added after the photo, so it draws on top and gets the taps;
			// that is why the click listener is on it.
			ImageView imageView1 = new ImageView(this);
			imageView1.setLayoutParams(layoutParamsRamka);
			
			imageView1.setImageResource(R.drawable.plastik2);
			
			relativeLayout.addView(imageView1);
			
			
			imageView1.setClickable(true);
			// finalI lets the listener capture the loop index; adding 1 turns the 0-based index
			// into ImageActivity's 1-based photo number.
			final int finalI = i;
			imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageActivity.img_nr = finalI+1;
					openImageActivity();
				}
			});
			upperLinearLayout.addView(relativeLayout);
			
		}

	}



	/**
	 * Finishes this screen after starting ImageActivity, so it is not kept underneath;
	 * ImageActivity's back handler starts a new one.
	 */
	private void openImageActivity() {
		Intent openStartingPoint = new Intent(this, ImageActivity.class);
		startActivity(openStartingPoint);
		finish();
	}

	/**
	 * Chooses the banner with the same width thresholds as ImageActivity.addView. It also loads an
	 * interstitial, which onReceiveAd shows as soon as that ad arrives.
	 */
	private void addView() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		AdView adView;
		if (width < 900) {
			adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000001");

		} else {
			if (width < 1280) {
				adView = new AdView(this, AdSize.IAB_BANNER, "ca-app-pub-0000000000000000/0000000001");

			} else {

				adView = new AdView(this, AdSize.IAB_LEADERBOARD, "ca-app-pub-0000000000000000/0000000001");

			}
		}
		adView.setAdListener(this);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rootRealtiveLayout);
		layout.addView(adView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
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

		interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000002");
		AdRequest ad1 = new AdRequest();
		ad1.addTestDevice("C68125F0A13B9557C6B8D7D5C2C6AC83");

		ad1.addTestDevice("9490EF26467460DB746E9FFE1C8975E2");

		ad1.addTestDevice("D099A5D5FEB32794B0A2D096C965D6A6");

		ad1.addTestDevice("4DC9F90E4B02A1605F98E99DCA827541");

		ad1.addTestDevice("384C2505A3D358928986BC44B0B89C6F");

		ad1.addTestDevice("D7165ED6B7DC7573D0445A09AE889613");

		ad1.addTestDevice("E62409CE05D3E82499A273EA760CF4B0");
		interstitial.loadAd(ad1);

		interstitial.setAdListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		Intent openStartingPoint = new Intent(this, SettingsActivity.class);
		startActivity(openStartingPoint);
		return false;
	}
	

	private void MenuExit() {

		// Each back press loads a new interstitial with its own ad unit and replaces the field, so
		// onReceiveAd's reference check matches this one and shows it once loaded. The dialog
		// appears right away.
		interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000003");
		AdRequest ad1 = new AdRequest();
		ad1.addTestDevice("C68125F0A13B9557C6B8D7D5C2C6AC83");

		ad1.addTestDevice("9490EF26467460DB746E9FFE1C8975E2");

		ad1.addTestDevice("D099A5D5FEB32794B0A2D096C965D6A6");

		ad1.addTestDevice("4DC9F90E4B02A1605F98E99DCA827541");

		ad1.addTestDevice("384C2505A3D358928986BC44B0B89C6F");

		ad1.addTestDevice("D7165ED6B7DC7573D0445A09AE889613");

		ad1.addTestDevice("E62409CE05D3E82499A273EA760CF4B0");
		interstitial.loadAd(ad1);

		interstitial.setAdListener(this);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.menu_exit_title));
		dlg.setMessage(getString(R.string.menu_exit));
		dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// OK finishes only this activity.
				MainActivity.this.finish();

			}
		});

		dlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dlg.setNeutralButton(getString(R.string.rate_me), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int i) {
				// Opens the store details page for the package named in rate_package; if no app
				// handles market links, startActivity throws and a short toast is shown instead.
				String url = "market://details?id=" + getString(R.string.rate_package);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				intent.setData(u);
				try {
					startActivity(intent);

				} catch (Exception e) {

					Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
				}

			}
		});
		dlg.show();

	}

	@Override
	protected void onResume() {
		// onCreate's playSound runs before the first onResume, so player is already set here.
		player.start();

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		MenuExit();
	}

	@Override
	protected void onPause() {
		player.pause();

		super.onPause();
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

	@Override
	public void onReceiveAd(Ad arg0) {
		// Banner ads report here too; only the interstitial is shown, chosen by comparing
		// references.
		if (arg0 == interstitial)
			interstitial.show();

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	/**
	 * Creates the shared player only once, so later calls, such as when ImageActivity's back key
	 * recreates this screen, leave the running track and its volume alone. The raw track is looked
	 * up by name, and a stored vol of 80 gives a gain of 0.8.
	 */
	private void playSound() {

		int vol = appPrefs.getInt("vol", 100);
		int id = getResources().getIdentifier("podklad", "raw", getPackageName());
		if (player == null) {
			Log.v("asd", "create mediaplayer");
			player = MediaPlayer.create(getApplicationContext(), id);

			player.setVolume(vol / 100.0f, vol / 100.0f);
			player.setLooping(true);
		}

	}
}
