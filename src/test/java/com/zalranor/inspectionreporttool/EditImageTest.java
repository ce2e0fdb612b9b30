/*
 * Robolectric tests of the image editor opened from a section's image strip or from the Additional
 * Photos grid. Each test starts from the downloaded sample inspection and drives the editor
 * through its views. After each action it checks the image row fetched through CommonDAO: its
 * attach type, whether it still exists, and its stored file. The first test marks an image as a
 * section image, reopens it, unmarks it and deletes it. The second fills the section's two
 * section-image slots before trying a third, and the third crops a large camera photo. Two helpers
 * open a thumbnail and replay a one-finger drag.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.giljulio.imagepicker.ui.ImagePickerActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Random;

import helperClass.CustomGallery;
import renviVik.CommonDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    @Test
    public void aSectionImageIsDescribedAddedRemovedAndDeleted() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        SectionActivity section = App.openSection(home, "Navigation and Bridge", SectionActivity.class);
        CustomGallery strip = section.findViewById(R.id.sectionGallery);
        App.waitFor("the section's images", () -> strip.getCount() == 2); // the add tile and the additional photo
        EditImage editor = openImage(section, strip, 1);
        ((EditText) editor.findViewById(R.id.comments)).setText("Hull plating");
        // Adding the image as a section image swaps the button shown, so Remove becomes visible.
        editor.findViewById(R.id.btnAddSec).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnRemoveSec).getVisibility());

        // A fresh editor has to show the comment, which shows the text outlived the first editor.
        EditImage reopened = openImage(section, strip, 1);
        assertEquals("Hull plating", ((EditText) reopened.findViewById(R.id.comments)).getText().toString());
        CustomGallery gallery = reopened.findViewById(R.id.galleryView);
        // The badge on gallery tile 1 numbers the section images; the image just marked is the
        // first, so it reads 1.
        TextView badge = gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.txtIndex);
        assertEquals("1", badge.getText().toString());
        // Marking changes the row's attach type from APH to SEC, and Remove changes it back.
        assertEquals("SEC", new CommonDAO(home).fetchImage(1401).getAttach_type());
        reopened.findViewById(R.id.btnRemoveSec).performClick();
        assertEquals("APH", new CommonDAO(home).fetchImage(1401).getAttach_type());
        // Gallery tile 0 is the add tile; tapping it starts the image picker instead of selecting
        // an image.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());

        // Delete asks first; only the dialog's positive button removes the row and finishes the
        // editor.
        reopened.findViewById(R.id.bntDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        assertNull(new CommonDAO(home).fetchImage(1401));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void aSectionHasAtMostTwoSectionImages() throws Exception {
        App.putPhoto("deck.png", 40, 30);
        HomeActivity home = App.openDownloadedInspection();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommonDAO commonDAO = new CommonDAO(home);
        // The extra rows reuse the existing photo's file, so each has a real image to show.
        String photo = commonDAO.fetchImage(1401).getFile_path();
        commonDAO.insertImage(4101, 2, "aph_2.png", "", "APH", photo); // a second additional photo
        commonDAO.insertImage(401, 1, "sec_1.png", "", "SEC", photo); // the section's first image
        SectionActivity section = App.openSection(home, "Navigation and Bridge", SectionActivity.class);
        CustomGallery strip = section.findViewById(R.id.sectionGallery);
        // Four tiles: the add tile, two additional photos and the one section image.
        App.waitFor("the section's images", () -> strip.getCount() == 4);
        // Tile 0 is the add tile; picking one image through it opens the editor on the new
        // attachment.
        strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
        EditImage editor = App.pickImages(section, 1, EditImage.class);
        App.waitFor("the copied image", () -> editor.listItems != null);
        // Attaching new images makes the first images listed section images, up to two.
        assertEquals(2, commonDAO.fetchpdfSectionImages(401).size());

        // Finds the first listed image that isn't a section image. Its gallery tile is one further
        // on, past the add tile: if items 0 and 1 are SEC, other is 2 and tile 3 is tapped.
        int other = 0;
        while (editor.listItems.get(other).getAttach_type().equals("SEC")) {
            other++;
        }
        CustomGallery gallery = editor.findViewById(R.id.galleryView);
        gallery.performItemClick(gallery.getAdapter().getView(other + 1, null, gallery), other + 1, 0);
        // With two section images already stored, Add only shows a toast and leaves the count at
        // two.
        editor.findViewById(R.id.btnAddSec).performClick();
        assertEquals("Only 2 section images allowed.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, commonDAO.fetchpdfSectionImages(401).size());
    }

    @Test
    public void aCroppedImageReplacesTheStoredOne() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        int width = 2000, height = 1500; // the photo taken with the camera, as its pixels come
        int[] pixels = new int[width * height];
        Random random = new Random(7);
        // Opaque random colours, seeded with 7 so every run is the same, keep PNG from compressing
        // the file much, so the stored photo stays large.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        // Overwrites the stored file of image row 1401 in place, so the crop starts from this
        // large bitmap.
        try (FileOutputStream out = new FileOutputStream(new CommonDAO(home).fetchImage(1401).getFile_path())) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdditionalImages additional = App.openSection(home, "Additional Photos", AdditionalImages.class);
        GridView grid = additional.findViewById(R.id.gridImages);
        // Grid position 1 opens the editor on that photo.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        EditImage editor = App.next(additional, EditImage.class);
        View page = null;
        // The loop leaves page holding the view of the last fragment the manager lists, which
        // holds the crop button.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            page = fragment.getView();
        }
        page.findViewById(R.id.btnCrop).performClick();

        CropImageActivity crop = App.next(editor, CropImageActivity.class);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        float[] corner = {width, height}; // the photo's bottom right corner, dragged to its middle
        // Maps the corner from bitmap pixels into view coordinates, because touch events are given
        // in view coordinates.
        cropView.getImageMatrix().mapPoints(corner);
        // Halving the mapped coordinates pulls the corner toward the view's top left, which
        // shrinks the crop window in both directions.
        drag(cropView, corner[0], corner[1], corner[0] / 2, corner[1] / 2);
        crop.findViewById(R.id.btnOk).performClick();
        // The result goes back through the binder, whose transaction buffer holds 1 MB.
        Parcel result = Parcel.obtain();
        shadowOf(crop).getResultIntent().writeToParcel(result, 0);
        assertTrue(result.dataSize() < 1024 * 1024);
        result.recycle();
        App.returnTo(editor, crop);

        Bitmap stored = BitmapFactory.decodeFile(new CommonDAO(home).fetchImage(1401).getFile_path());
        // The cropped file is smaller than 2000 x 1500 in both dimensions, and the page shows a
        // bitmap of the same width as the stored file.
        assertTrue(stored.getWidth() < width && stored.getHeight() < height);
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgDetail)).getDrawable()).getBitmap();
        assertEquals(stored.getWidth(), shown.getWidth());
    }

    /** Taps thumbnail {@code position} of the section's strip; the image editor it opens. */
    private static EditImage openImage(SectionActivity section, CustomGallery strip, int position) {
        strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, position);
        return App.next(section, EditImage.class);
    }

    /**
     * Replays a single-pointer gesture: a press at the start point, one move to the end point and
     * a release there, all stamped with the same time and no meta state.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
