package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import helperClass.FileUploadDownload;
import helperClass.SessionManager;

import renviVik.CommonDAO;

/**
 * One page of EditImage's pager: shows a stored image full size. A tap shows or hides EditImage's
 * header and comments; Crop opens CropImageActivity, which writes the cropped image over the
 * stored file, and the page then shows the cropped result.
 */
public class ImageDetailsFragment extends Fragment {
    public static final String IMAGE_ID = "IMAGE_ID";
    private static final int CROP_IMAGE = 2;

    private long imageId;
    private ImageModel imageModel;
    private ImageView imgDetail;
    private Button btnCrop;
    private CommonDAO commonDAO;
    private FileUploadDownload fileUpload;
    private SessionManager sessionManager;

    /**
     * The context is not kept: the image is read again by id once the fragment is attached.
     */
    public static ImageDetailsFragment newInstance(Context context, long imageId) {
        Bundle args = new Bundle();
        // The id goes in the arguments so that a fragment rebuilt through the empty constructor
        // still knows its image.
        args.putLong(IMAGE_ID, imageId);

        ImageDetailsFragment fragment = new ImageDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, so it must stay public and take
     * no arguments.
     */
    public ImageDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageId stays 0.
        if (getArguments() != null) {
            imageId = getArguments().getLong(IMAGE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_details_fragment, container, false);
        imgDetail = (ImageView) view.findViewById(R.id.imgDetail);
        btnCrop = (Button) view.findViewById(R.id.btnCrop);

        commonDAO = new CommonDAO(getActivity());
        fileUpload = new FileUploadDownload(getActivity());
        sessionManager = new SessionManager(getActivity());

        // Read each time the view is built, so a page the pager recreates shows the stored row.
        // With no row, imageModel is null: no image is shown and Crop is hidden.
        imageModel = commonDAO.fetchImage(imageId);
        showImage();

        // Cropping changes the stored image, so it is not offered once the inspection is agreed.
        if (sessionManager.getAgreedBy() || imageModel == null) {
            btnCrop.setVisibility(View.GONE);
        }

        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored under any other host.
                if (getActivity() instanceof EditImage) {
                    ((EditImage) getActivity()).setGalleryVisiblity();
                }
            }
        });

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CropImageActivity.class);
                // imageModel is non-null here: the button is hidden when it is null.
                intent.putExtra("IMAGE_PATH", imageModel.getFile_path());
                intent.putExtra("IMAGE_NAME", imageModel.getFile_name());
                // Started from the fragment so the result comes to this fragment's
                // onActivityResult, not only to EditImage.
                startActivityForResult(intent, CROP_IMAGE);
            }
        });

        return view;
    }

    private void showImage() {
        Bitmap bitmap = null;
        if (imageModel != null && imageModel.getFile_path() != null) {
            bitmap = fileUpload.decodeBitmapFromPath(imageModel.getFile_path());
        }
        // A null bitmap clears the view.
        imgDetail.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CropImageActivity answers with result code CROP_IMAGE (2) and the path of the cropped
        // image in "data"; it has already replaced the stored file. Cancel returns nothing.
        if (requestCode == CROP_IMAGE && resultCode == CROP_IMAGE && data != null) {
            String path = data.getStringExtra("data");
            if (path != null) {
                Bitmap cropped = BitmapFactory.decodeFile(path);
                if (cropped != null) {
                    imgDetail.setImageBitmap(cropped);
                    return;
                }
            }
            // When the returned path is missing or cannot be decoded, the stored file is shown
            // instead.
            showImage();
        }
    }
}
