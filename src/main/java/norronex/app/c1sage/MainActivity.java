/*
 * Shows four pages in a ViewPager, one fragment per title, and offers a single Refresh menu entry.
 * Choosing it sets refresh marks for days 7, 9 and 10 in the GIDSEventDataHandler store, then
 * recreates the activity so that every page is built again.
 */
package norronex.app.c1sage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends FragmentActivity {

	/**
	 * The length of this array is the page count, and its order must match the positions in
	 * getItem.
	 */
	String[] titles = { "Now", "Edge", "Mobile", "Java" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 1:
					return new EdgeActivity();
				case 2:
					return new MobileActivity();
				case 3:
					return new JavaActivity();
				// Position 0, and any position not listed above, gives the CurrentEventsActivity
				// page.
				default:
					return new CurrentEventsActivity();
				}
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Refresh");
		return true;
	}

	// marks the three days for refresh; their pages download again when they are made anew
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		GIDSEventDataHandler gd = new GIDSEventDataHandler(this);
		gd.UpdateRefreshStatus(7, true);
		gd.UpdateRefreshStatus(9, true);
		gd.UpdateRefreshStatus(10, true);
		// The store is closed before recreate rebuilds the activity and its pages.
		gd.close();
		recreate();
		return true;
	}
}
