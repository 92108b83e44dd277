/*
 * Shared set-up for the Robolectric tests. Each test starts with an empty data folder, writes rows
 * into conference.db through insert, starts a NavigationFull listing from an Intent that intent
 * builds, and then reads its rows or the activity it started through the other helpers.
 */
package com.fenrovo.conference2016;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Writes rows into conference.db and starts NavigationFull as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ConferenceTestBase {
	static final String DATA = "/data/data/com.fenrovo.conference2016/";

	/**
	 * Runs before each test so that rows or downloaded files from an earlier test never carry
	 * over; listFiles gives null when the folder does not exist yet, which the loop's guard
	 * allows.
	 */
	@Before
	public void clearData() {
		File[] files = new File(DATA).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Writes one row, for example insert("pages (id, parent, name)", 1, 3, "Keynote"). */
	static void insert(String table, Object... values) {
		// Opening through the helper first creates the folder, the file and both tables, so a
		// first insert into an empty folder finds its table.
		DataBaseHelperNEW helper = new DataBaseHelperNEW(RuntimeEnvironment.getApplication(), DATA);
		helper.openDataBase();
		helper.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + "conference.db", null, SQLiteDatabase.OPEN_READWRITE);
		// One placeholder per value: three values give "?, ?, ?", so the column list in table must
		// name as many columns as there are values, and at least one value is needed.
		db.execSQL("INSERT INTO " + table + " VALUES (" + "?, ".repeat(values.length - 1) + "?)", values);
		db.close();
	}

	static Intent intent(int parentID) {
		return new Intent(RuntimeEnvironment.getApplication(), NavigationFull.class)
				.putExtra("parentID", String.valueOf(parentID)).putExtra("title", "Sessions");
	}

	static NavigationFull start(Intent intent) {
		return Robolectric.buildActivity(NavigationFull.class, intent).setup().get();
	}

	/** The listing's rows as "name/company". */
	static List<String> rows(NavigationFull activity) {
		// Asks the adapter for each row's view with no recycled view, then reads the name and
		// company text views that MySpeakerAdapter fills.
		ListAdapter adapter = activity.lv.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, activity.lv);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + "/"
					+ ((TextView) row.findViewById(R.id.company)).getText());
		}
		return rows;
	}

	static NavigationFull tap(NavigationFull activity, int position) {
		activity.lv.performItemClick(null, position, position);
		return activity;
	}

	/** The Intent starts a listing of parentID that searches for searchString, under the title. */
	static void assertSearch(Intent intent, String parentID, String searchString) {
		assertEquals(parentID, intent.getStringExtra("parentID"));
		assertEquals(1, intent.getIntExtra("search", 0));
		assertEquals(searchString, intent.getStringExtra("searchString"));
		assertEquals("Sessions", intent.getStringExtra("title"));
	}

	/** The next activity that was started, which must be of the expected class. */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
