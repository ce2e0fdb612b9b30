/*
 * Adapts ImageModel items into thumbnail rows, with optional checkboxes for picking several
 * images. Position 0 always shows a camera drawable with no checkbox. Other rows load their image
 * through LoadImageCallback if one is set, and otherwise through LoadImageSelectedCallback.
 * selectedImages holds the picked images: checkbox clicks and setItemSelected add or remove
 * entries, and a click reports the new count through setPageText. When only the selection callback
 * is set, buttonsVisible (set by setButtonsVisible and cleared by clearEditMode) decides whether
 * checkboxes show, and selectedImages decides whether each one is checked.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import helperClass.SessionManager;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter<ImageModel> {
     Context _context;
     /**
      * Edit-mode flag, read only for rows bound while callback is null and editImageCallback is
      * set. Neither setter calls notifyDataSetChanged, so rows already on screen change only when
      * they are rebound.
      */
     private boolean buttonsVisible = false;
    CheckBox checkBox;
    /**
     * Membership is toggled with remove and add, so whether an image counts as selected depends on
     * ImageModel.equals.
     */
    public ArrayList<ImageModel> selectedImages;

    GalleryAdapter.LoadImageCallback callback;
    GalleryAdapter.LoadImageSelectedCallback editImageCallback;

    public GalleryAdapter(Context context) {
        // Passes resource 0 because getView inflates its own layout.
        super(context, 0);
        this._context = context;
        selectedImages = new ArrayList<>();
        sessionManager = new SessionManager(context);
    }

    public void setButtonsVisible(boolean value)
    {
        this.buttonsVisible = value;
    }

    SessionManager sessionManager;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        final ViewHolder holder;

        // New rows store their holder as the tag; recycled rows get it back from the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.gallery_item, null);

            holder = new ViewHolder();
            holder.mThumbnail = (ImageView)view.findViewById(R.id.thumbnail_image);
            holder.txtIndex = (TextView)view.findViewById(R.id.txtIndex);
            holder.chkBox = (CheckBox)view.findViewById(R.id.chkBox);
            view.setTag(holder);
        }  else {
            holder = (ViewHolder) view.getTag();
        }

        final ImageModel image = getItem(position);

        // The row is rebuilt only when the holder shows a different image. A recycled row that
        // already shows this image keeps its thumbnail and listener.
        if (holder.mImage == null || !holder.mImage.equals(image)) {
            if (position==0){
                // The camera tile at position 0 also hides its checkbox, and the edit-mode block
                // below skips position 0.
                holder.mThumbnail.setImageDrawable(_context.getResources().getDrawable(R.drawable.cameranew));
                holder.chkBox.setVisibility(View.GONE);
            }
            else {

                // callback takes precedence over editImageCallback; with neither set, no image is
                // loaded here.
                if (callback != null) {
                    // The path becomes a Uri through File.toString, so a plain path such as
                    // /a/b.jpg gives a Uri with no scheme.
                    File file = new File(image.getFile_path());
                    callback.loadGalleryImage(Uri.parse(file.toString()),holder.mThumbnail);
                }
                else if(editImageCallback != null) {

                    File file = new File(image.getFile_path());
                    editImageCallback.loadGalleryImage(Uri.parse(file.toString()), holder.mThumbnail);
                }
            }

            holder.mImage = image;
            // The index badge is touched only for "SEC" images: an index above 0 shows the number
            // on a background of black with alpha 0x4D (77 of 255), and 0 or below hides it. For
            // other types the badge keeps whatever visibility it had.
            if(holder.txtIndex != null && image.getAttach_type() != null && image.getAttach_type().equals("SEC")){
                if(image.getIndex()>0) {
                    holder.txtIndex.setVisibility(View.VISIBLE);
                    holder.txtIndex.setText(String.valueOf(image.getIndex()));
                    GradientDrawable bgShape = (GradientDrawable) holder.txtIndex.getBackground();
                    bgShape.setColor(Color.parseColor("#4D000000"));
                }else
                {
                    holder.txtIndex.setVisibility(View.GONE);
                }
            }

            if(holder.chkBox != null){
               checkBox = holder.chkBox;
                holder.chkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // remove returns true when the image was already picked, so the click
                        // unchecks it; otherwise the image is added and checked. Either way the
                        // new count is then reported.
                        if(!selectedImages.remove(image))
                        {
                            selectedImages.add(image);
                            holder.chkBox.setChecked(true);
                        }
                        else{
                            holder.chkBox.setChecked(false);
                        }
                        editImageCallback.setPageText(selectedImages.size());
                    }
                });
            }
        }
        // The checkbox follows edit mode and selectedImages on every bind, also when the row
        // already shows this image, so a reused row matches the current state.
        if (position != 0 && callback == null && editImageCallback != null) {
            // For example, with edit mode off every checkbox is GONE. Its checked state is still
            // synced from selectedImages.
            holder.chkBox.setVisibility(buttonsVisible ? View.VISIBLE : View.GONE);
            holder.chkBox.setChecked(this.selectedImages.contains(image));
        }
        return view;
    }

    public void clearEditMode()
    {
        this.buttonsVisible = false;
    }

    public interface LoadImageCallback {
         void loadGalleryImage(Object image, ImageView imageView);
    }

    public interface LoadImageSelectedCallback {
         void loadGalleryImage(Object image, ImageView imageView);
         void setPageText(int selectedCount);

    }

    public ArrayList<ImageModel> getSelected()
    {
        // Returns the adapter's own list, not a copy.
        return this.selectedImages;
    }
    public void setItemSelected(int index)
    {
        // Toggles selection the same way a click does, but does not update the checkbox or call
        // setPageText; that only shows on the next bind.
        ImageModel img = getItem(index);
        if(!selectedImages.remove(img))
        {
            selectedImages.add(img);
        }
    }

    public void setCallback(LoadImageCallback callback) {
        this.callback = callback;
    }

    /**
     * If both callbacks are set, callback is used for loading and the checkbox sync in getView is
     * skipped.
     */
    public void setSelectedCallback(LoadImageSelectedCallback callback) {
        this.editImageCallback = callback;
    }

    class ViewHolder {
        ImageView mThumbnail;
        /**
         * The image this row last showed, compared in getView to decide whether the row needs
         * rebuilding.
         */
        ImageModel mImage;
        TextView txtIndex;
        CheckBox chkBox;

    }

}
