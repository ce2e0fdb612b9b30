/*
 * Checks HomeActivity's navigation drawer: the Up button opens it, it lists four entries, and each
 * entry puts its own fragment in the container and sets the action bar title. Robolectric draws
 * nothing, so the drawer's opening slide is advanced by hand before the list is read.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dradeBex.ComplianceFragment;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void drawerItemsShowTheirScreensAndTitles() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        ListView drawer = home.findViewById(R.id.navigation_drawer);
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
        for (int frame = 0; frame < 60 && !drawerLayout.isDrawerOpen(drawer); frame++) {
            // At most 60 steps of 16 ms, about one second of frames; the loop stops as soon as the
            // drawer reports open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            items.add((String) drawer.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Inspections", "Annual Vessel Inspection 2025", "Submit", "Compliance"), items);

        Class<?>[] screens = {InspectionList.class, InspectionFragment.class, SubmitInspectionNew.class, ComplianceFragment.class};
        // The Compliance entry's screen is titled Deficiencies, while the other titles repeat
        // their entry text.
        String[] titles = {"Inspections", "Annual Vessel Inspection 2025", "Submit", "Deficiencies"};
        // Goes from the last entry to the first. Each entry's fragment must be resumed in the
        // container before its type and title are compared with screens[i] and titles[i].
        for (int i = 3; i >= 0; i--) {
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            App.waitFor("drawer item " + i, () -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null
                    && home.getSupportFragmentManager().findFragmentById(R.id.container).isResumed());
            assertTrue(screens[i].isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container)));
            assertEquals(titles[i], home.getSupportActionBar().getTitle().toString());
        }
    }
}
