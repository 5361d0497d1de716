/*
 * Shows a seek bar for the music volume that starts at the stored value (100 when none is stored).
 * Every change is committed to the "settings" preferences and applied to the player that
 * MainActivity holds, if there is one.
 */
package pl.weldevo.bestplacesinprauge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

// Music volume, 0 to 100, stored as "vol" in the preferences that MainActivity.playSound reads.
public class SettingsActivity extends Activity {

	private SharedPreferences appPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);

		SeekBar volume = (SeekBar) findViewById(R.id.volume);
		volume.setProgress(appPrefs.getInt("vol", 100));
		// The listener is set after the first setProgress, so showing the stored value neither
		// writes it back nor touches the player. fromUser is ignored, so changes made from code
		// are stored and applied too.
		volume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int vol, boolean fromUser) {
				appPrefs.edit().putInt("vol", vol).commit();
				// playSound creates the player only once per process, so the change is applied
				// here at once. When only this screen was restored in a new process there is no
				// player yet, and the one created later reads the stored value.
				if (MainActivity.player != null) {
					// Progress maps to MediaPlayer's 0.0 to 1.0 gain, the same on both channels:
					// 40 gives 0.4f.
					MainActivity.player.setVolume(vol / 100.0f, vol / 100.0f);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
