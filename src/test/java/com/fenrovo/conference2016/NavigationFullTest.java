/*
 * Checks NavigationFull's header: the title extra shown in titleInfo, the search button shown only
 * for search 1, and where the logo, back button and back key lead, each exit finishing the
 * listing.
 */
package com.fenrovo.conference2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class NavigationFullTest extends ConferenceTestBase {

	@Test
	public void showsTheTitleAndTheSearchButtonOnlyForSearch1() {
		NavigationFull searching = start(intent(3).putExtra("search", 1));
		assertEquals("Sessions", ((TextView) searching.findViewById(R.id.titleInfo)).getText().toString());
		assertEquals(View.VISIBLE, searching.findViewById(R.id.searchButton).getVisibility());
		assertEquals(View.GONE, start(intent(3)).findViewById(R.id.searchButton).getVisibility());
	}

	@Test
	public void logoStartsHome() {
		NavigationFull activity = start(intent(3));
		activity.findViewById(R.id.logo).performClick();
		next(activity, insightApp.class);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Under parent 2 back leads to AtAGlance, while under parent 3 the back key leads to
	 * insightApp.
	 */
	@Test
	public void backButtonUnderParent2StartsAtAGlance() {
		NavigationFull activity = start(intent(2));
		activity.findViewById(R.id.backButton).performClick();
		next(activity, AtAGlance.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyUnderOtherParentsStartsHome() {
		NavigationFull activity = start(intent(3));
		// Down then up makes a full press, since Activity acts on back when a tracked press is
		// released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		next(activity, insightApp.class);
		assertTrue(activity.isFinishing());
	}
}
