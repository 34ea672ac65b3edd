/*
 * Robolectric tests of the settings screen. They check that it lists its rows, that each selector
 * value picks one distinct row layout, that changed settings reach the wallpaper's statics and
 * renderer, and that the save and rate rows act. The selectors and GLRenderer.SaveFile are static,
 * so the tests set or reset them explicitly.
 */
package com.quadalin.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Clicks the list row whose preference has this key, going through the list view as a tap
	 * would. Fails with AssertionError if no row has that key.
	 */
	private static void click(SettingsActivity activity, String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int pos = 0; pos < adapter.getCount(); pos++) {
			if (key.equals(((Preference) adapter.getItem(pos)).getKey())) {
				list.performItemClick(adapter.getView(pos, null, list), pos, adapter.getItemId(pos));
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	@Test
	public void opensAndListsEveryRow() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		List<Class<?>> rows = new ArrayList<>();
		for (int pos = 0; pos < adapter.getCount(); pos++) {
			rows.add(adapter.getItem(pos).getClass());
			assertTrue(adapter.getView(pos, null, list) != null);
		}
		// There are twelve rows in all. The selector checks mirror the exclusive nextInt bounds in
		// onCreate.
		assertEquals(12, rows.size());
		assertTrue(rows.containsAll(Arrays.asList(OtherAppsSG1.class, OtherAppsSG2.class, OtherAppsMG2.class,
				OtherAppsMG3.class, OtherAppsMG4.class, RateButton.class)));
		assertTrue(SettingsActivity.OtherAppsMG2 >= 0 && SettingsActivity.OtherAppsMG2 <= 1);
		assertTrue(SettingsActivity.OtherAppsMG3 >= 0 && SettingsActivity.OtherAppsMG3 <= 1);
		assertTrue(SettingsActivity.OtherAppsMG4 >= 0 && SettingsActivity.OtherAppsMG4 <= 2);
		assertTrue(SettingsActivity.OtherAppsSG2 >= 0 && SettingsActivity.OtherAppsSG2 <= 8);
	}

	/**
	 * Calls each row class's own onCreateView, and anything not matched earlier is cast to
	 * OtherAppsMG4. A row that makes no view gives null; otherwise the view's background must be a
	 * ColorDrawable.
	 */
	private static Integer rowColor(Preference row, FrameLayout parent) {
		View view = row instanceof OtherAppsSG2 ? ((OtherAppsSG2) row).onCreateView(parent)
				: row instanceof OtherAppsMG2 ? ((OtherAppsMG2) row).onCreateView(parent)
				: row instanceof OtherAppsMG3 ? ((OtherAppsMG3) row).onCreateView(parent)
				: ((OtherAppsMG4) row).onCreateView(parent);
		return view == null ? null : ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void eachSelectorValueGivesItsLayoutAndOthersGiveNoRow() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		FrameLayout parent = new FrameLayout(activity);
		Preference sg2 = new OtherAppsSG2(activity, null);
		Preference[] shared = {new OtherAppsMG2(activity, null), new OtherAppsMG2(activity, null),
				new OtherAppsMG3(activity, null), new OtherAppsMG3(activity, null),
				new OtherAppsMG4(activity, null), new OtherAppsMG4(activity, null), new OtherAppsMG4(activity, null)};
		int[] sharedValues = {0, 1, 0, 1, 0, 1, 2};
		HashSet<Integer> colors = new HashSet<>();
		// Each of the nine OtherAppsSG2 values must give a different background colour, which the
		// set size of 9 checks below.
		for (int value = 0; value <= 8; value++) {
			SettingsActivity.OtherAppsSG2 = value;
			colors.add(rowColor(sg2, parent));
			if (value >= 2) {
				// Cases 2 to 8 reuse the layouts of OtherAppsMG2, MG3 and MG4 in turn.
				SettingsActivity.OtherAppsMG2 = SettingsActivity.OtherAppsMG3 = SettingsActivity.OtherAppsMG4 = sharedValues[value - 2];
				// For value 2, all three selectors are sharedValues[0] = 0 and the row compared is
				// an OtherAppsMG2. For value 8 they are 2 and the row is the third OtherAppsMG4.
				assertEquals(rowColor(sg2, parent), rowColor(shared[value - 2], parent));
			}
		}
		assertEquals(9, colors.size());

		// These selectors are out of range: OtherAppsSG2 at 9, OtherAppsMG2 and MG3 at 2,
		// OtherAppsMG4 at -1. Each must give no view.
		SettingsActivity.OtherAppsSG2 = 9;
		SettingsActivity.OtherAppsMG2 = SettingsActivity.OtherAppsMG3 = 2;
		SettingsActivity.OtherAppsMG4 = -1;
		for (Preference row : new Preference[] {sg2, shared[0], shared[2], shared[4]}) {
			assertNull(rowColor(row, parent));
		}
	}

	@Test
	public void changedSettingsReachTheWallpaper() {
		// The engine registers itself as a listener in onCreate, so it must exist before the
		// activity's preferences change.
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		WallpaperService.WallpaperEngine engine = (WallpaperService.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

		((ListPreference) activity.findPreference("background")).setValue("3");
		((ListPreference) activity.findPreference("flowspeed")).setValue("200");
		((ListPreference) activity.findPreference("brightness")).setValue("50");
		((ListPreference) activity.findPreference("touchspeed")).setValue("25");
		((CheckBoxPreference) activity.findPreference("parallax")).setChecked(false);

		// Each setValue and setChecked persists its value, and by these checks the engine's
		// listener has already copied it into the statics.
		assertEquals(3, WallpaperService.mBGimage);
		assertEquals(200, WallpaperService.FlowSpeed);
		assertEquals(50, WallpaperService.Brightness);
		assertEquals(25, WallpaperService.BSSpeed);
		assertEquals(false, WallpaperService.StParallax);
		// flowRadius is worked out in onSurfaceChanged. At FlowSpeed 200 it is 0.01, twice the
		// 0.005 that WallpaperServiceTest expects at the default of 100.
		engine.renderer.onSurfaceChanged(null, 1080, 1920);
		assertEquals(0.01f, engine.renderer.flowRadius, 1e-6f);
	}

	@Test
	public void saveRowAsksTheRendererToSave() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// SaveFile is static, so it is cleared before and after the click to keep other tests
		// unaffected.
		GLRenderer.SaveFile = false;
		click(activity, "save");
		assertTrue(GLRenderer.SaveFile);
		GLRenderer.SaveFile = false;
	}

	@Test
	public void rateRowOpensTheStorePage() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// The rate row must start a view intent for this store uri.
		click(activity, "rate");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.quadalin.siliconeflow", started.getDataString());
	}
}
