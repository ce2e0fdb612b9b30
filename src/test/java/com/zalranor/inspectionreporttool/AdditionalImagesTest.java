/*
 * Robolectric tests of an inspection's photo grid. The first test adds several photos picked
 * together, describes one and deletes the downloaded one. The second attaches photos to a single
 * question, whose row then shows a count. The App support helpers place sample photos, open a
 * downloaded inspection and its sections, and pick images. Results are read from the grid's
 * adapter, the editor's listItems and the question row's badge. Two private helpers tap grid cells
 * and bring a question row on screen.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.giljulio.imagepicker.ui.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import renviVik.CommonDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class AdditionalImagesTest {

    @Test
    public void additionalPhotosAreAddedDescribedAndDeleted() throws Exception {
        // Two sample photos of different widths, so the copies can be told apart by decoding their
        // width.
        App.putPhoto("stern.png", 40, 30);
        App.putPhoto("bow.png", 60, 20);
        HomeActivity home = App.openDownloadedInspection();
        // Camera permission is granted first so that tapping the add tile reaches the picker.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AdditionalImages additional = App.openSection(home, "Additional Photos", AdditionalImages.class);
        GridView grid = additional.findViewById(R.id.gridImages);
        assertEquals(2, grid.getAdapter().getCount()); // the add tile and the downloaded photo
        // Grid position 0 is the add tile.
        tap(grid, 0);
        EditImage editor = App.pickImages(additional, 2, EditImage.class);
        // listItems stays null until the copies are made, so the wait is for it to become
        // non-null.
        App.waitFor("the copied images", () -> editor.listItems != null);
        // Images picked together are each stored in a file of their own.
        Set<String> files = new HashSet<>();
        Set<Integer> widths = new HashSet<>();
        for (ImageModel image : editor.listItems) {
            files.add(image.getFile_path());
            widths.add(BitmapFactory.decodeFile(image.getFile_path()).getWidth());
        }
        // Three distinct paths: the downloaded photo plus both picked ones, so neither picked
        // photo overwrote the other.
        assertEquals(3, files.size());
        assertTrue(widths.containsAll(Arrays.asList(40, 60)));
        // The editor opens at pager index 1, the image after the downloaded one. The description
        // typed next is attached to it, and after the downloaded photo is deleted that image sits
        // at grid position 1.
        assertEquals(1, ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem());
        ((EditText) editor.findViewById(R.id.comments)).setText("Stern view");
        editor.findViewById(R.id.btnBack).performClick();

        additional = App.openSection(home, "Additional Photos", AdditionalImages.class);
        grid = additional.findViewById(R.id.gridImages);
        // Reopening reloads the grid: 4 is the add tile plus three photos.
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is still the downloaded photo, the one deleted next.
        tap(grid, 1);
        EditImage downloaded = App.next(additional, EditImage.class);
        downloaded.findViewById(R.id.bntDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion finish before the grid is reloaded.
        App.settle();

        grid = App.openSection(home, "Additional Photos", AdditionalImages.class).findViewById(R.id.gridImages);
        // 3 is the add tile plus the two picked photos.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Stern view", ((ImageModel) grid.getAdapter().getItem(1)).getFile_desc());
    }

    @Test
    public void aQuestionsAttachmentsAreCountedOnItsRow() throws Exception {
        File chart = App.putPhoto("chart.png", 40, 30);
        HomeActivity home = App.openDownloadedInspection();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SectionActivity section = App.openSection(home, "Navigation and Bridge", SectionActivity.class);
        // imgMore opens a popup menu. The loop finds the Attachments entry by its title, not by a
        // fixed index, and runs past the adapter's end if the entry is missing.
        questionRow(section, 0).findViewById(R.id.imgMore).performClick();
        ListView menu = App.find(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, null);
        int item = 0;
        while (!"Attachments".equals(((MenuItem) menu.getAdapter().getItem(item)).getTitle().toString())) {
            item++;
        }
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        // The attachments screen is started for a result with request code 546, so the section
        // hears back when it closes.
        assertEquals(546, shadowOf(section).peekNextStartedActivityForResult().requestCode);

        AdditionalImages attachments = App.next(section, AdditionalImages.class);
        assertEquals("Question", attachments.getIntent().getStringExtra("PAGE_NAME"));
        // A picked photo that is gone before it is copied: the editor opens with no image.
        tap(attachments.findViewById(R.id.gridImages), 0);
        ImagePickerActivity picker = App.next(attachments, ImagePickerActivity.class);
        GridView photos = App.find(picker.getWindow().getDecorView(), GridView.class, null);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        // Deleting the sample after selecting it in the picker but before Done makes the copy
        // fail.
        assertTrue(chart.delete());
        App.find(picker.getWindow().getDecorView(), Button.class, "Done").performClick();
        App.returnTo(attachments, picker);
        EditImage empty = App.next(attachments, EditImage.class);
        App.waitFor("the failed copy", () -> empty.listItems != null);
        // A failed copy still leaves listItems as a non-null, empty list.
        assertTrue(empty.listItems.isEmpty());

        // Putting the file back lets the second pick succeed.
        App.putPhoto("chart.png", 40, 30);
        tap(attachments.findViewById(R.id.gridImages), 0);
        EditImage editor = App.pickImages(attachments, 1, EditImage.class);
        App.waitFor("the copied image", () -> editor.listItems != null);
        // An image picked from a question's attachments is stored with attach type ATQ.
        assertEquals("ATQ", editor.listItems.get(0).getAttach_type());
        attachments.finish();
        App.returnTo(section, attachments);
        // The row is looked up again after returning, so the badge is read from the current view.
        TextView badge = questionRow(section, 0).findViewById(R.id.txtNotificationCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    /** The laid-out row of question {@code group} (from 0) of the section, scrolled to. */
    private static View questionRow(SectionActivity section, int group) {
        // setSelection scrolls the group header into view. getChildAt counts only the on-screen
        // rows, so the flat position is offset by the first visible one: flat 5 with first visible
        // 3 gives child 2.
        ExpandableListView questions = section.findViewById(R.id.questionList);
        // Settling before the lookup lets the list lay out its rows; the second settle lays out
        // the scrolled position.
        App.settle();
        int flat = questions.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        questions.setSelection(flat);
        App.settle();
        return questions.getChildAt(flat - questions.getFirstVisiblePosition());
    }

    private static void tap(GridView grid, int position) {
        // A fresh cell view, from a null convertView, is passed with the position also used as the
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }
}
