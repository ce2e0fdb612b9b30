/*
 * Robolectric tests of picking the inspection's cover image from the overview screen. A picked
 * photo is copied into the inspection's image folder and set as cover. It is then shown on the
 * overview and opens again as a cover attachment. Camera permission must be granted before the
 * picker opens. Once the inspection is agreed, tapping the cover row starts nothing.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import helperClass.CustomGallery;
import helperClass.SessionManager;
import renviVik.CommonDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class CoverImageTest {

    @Test
    public void aPickedImageIsStoredAndSetAsTheCover() throws Exception {
        App.putPhoto("cover.png", 40, 30);
        HomeActivity home = App.openDownloadedInspection();
        // getNextStartedActivity removes each queued start it returns, so the empty loop drains
        // the queue and later checks see only new starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the login screen
        }
        View overview = home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").getView();
        ImageView imgEdit = overview.findViewById(R.id.imgEdit);
        imgEdit.performClick(); // the down arrow opens the cover area; the icon then offers a new cover
        App.settle();
        // Without camera permission the second click asks for it instead of opening the picker;
        // after granting, the third click goes on.
        imgEdit.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        imgEdit.performClick();

        EditImage editor = App.pickImages(home, 1, EditImage.class);
        assertEquals("Cover", editor.getIntent().getStringExtra("PageName"));
        App.waitFor("the copied image", () -> editor.listItems != null);
        // The picked image is last in listItems.
        int picked = editor.listItems.size() - 1; // after the downloaded additional photo
        File copy = new File(editor.listItems.get(picked).getFile_path());
        // The copy sits under the app's files directory, in the folder of inspection 4101.
        assertEquals(new File(home.getFilesDir(), "VesselInspection/4101/Images"), copy.getParentFile());
        assertTrue(copy.exists());
        CustomGallery gallery = editor.findViewById(R.id.galleryView);
        // The gallery index is picked + 1, one ahead of listItems: with one downloaded photo,
        // picked is 1 and the gallery cell is 2.
        gallery.performItemClick(gallery.getAdapter().getView(picked + 1, null, gallery), picked + 1, 0);
        editor.findViewById(R.id.btnAddSec).performClick(); // set as cover
        editor.findViewById(R.id.btnBack).performClick();
        App.returnTo(home, editor);

        // The stored cover path is the copy's, not the sample's.
        assertEquals(copy.getPath(), new CommonDAO(home).fetchCoverImage().getFile_path());
        ImageView cover = overview.findViewById(R.id.imgVessel);
        // Width 40 matches cover.png, so the overview shows the new cover.
        assertEquals(40, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        ListView list = overview.findViewById(R.id.sectionlistview);
        // The first row of the section list opens the cover in the editor.
        list.performItemClick(list.getChildAt(0), 0, 0);
        EditImage reopened = App.next(home, EditImage.class);
        assertEquals("CPG", reopened.listItems.get(0).getAttach_type());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btnRemoveSec).getVisibility());
    }

    @Test
    public void noCoverCanBePickedOnceAgreed() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the login screen
        }
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The agreed flag is set directly in the session, skipping the agreed-by step.
        new SessionManager(home).setAgreedBy(true);
        View overview = home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").getView();
        ImageView imgEdit = overview.findViewById(R.id.imgEdit);
        imgEdit.performClick();
        App.settle();
        imgEdit.performClick();
        ListView list = overview.findViewById(R.id.sectionlistview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Nothing was started, so the cover row does nothing once agreed.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
