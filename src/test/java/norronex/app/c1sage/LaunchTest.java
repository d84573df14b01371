/*
 * Follows launch from the splash screen C1landingPage to MainActivity. It checks the four page
 * titles in order and that the first page's list view exists. Downloads are aimed at port 1 on the
 * local machine, so no test server is started.
 */
package norronex.app.c1sage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashStartsMainActivityWithItsFourPages() {
		System.setProperty("gids.server", "http://127.0.0.1:1");
		C1landingPage splash = Robolectric.setupActivity(C1landingPage.class);
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		assertEquals("C1 SAGE", ((TextView) content.getChildAt(0)).getText().toString());

		// Moving the main looper's clock on by two seconds lets the splash's pending start of
		// MainActivity run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Built from the recorded intent, since Robolectric records started activities instead of
		// launching them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		String[] titles = { "Now", "Edge", "Mobile", "Java" };
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}
		CurrentEventsActivity now = (CurrentEventsActivity) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		assertNotNull(now.lstView);
	}
}
