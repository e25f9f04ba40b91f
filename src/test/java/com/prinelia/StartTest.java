/*
 * Checks the state right after launch: the Search tab is selected, with its title and fragment,
 * the five tab labels appear in order, and every search site is on in the order of ids 1, 4, 3, 2
 * and 5.
 */
package com.prinelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import com.prinelia.fragment.SearchFragment;
import com.prinelia.model.SearchSite;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensMainScreenOnSearchTabWithFiveSitesOn() {
		start();
		assertEquals("Search", activity.getTabHost().getCurrentTabTag());
		assertEquals("Search", activity.getSupportActionBar().getTitle());
		assertTrue(shown() instanceof SearchFragment);
		TabWidget tabs = activity.getTabHost().getTabWidget();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each tab indicator's title view is read. These views exist only because RealTabHost
			// lets the real TabHost add them.
			titles.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText()).append(',');
		}
		assertEquals("Results,Search,Job Ideas,Favorites,Settings,", titles.toString());
		StringBuilder ids = new StringBuilder();
		for (SearchSite site : UltimateJobApplication.get().getSearchSites()) {
			assertTrue(site.isSearch());
			ids.append(site.getId());
		}
		assertEquals("14325", ids.toString());
	}
}
