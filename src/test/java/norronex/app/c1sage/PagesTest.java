/*
 * Robolectric tests of the pages, the store and ChangableProperty. Before each test, the store
 * receives talk 3 on day 7 at 11.45 for 30 minutes, and gids.server is set to port 1 on the local
 * machine. The page helper climbs from a page's list to its parent to reach that page's buttons.
 */
package norronex.app.c1sage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	GIDSEventDataHandler gd;

	@Before
	public void storeATalk() {
		System.setProperty("gids.server", "http://127.0.0.1:1");
		gd = new GIDSEventDataHandler(RuntimeEnvironment.getApplication());
		// The arguments in order are id, name, author, day, start as h.mm, attending, duration in
		// minutes and hall.
		gd.addEvent(new GIDSEvent(3, "Streaming Data", "Chitra Mehta", 7, 11.45, false, 30, "Hall B"));
	}

	static View page(MainActivity main, int page) {
		return (View) RunApp.list(main, page).getParent();
	}

	@Test
	public void nowPageListsTheTalksRunningNowAndEditKeepsThem() throws Exception {
		int minutes;
		// This gives the minutes since midnight. The loop waits until at least two minutes have
		// passed and at least three remain, so the times below stay on today.
		while ((minutes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE)) < 2
				|| minutes > 1437) {
			Thread.sleep(1000); // away from midnight, so that the day stays the same
		}
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// A day of the month outside 7 to 10 is replaced by 7.
		day = day >= 7 && day <= 10 ? day : 7;
		// The start is one minute ago in h.mm form. At minute 615 this is 614/60 = 10 plus
		// 614%60/100.0 = 0.14, giving 10.14. Lasting 60 minutes, this talk is still running, while
		// talk 11 began two minutes ago for one minute and has ended.
		gd.addEvent(new GIDSEvent(10, "Running", "A", day, (minutes - 1) / 60 + (minutes - 1) % 60 / 100.0, false, 60, "Hall A"));
		gd.addEvent(new GIDSEvent(11, "Ended", "B", day, (minutes - 2) / 60 + (minutes - 2) % 60 / 100.0, false, 1, "Hall A"));
		gd.addEvent(new GIDSEvent(12, "Other day", "C", 20, (minutes - 1) / 60 + (minutes - 1) % 60 / 100.0, false, 60, "Hall A"));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView now = RunApp.list(main, 0);
		assertEquals(1, now.getAdapter().getCount());
		assertEquals("Running", ((GIDSEvent) now.getAdapter().getItem(0)).getevent_name());
		// Toggling edit mode must not change which talks the Now page lists.
		page(main, 0).findViewById(R.id.btneditsave).performClick();
		assertEquals(1, now.getAdapter().getCount());
	}

	@Test
	public void talkEndsInHoursAndMinutes() {
		gd.addEvent(new GIDSEvent(1, "Keynote", "A", 7, 10.30, false, 60, "Main Hall"));
		// 10.30 plus 60 minutes must end at 11.30, since a plain decimal sum of 10.90 would leave
		// 11.20 out.
		assertEquals(1, gd.getAllEventsOfDateAndTime(7, 11.20).size());
		assertEquals(0, gd.getAllEventsOfDateAndTime(7, 11.40).size());
	}

	@Test
	public void rowShowsTheTalk() {
		ListView edge = RunApp.list(Robolectric.setupActivity(MainActivity.class), 1);
		View row = edge.getAdapter().getView(0, null, edge);
		assertEquals("Streaming Data", RunApp.text(row, R.id.chkEventAttending));
		// 11.45 plus 30 minutes rolls over the hour to 12.15, with AM and PM added.
		assertEquals("Time: 11.45AM-12.15PM", RunApp.text(row, R.id.txtEventTime));
		assertEquals("Speaker:Chitra Mehta", RunApp.text(row, R.id.txtauthorname));
		assertEquals("Venue:Hall B", RunApp.text(row, R.id.txtHallName));
	}

	@Test
	public void editAndSaveStoreTheAttendingMark() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView edge = RunApp.list(main, 1);
		View editSave = page(main, 1).findViewById(R.id.btneditsave);
		// Each check builds a new row view, so it reflects the page's state at that moment.
		assertFalse(edge.getAdapter().getView(0, null, edge).findViewById(R.id.chkEventAttending).isEnabled());
		editSave.performClick();
		CheckBox attending = (CheckBox) edge.getAdapter().getView(0, null, edge).findViewById(R.id.chkEventAttending);
		assertTrue(attending.isEnabled());
		attending.setChecked(true);
		// The second click saves the checked mark to the store and leaves edit mode.
		editSave.performClick();
		assertTrue(gd.getEvent(3).getAttending());
		assertFalse(edge.getAdapter().getView(0, null, edge).findViewById(R.id.chkEventAttending).isEnabled());
	}

	@Test
	public void aboutOpensWithTheLinkAndCloses() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		page(main, 0).findViewById(R.id.btnaboutus).performClick();
		CurrentEventsActivity now = (CurrentEventsActivity) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// pw is the about popup window, and the close button in its content dismisses it.
		assertTrue(now.pw.isShowing());
		View popup = now.pw.getContentView();
		assertEquals("www.product-site.example", ((TextView) popup.findViewById(R.id.link)).getText().toString().trim());
		popup.findViewById(R.id.close).performClick();
		assertFalse(now.pw.isShowing());
	}

	@Test
	public void storeUpdatesAKnownTalkClearsAndRemakesAMissingRefreshTable() {
		GIDSEvent marked = gd.getEvent(3);
		marked.setAttending(true);
		gd.updateEvent(marked);
		// Adding an event whose id is already stored replaces its fields but keeps the attending
		// mark, even though the new event passes false.
		gd.addEvent(new GIDSEvent(3, "Streaming Data, revised", "Chitra Mehta", 9, 12.00, false, 45, "Hall A"));
		GIDSEvent updated = gd.getEvent(3);
		assertEquals("Streaming Data, revised", updated.getevent_name());
		assertEquals(12.00, updated.getTime(), 0);
		assertTrue(updated.getAttending());
		assertEquals(1, gd.getAllEventsOfDate(9).size());
		assertEquals(0, gd.getAllEventsOfDate(7).size());

		gd.UpdateRefreshStatus(9, true);
		assertTrue(gd.GetRefreshStatus(9));
		// ClearEvents empties the talks and resets the refresh marks too.
		gd.ClearEvents();
		assertEquals(0, gd.getAllEvents().size());
		assertFalse(gd.GetRefreshStatus(9));

		gd.getWritableDatabase().execSQL("DROP TABLE RefreshData");
		// With the RefreshData table dropped, UpdateRefreshStatus makes it again before storing
		// the mark.
		gd.UpdateRefreshStatus(9, true);
		assertTrue(gd.GetRefreshStatus(9));
	}

	@Test
	public void enableChecksListenerHearsEachChange() {
		final ArrayList<Object> heard = new ArrayList<Object>();
		ChangableProperty property = new ChangableProperty();
		property.AddPropertyChangeListener("enableChecks", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent change) {
				heard.add(change.getNewValue());
			}
		});
		property.setEnableChecks(true);
		property.setEnableChecks(false);
		// The listener hears each new value in the order it was set.
		assertEquals(Arrays.asList(true, false), heard);
	}
}
