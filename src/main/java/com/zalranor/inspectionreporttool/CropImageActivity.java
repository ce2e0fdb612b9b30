/*
 * Reads both extras in onCreate and decodes the file into the crop view. On OK it writes the
 * cropped bitmap through FileUploadDownload and finishes with result code CROP_IMAGE and the
 * stored path under data. Cancel and the back key finish without setting a result, so the caller
 * receives the default cancelled result.
 */
package com.zalranor.inspectionreporttool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImageView;

import helperClass.FileUploadDownload;

import java.io.File;

/**
 * Shows an image from IMAGE_PATH for cropping, saves the cropped result under IMAGE_NAME, and
 * returns the saved file's path.
 */
public class CropImageActivity extends Activity
{
    /**
     * Inside this class, this private value of 10 shadows Activity.RESULT_OK, which is -1.
     */
    private static final int RESULT_OK = 10;
    /**
     * Sent as the result code on OK, so the caller must check resultCode against 2, not against
     * RESULT_OK.
     */
    private static final int CROP_IMAGE = 2;
    Button btnCancel;
    ProgressDialog progressDialog;
    Bitmap bitmap;
    String fileName;
    String filePath;
    CropImageView cropImageView;
    Button btnOk;
    FileUploadDownload fileUpload;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        cropImageView = findViewById(R.id.cropImageView);

        btnOk = findViewById(R.id.btnOk);

        btnCancel = findViewById(R.id.btnCancel);

        // Both extras are required. A missing IMAGE_PATH makes new File(null) throw a
        // NullPointerException.
        Bundle args = getIntent().getExtras();

        filePath = args.getString("IMAGE_PATH");
        fileName = args.getString("IMAGE_NAME");

        File imgFile = new File(filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();

        // With default options the whole image is decoded at full resolution, so memory use grows
        // with the photo's pixel count.
        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        fileUpload = new FileUploadDownload(getApplicationContext());

        cropImageView.setImageBitmap(bitmap);

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap photo= cropImageView.getCroppedImage();

                String croppedPath = fileUpload.decodeExternalBitmapFile(photo, fileName);

                // Only the stored crop's path goes into the result intent: a photo's bytes would
                // pass the binder's transaction limit.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("data",croppedPath);
                setResult(CROP_IMAGE,returnIntent);

                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity just like Cancel. The method returns false for every key,
        // back included, so the event is never marked as consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
