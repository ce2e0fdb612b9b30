package com.zalranor.inspectionreporttool;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.giljulio.imagepicker.ui.ImagePickerActivity;
import com.giljulio.imagepicker.utils.ImageInternalFetcher;

import helperClass.CommonFunctions;
import helperClass.SessionManager;

import java.util.ArrayList;

import renviVik.CommonDAO;

/**
 * Shows the inspection's additional photos (PAGE_NAME "Additional", the default) or one question's
 * attachments (PAGE_NAME "Question" with QUESTION_ID) as a grid. The first tile opens the image
 * picker; an image opens EditImage on it, where its comment is written and it can be deleted.
 */
public class AdditionalImages extends AppCompatActivity implements GalleryAdapter.LoadImageCallback {

    static final String PAGE_ADDITIONAL = "Additional";
    static final String PAGE_QUESTION = "Question";
    /**
     * Request code for the camera permission asked for on tile 0, not for an activity result.
     */
    private static final int PICK_IMAGE = 234;
    private static final int RESULT_IMAGE_PICKER = 9000;
    /**
     * EDIT_IMAGE results are not handled; onResume reloads the grid instead.
     */
    private static final int EDIT_IMAGE = 1;

    GridView gridImages;
    TextView txtValidation;
    GalleryAdapter galleryAdapter;
    ImageInternalFetcher mImageFetcher;
    ArrayList<ImageModel> listItems = new ArrayList<ImageModel>();
    CommonDAO commonDAO;
    SessionManager sessionManager;
    String pageName = PAGE_ADDITIONAL;
    /**
     * Only "YES" shows the validation note.
     */
    String isValidation = "NO";
    long questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_images_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("PAGE_NAME") != null) {
                pageName = extras.getString("PAGE_NAME");
            }
            if (extras.getString("IsValidation") != null) {
                isValidation = extras.getString("IsValidation");
            }
            // An absent QUESTION_ID reads as 0; it is used only on the Question page.
            questionId = extras.getLong("QUESTION_ID");
        }

        sessionManager = new SessionManager(this);
        commonDAO = new CommonDAO(this);
        mImageFetcher = new ImageInternalFetcher(this, 500);

        gridImages = (GridView) findViewById(R.id.gridImages);
        txtValidation = (TextView) findViewById(R.id.txtValidation);

        // Opened from the validation list, the screen says why it was opened.
        if (isValidation.equals("YES")) {
            txtValidation.setText("Please enter comments for all additional images");
            txtValidation.setVisibility(View.VISIBLE);
        } else {
            txtValidation.setVisibility(View.GONE);
        }

        galleryAdapter = new GalleryAdapter(this);
        galleryAdapter.setCallback(this);
        gridImages.setAdapter(galleryAdapter);

        gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Tile 0 is the picker placeholder, so tile pos is EditImage page pos - 1.
                if (pos == 0) {
                    // Once the inspection is agreed, tile 0 does nothing, so no images can be
                    // added.
                    if (!sessionManager.getAgreedBy()) {
                        // When this returns false, the picker opens later from
                        // onRequestPermissionsResult with PICK_IMAGE.
                        if (CommonFunctions.checkAndRequestPermissions(AdditionalImages.this, "CAMERA", PICK_IMAGE)) {
                            openImagePicker();
                        }
                    }
                } else {
                    Intent intent = new Intent(AdditionalImages.this, EditImage.class);
                    intent.putExtra("PageName", pageName);
                    intent.putExtra("Position", pos - 1);
                    // The same id that loadImages used, so EditImage pages through the same
                    // images.
                    intent.putExtra("Id", getRefId());
                    startActivityForResult(intent, EDIT_IMAGE);
                }
            }
        });

        restoreActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EditImage may have added, changed or deleted images (and relaunches itself after a
        // pick), so the grid is reloaded whenever this screen comes back.
        loadImages();
    }

    /**
     * Additional photos hang on the inspection, question attachments on the question row.
     */
    private long getRefId() {
        if (pageName.equals(PAGE_QUESTION)) {
            return questionId;
        }
        return sessionManager.getInspecID();
    }

    private void openImagePicker() {
        Intent imagePickerIntent = new Intent(this, ImagePickerActivity.class);
        startActivityForResult(imagePickerIntent, RESULT_IMAGE_PICKER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens once the permission asked for on the first tile is granted.
        if (requestCode == PICK_IMAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

    private void loadImages() {
        if (pageName.equals(PAGE_QUESTION)) {
            listItems = commonDAO.fetchQuestionImages(questionId);
        } else {
            listItems = commonDAO.fetchInspectionImages(false);
        }

        // The placeholder must stay first: click positions map tile 0 to the picker and tile pos
        // to image pos - 1.
        galleryAdapter.clear();
        galleryAdapter.add(new ImageModel(0L));
        galleryAdapter.addAll(listItems);
        galleryAdapter.notifyDataSetChanged();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (pageName.equals(PAGE_QUESTION)) {
                actionBar.setTitle("Attachments");
            } else {
                actionBar.setTitle("Additional Images");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes, returning to whichever screen started this one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void loadGalleryImage(Object image, ImageView imageView) {
        // Called by GalleryAdapter for each tile's image.
        mImageFetcher.loadImage(image, imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or one with no data changes nothing.
        if (requestCode == RESULT_IMAGE_PICKER && resultCode == RESULT_OK && data != null) {
            Parcelable[] parcelableUris = data.getParcelableArrayExtra("TAG_IMAGE_URI");

            // EditImage copies the picked images into the inspection's Images folder, stores
            // them for this page and opens on the first new one.
            if (parcelableUris != null && parcelableUris.length > 0) {
                Intent intent = new Intent(this, EditImage.class);
                intent.putExtra("ParcelableURI", parcelableUris);
                intent.putExtra("PageName", pageName);
                // The first new image follows the stored ones. For example, with 3 stored images
                // it opens at page 3.
                intent.putExtra("Position", listItems.size());
                intent.putExtra("Id", getRefId());
                startActivityForResult(intent, EDIT_IMAGE);
            }
        }
    }
}
