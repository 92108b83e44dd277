/*
 * Checks what NavigationFull lists and how its search dialog works, and calls the
 * DataBaseHelperNEW queries directly. Rows come from pages under the Intent's parentID, an
 * abstract page is shown by its abstract's title, and a confirmed search restarts the listing with
 * the typed text.
 */
package com.fenrovo.conference2016;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListingSearchTest extends ConferenceTestBase {

	@Test
	public void listsTheEntriesUnderTheParent() {
		// Rows 1 and 3 sit under parent 3 and row 2 under parent 7, so two rows are expected; row
		// 3 is an abstract whose pdf value 9 is an abstracts id, so it shows that title with an
		// empty company.
		insert("pages (id, parent, menu, name, company)", 1, 3, 3, "Keynote", "Acme");
		insert("pages (id, parent, menu, name, company)", 2, 7, 7, "Elsewhere", "Globex");
		insert("pages (id, parent, menu, type, pdf)", 3, 3, 3, "abstract", "9");
		insert("abstracts (id, title, url)", 9, "On Graphs", "http://localhost/graphs.pdf");
		ActivityController<NavigationFull> listing = Robolectric.buildActivity(NavigationFull.class, intent(3)).setup();
		assertEquals(List.of("Keynote/Acme", "On Graphs/"), rows(listing.get()));
		insert("pages (id, parent, menu, name, company)", 4, 3, 3, "Closing", "");
		// A row written after start shows up once the activity is paused and resumed, so the
		// listing is rebuilt on resume as well.
		assertEquals("Closing/", rows(listing.pause().resume().get()).get(2));
	}

	@Test
	public void searchRestartsWithTheTypedTextAndListsTheMatchingSpeakers() {
		insert("pages (id, parent, menu, firstname, surname, name)", 1, 4, 4, "Anna", "Smith", "Anna Smith");
		insert("pages (id, parent, menu, firstname, surname, name)", 2, 4, 4, "Ben", "Jones", "Ben Jones");
		// Search 1 makes the search button visible; under parent 4 its dialog asks for a speaker
		// name, under parent 5 in the next test only for a name.
		NavigationFull activity = start(intent(4).putExtra("search", 1));
		AlertDialog dialog = openSearch(activity);
		assertEquals("Search by speaker name:", shadowOf(dialog).getMessage().toString());
		activity.input.setText("smi");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted, so the restart is seen before the
		// checks.
		shadowOf(getMainLooper()).idle();

		Intent next = next(activity, NavigationFull.class);
		assertTrue(activity.isFinishing());
		assertSearch(next, "4", "smi");
		// "smi" matches Smith through the surname LIKE, whatever its case, as SQLite's LIKE
		// ignores ASCII case; an empty searchString lists both rows.
		assertEquals(List.of("Anna Smith/"), rows(start(next)));
		assertEquals(2, rows(start(next.putExtra("searchString", ""))).size());
	}

	@Test
	public void companySearchMatchesNameOrCompanyAndCancelKeepsTheListing() {
		insert("pages (id, parent, menu, name, company)", 1, 5, 9, "Stand 1", "Acme");
		insert("pages (id, parent, menu, name, company)", 2, 5, 9, "Stand 2", "Globex");
		NavigationFull activity = start(intent(5).putExtra("search", 1));
		AlertDialog dialog = openSearch(activity);
		assertEquals("Search by name:", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertEquals(2, rows(activity).size());

		Intent search = intent(5).putExtra("search", 1);
		// putExtra replaces searchString on the same Intent, so each start sees only its own text:
		// "glob" matches a company, "stand 1" a name.
		assertEquals(List.of("Stand 2/Globex"), rows(start(search.putExtra("searchString", "glob"))));
		assertEquals(List.of("Stand 1/Acme"), rows(start(search.putExtra("searchString", "stand 1"))));
	}

	@Test
	public void queriesMatchTheirColumnsAndListAllForNoText() {
		insert("pages (id, parent, menu, firstname, surname, name, company)", 1, 4, 4, "Anna", "Smith", "Talk", "Acme");
		insert("pages (id, parent, menu, firstname, surname, name, company)", 2, 4, 4, "Ben", "Jones", "Panel", "Globex");
		insert("abstracts (id, title, url)", 9, "On Graphs", "http://localhost/graphs.pdf");
		DataBaseHelperNEW db = new DataBaseHelperNEW(RuntimeEnvironment.getApplication(), DATA);
		db.openDataBase();
		// The fifteen columns follow the PAGES select order; columns never written read back as
		// the empty defaults from openDataBase, and integers come back as text.
		assertArrayEquals(new String[] {"1", "Anna", "Smith", "4", "Talk", "", "", "4", "Acme", "", "", "", "", "", ""},
				db.getInfoListing(4)[0]);
		assertEquals(2, db.getSpeakerListing(4, null).length);
		assertEquals(0, db.getSpeakerListing(5, null).length);
		assertEquals("1", db.getSpeakerListing(4, "ann")[0][0]);
		assertEquals("2", db.getSpeakerListing(4, "jon")[0][0]);
		assertEquals("2", db.getSpeakerListing(4, "pan")[0][0]);
		// Speaker search never looks at company, and company search never at firstname or surname,
		// as "smith" shows below.
		assertEquals(0, db.getSpeakerListing(4, "acme").length);
		assertEquals("1", db.getCompanyListing(4, "acme")[0][0]);
		assertEquals("2", db.getCompanyListing(4, "panel")[0][0]);
		assertEquals(0, db.getCompanyListing(4, "smith").length);
		assertArrayEquals(new String[] {"On Graphs", "9", "http://localhost/graphs.pdf"}, db.getAbstractID(9, "")[0]);
		// An abstract must match both the id and the title text.
		assertEquals(0, db.getAbstractID(9, "trees").length);
		assertEquals(0, db.getAbstractID(8, "").length);
		db.close();
	}

	private static AlertDialog openSearch(NavigationFull activity) {
		activity.findViewById(R.id.searchButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
