package norronex.app.c1sage;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// The README's start: the app under Robolectric, against the GIDS server that -Dgids.server names.
// It lets the splash pass, pages through MainActivity's four pages and prints the rows each shows.
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		C1landingPage splash = Robolectric.setupActivity(C1landingPage.class);
		// This moves the clock past the splash delay so it starts MainActivity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Now last: back on it, its page is made anew from the store that the day pages filled
		for (int page : new int[] { 1, 2, 3, 0 }) {
			// false switches pages without scrolling, so the pager makes the page at once.
			pager.setCurrentItem(page, false);
			finishDownloads();
			System.out.println("\n== " + pager.getAdapter().getPageTitle(page));
			ListView list = list(main, page);
			// A page whose list has no adapter yet prints no rows.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println(text(row, R.id.chkEventAttending) + " | " + text(row, R.id.txtEventTime)
						+ " | " + text(row, R.id.txtauthorname) + " | " + text(row, R.id.txtHallName));
			}
		}
	}

	static ListView list(MainActivity main, int page) {
		// This finds only a page the pager has already made; for any other page the fragment
		// lookup gives null.
		return (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.listView1);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// waits for the downloads started so far (AsyncTask runs them one by one), then shows their results
	static void finishDownloads() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this one runs only after every download
		// queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// After 30 seconds this goes on without failing, and the checks that follow then see
		// unfinished pages.
		done.await(30, TimeUnit.SECONDS);
		// Download results reach the pages through the main looper, so it is idled after the wait.
		ShadowLooper.idleMainLooper();
	}
}
