/*
 * Drives the activity through its UI in Robolectric. Each test builds a fresh activity, optionally
 * drops the connection, and taps a level button by tag. It then idles the main looper and reads
 * the story table that was built. The helpers walk ScrollView, TableLayout, TableRow and a
 * RelativeLayout cell whose child 0 is the image and child 1 the title. Offline tests use the
 * saved copy or the bundled list, while the online test reads stubs/server.
 */
package com.braverex.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MysteryStoriesActivityTest {
	private MysteryStoriesActivity act;
	private View root;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the StrictMode policy and the layout are in
		// place before any tap.
		act = Robolectric.buildActivity(MysteryStoriesActivity.class).setup().get();
		root = act.findViewById(android.R.id.content);
	}

	private void offline() {
		// A null active network makes checkConnection report false.
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private TableLayout selectLevel(String tag) {
		root.findViewWithTag(tag).performClick();
		// Runs everything posted to the main looper, so the table is complete before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (TableLayout) ((ScrollView) act.findViewById(R.id.selectStoryScrollView)).getChildAt(0);
	}

	private RelativeLayout cell(TableLayout table, int i) {
		return (RelativeLayout) ((TableRow) table.getChildAt(i)).getChildAt(0);
	}

	private Bitmap image(TableLayout table, int i) {
		return ((BitmapDrawable) ((ImageView) cell(table, i).getChildAt(0)).getDrawable()).getBitmap();
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void startShowsTheThreeLevels() {
		assertEquals("Εύκολες Ιστορίες", text(root.findViewWithTag("1")));
		assertEquals("Μέτριες Ιστορίες", text(root.findViewWithTag("2")));
		assertEquals("Δύσκολες Ιστορίες", text(root.findViewWithTag("3")));
		// The answer button is in the main layout but stays hidden until a story is opened.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.answerButton).getVisibility());
	}

	@Test
	public void offlineListComesFromTheBundledFileWhole() {
		offline();
		TableLayout table = selectLevel("2");
		assertEquals(2, table.getChildCount());
		// byte 1024 of the file falls inside this title
		assertEquals("Το ρολόι του σταθμού", text(cell(table, 0).getChildAt(1)));
		assertEquals("Το γράμμα", text(cell(table, 1).getChildAt(1)));
	}

	@Test
	public void readAStoryThenRevealItsAnswer() {
		offline();
		TableLayout table = selectLevel("1");
		// Clicking the cell itself opens the story through the shared showStory listener.
		cell(table, 0).performClick();
		assertEquals("Το χαμένο δαχτυλίδι", text(act.findViewById(R.id.storyTitleTextView)));
		assertEquals("Εύκολες Ιστορίες", text(act.findViewById(R.id.categorytextVIew)));
		TextView description = act.findViewById(R.id.storyDescriptionTextView);
		assertTrue(text(description).startsWith("Η Ελένη"));
		View answer = act.findViewById(R.id.answerButton);
		assertEquals(View.VISIBLE, answer.getVisibility());

		// Revealing replaces the description text with the answer and hides the button again.
		answer.performClick();
		assertEquals("Το πήρε ο παπαγάλος στο κλουβί του.", text(description));
		assertEquals(View.INVISIBLE, answer.getVisibility());

		// Clicking the title view (child 1) also opens a story, and opening another story shows
		// the answer button again.
		cell(table, 1).getChildAt(1).performClick();
		assertEquals("Ο κλέφτης του χιονιού", text(act.findViewById(R.id.storyTitleTextView)));
		assertEquals(View.VISIBLE, answer.getVisibility());
	}

	@Test
	public void onlineListComesFromTheServerAndIsSavedWithItsImages() throws Exception {
		// Without offline(), Robolectric's default network counts as connected, so the online path
		// is taken.
		TableLayout table = selectLevel("1");
		assertEquals(2, table.getChildCount());
		assertEquals("Η κλειδωμένη βιβλιοθήκη", text(cell(table, 0).getChildAt(1)));
		assertNotNull(image(table, 1));
		// The saved stories.xml must match the server body exactly after UTF-8 decoding, which
		// shows the download is stored whole.
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/stories.php")), "UTF-8"),
				new String(Files.readAllBytes(act.getFileStreamPath("stories.xml").toPath()), "UTF-8"));
		// Images are cached as story<id>.png, here for story 101.
		assertTrue(act.getFileStreamPath("story101.png").exists());
		// Tapping another level rebuilds the table, and this data yields no row for level 2.
		assertEquals(0, selectLevel("2").getChildCount());
	}

	@Test
	public void offlineListPrefersTheSavedCopyWhole() throws Exception {
		// Ten level-3 stories with two-byte Greek titles push the saved file past 1024 bytes.
		StringBuilder xml = new StringBuilder("<stories>");
		for (int i = 0; i < 10; i++)
			xml.append("<story><id>" + i + "</id><title>Ιστορία " + i
					+ "</title><category>Δύσκολες Ιστορίες</category></story>");
		// Writing the saved copy before going offline makes it the source instead of the bundled
		// list.
		act.save_to_xml(xml.append("</stories>").toString(), "stories.xml");
		offline();
		TableLayout table = selectLevel("3");
		assertEquals(10, table.getChildCount());
		// byte 1024 of the file falls inside this title
		assertEquals("Ιστορία 9", text(cell(table, 9).getChildAt(1)));
	}

	@Test
	public void emptySavedCopyShowsTheNoConnectionDialog() throws Exception {
		act.save_to_xml("", "stories.xml");
		offline();
		assertEquals(0, selectLevel("1").getChildCount());
		// the first dialog shown; the progress dialog of the parse comes after it
		Dialog dialog = ShadowDialog.getShownDialogs().get(0);
		assertTrue(dialog.isShowing());
		assertEquals("Μη ενεργή σύνδεση", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void cachedImageIsReusedOfflineForAWeek() throws Exception {
		// Seeds story1.png and story2.png with the same image, so only their ages differ.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/images/case1.png"));
		for (int id = 1; id <= 2; id++) {
			FileOutputStream out = act.openFileOutput("story" + id + ".png", 0);
			out.write(png);
			out.close();
		}
		// Ages story2.png by eight days (8 × 24 × 3600 × 1000 = 691,200,000 ms), past one week, so
		// only story1.png is reused.
		act.getFileStreamPath("story2.png").setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		offline();
		TableLayout table = selectLevel("1");
		assertNotNull(image(table, 0));
		assertNull(image(table, 1));
		// A row without an image still shows its title.
		assertEquals("Ο κλέφτης του χιονιού", text(cell(table, 1).getChildAt(1)));
	}
}
