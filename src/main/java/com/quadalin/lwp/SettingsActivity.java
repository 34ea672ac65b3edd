/*
 * Shows the wallpaper's preference screen from R.xml.settings and makes its save row ask the
 * renderer for a picture.
 */
package com.quadalin.lwp;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.quadalin.siliconeflow.R;

/**
 * The wallpaper's settings. The stored values are read by WallpaperService; the row classes read
 * the selectors below, which are chosen before the rows are made.
 */
public class SettingsActivity extends PreferenceActivity {
	/**
	 * Each selector is drawn again in onCreate. Because nextInt's bound is exclusive, OtherAppsMG2
	 * and OtherAppsMG3 take 0 or 1, OtherAppsMG4 takes 0 to 2 and OtherAppsSG2 takes 0 to 8.
	 */
	public static int OtherAppsMG2 = 0;
	public static int OtherAppsMG3 = 0;
	public static int OtherAppsMG4 = 0;
	public static int OtherAppsSG2 = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OtherAppsMG2 = OtherAppsSG1.random.nextInt(2);
		OtherAppsMG3 = OtherAppsSG1.random.nextInt(2);
		OtherAppsMG4 = OtherAppsSG1.random.nextInt(3);
		OtherAppsSG2 = OtherAppsSG1.random.nextInt(9);
		addPreferencesFromResource(R.xml.settings);
		findPreference("save").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The renderer saves the picture after its next frame.
				GLRenderer.SaveFile = true;
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
