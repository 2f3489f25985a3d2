/*
 * Starts the app the way the launcher does and checks that it lands on the tab host. It then
 * builds each tab's content activity from the intent that tab's spec carries, since the test reads
 * those intents rather than relying on the tab host to launch them. Once built, it waits for the
 * home banner and topics and for the listings grid to fill from the backend. With nobody logged
 * in, the third tab must hand off to the login screen.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TabHost;

import com.etsy.android.grid.StaggeredGridView;
import com.veltazo.activity.IndexActivity;
import com.veltazo.activity.InfoActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MainTabActivity;
import com.veltazo.activity.WantBuyActivity;
import com.veltazo.lemon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The program starts as its users start it: the launcher and its three tabs. */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherHostsThreeTabsFilledFromTheBackend() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the next assertion checks
        // the manifest, not only the class.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainTabActivity.class.getName(), launch.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();

        TabHost tabs = main.getTabHost();
        Activity[] contents = new Activity[3];
        for (int i = 0; i < 3; i++) {
            // The tab must be made current first, because the spec read next is always the current
            // tab's.
            tabs.setCurrentTab(i);
            Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
            // asSubclass throws a ClassCastException if a tab's intent names a class that is not
            // an activity.
            contents[i] = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
                    .asSubclass(Activity.class), content).setup().get();
        }

        IndexActivity index = (IndexActivity) contents[0];
        ViewPager banner = index.findViewById(R.id.vpgBanner);
        ListView topics = index.findViewById(R.id.list_homepage);
        // A topic list holding only its header and footer views does not pass; it needs at least
        // one data row beyond them.
        waitFor("banner and topics", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2
                && topics.getAdapter().getCount() > topics.getHeaderViewsCount() + topics.getFooterViewsCount());

        WantBuyActivity wantBuy = (WantBuyActivity) contents[1];
        StaggeredGridView grid = wantBuy.findViewById(R.id.staggered_grid_view);
        waitFor("listings", () -> grid.getAdapter().getCount() > grid.getHeaderViewsCount() + grid.getFooterViewsCount());

        // "me" with nobody logged in opens the login screen.
        assertTrue(contents[2] instanceof InfoActivity);
        // nextStarted takes the intent that the third tab's activity queued while it was being set
        // up.
        assertEquals(LoginActivity.class.getName(), nextStarted(contents[2]).getComponent().getClassName());
    }
}
