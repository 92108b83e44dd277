/*
 * Checks where a tap on a listing row leads, chosen by its type column and parent: an abstract
 * fetches its PDF into the data folder once and opens it in MuPDFActivity, a parent row opens
 * NavigationFull2, feedback and external rows open whatsOn, and other rows open a details page.
 */
package com.fenrovo.conference2016;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.artifex.mupdf.MuPDFActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TapRoutingTest extends ConferenceTestBase {

	@Test
	public void abstractRowDownloadsItsPdfOnceAndOpensIt() throws Exception {
		AtomicInteger downloads = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back through getAddress for the abstract's
		// url; the counter records each fetch.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/docs/", exchange -> {
			downloads.incrementAndGet();
			byte[] body = "%PDF-1.4".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			insert("pages (id, parent, menu, type, pdf)", 1, 3, 3, "abstract", "9");
			insert("abstracts (id, title, url)", 9, "On Graphs",
					"http://localhost:" + server.getAddress().getPort() + "/docs/graphs.pdf");
			NavigationFull activity = start(intent(3));
			// The second tap finds graphs.pdf already stored, so the server still counts one fetch
			// while the viewer gets the same path both times.
			for (int tap = 0; tap < 2; tap++) {
				awaitDownload(tap(activity, 0));
				assertEquals(DATA + "graphs.pdf", next(activity, MuPDFActivity.class).getData().toString());
			}
			assertEquals("%PDF-1.4", Files.readString(Path.of(DATA, "graphs.pdf")));
			assertEquals(1, downloads.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedPdfDownloadOpensNothingAndStoresNoFile() throws Exception {
		insert("pages (id, parent, menu, type, pdf)", 1, 3, 3, "abstract", "9");
		// The test relies on nothing answering at port 1, so the fetch fails and graphs.pdf must
		// not exist, since DownloadManager names the file only once it is whole.
		insert("abstracts (id, title, url)", 9, "On Graphs", "http://localhost:1/docs/graphs.pdf");
		NavigationFull activity = awaitDownload(tap(start(intent(3)), 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(DATA + "graphs.pdf").exists());
	}

	/** The download runs on AsyncTask's serial executor: a task queued after it ends after it. */
	static NavigationFull awaitDownload(NavigationFull activity) throws Exception {
		// The empty task queues behind the download on the same one-at-a-time executor, so once
		// get returns, within 10 seconds, the download has ended; idling then runs what it posted
		// back, such as starting the viewer.
		FutureTask<Void> downloaded = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(downloaded);
		downloaded.get(10, TimeUnit.SECONDS);
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	@Test
	public void parentRowOpensTheNextLevelWhoseBackReturnsHere() {
		insert("pages (id, parent, menu, type, name)", 1, 4, 8, "parent", "Track A");
		insert("pages (id, parent, menu, name)", 2, 8, 8, "Talk in A");
		insert("pages (id, parent, menu, name)", 3, 8, 8, "Lunch");
		// Row 1's menu 8 becomes the next level's parentID and parent 4 its backParent; the search
		// "a" keeps Talk in A and drops Lunch.
		NavigationFull activity = tap(start(intent(4).putExtra("search", 1).putExtra("searchString", "a")), 0);
		Intent next = next(activity, NavigationFull2.class);
		assertTrue(activity.isFinishing());
		assertEquals("1", next.getStringExtra("pageID"));
		assertSearch(next, "8", "a");
		assertEquals(4, next.getIntExtra("backParent", 0));

		NavigationFull2 level = Robolectric.buildActivity(NavigationFull2.class, next).setup().get();
		assertEquals(List.of("Talk in A/"), rows(level));
		level.findViewById(R.id.backButton).performClick();
		Intent back = next(level, NavigationFull.class);
		assertTrue(level.isFinishing());
		assertSearch(back, "4", "a");
	}

	@Test
	public void feedbackAndExternalRowsOpenTheirWebPage() {
		// Feedback 17 becomes a whatsOn link ending in /feedback/view/17 and the listing stays
		// open, while the external row passes its link on unchanged and the listing finishes.
		insert("pages (id, parent, menu, type, feedback)", 1, 3, 3, "internal-feedback", "17");
		insert("pages (id, parent, menu, type, link)", 2, 3, 3, "external", "http://localhost/site");
		NavigationFull activity = tap(start(intent(3)), 0);
		assertEquals("http://localhost/feedback/view/17", next(activity, whatsOn.class).getStringExtra("link"));
		assertFalse(activity.isFinishing());

		Intent external = next(tap(activity, 1), whatsOn.class);
		assertTrue(activity.isFinishing());
		whatsOn page = Robolectric.buildActivity(whatsOn.class, external).setup().get();
		// whatsOn sets a bare WebView as its content, so it is the first child of the content
		// frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost/site", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void otherRowsOpenSpeakerDetailsUnderParents4To6AndThePageElsewhere() {
		// Both rows have menu 9: under parent 5 the tap opens pageLayoutSpeaker with parentID 5,
		// under parent 3 pageLayoutFull with parentID 9, the menu value.
		insert("pages (id, parent, menu)", 1, 5, 9);
		insert("pages (id, parent, menu)", 2, 3, 9);
		Intent speaker = next(tap(start(intent(5)), 0), pageLayoutSpeaker.class);
		assertEquals("1", speaker.getStringExtra("pageID"));
		assertEquals("5", speaker.getStringExtra("parentID"));
		assertEquals(1, speaker.getIntExtra("source", 0));

		Intent page = next(tap(start(intent(3)), 0), pageLayoutFull.class);
		assertEquals("2", page.getStringExtra("pageID"));
		assertEquals("9", page.getStringExtra("parentID"));
		assertEquals(1, page.getIntExtra("source", 0));
	}
}
