package com.prinelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		StringBuilder ids = new StringBuilder();
		for (SearchSite site : UltimateJobApplication.get().getSearchSites()) {
			assertTrue(site.isSearch());
			ids.append(site.getId());
		}
		assertEquals("14325", ids.toString());
	}
}
