/*
 * Loads the stored images of one section comment off the main thread and hands them to the hosting
 * context. The adapter is cleared before the work starts, and the DAO query runs in
 * doInBackground. onPostExecute then passes the list, headed by a -1 entry, to the TaskCompleted
 * callback before notifying the adapter.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import renviVik.CommonDAO;

public class AsyncTaskLoadFiles extends AsyncTask<Long, String, ArrayList<ImageModel>> {
    CommonDAO commonDAO;
    File targetDirector;
    GalleryAdapter myTaskAdapter;
    private Context mContext;
    ArrayList<ImageModel> images = new ArrayList<>();
    long sectionCommentId;
    private TaskCompleted mCallback;

    public AsyncTaskLoadFiles(GalleryAdapter adapter,Context context)
    {
        myTaskAdapter = adapter;
        mContext = context;
        // The context must implement TaskCompleted, or this cast throws as soon as the task is
        // constructed.
        mCallback = (TaskCompleted) context;
        commonDAO = new CommonDAO(mContext);
    }

    @Override
    protected void onPreExecute() {
        myTaskAdapter.clear();
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ImageModel> doInBackground(final Long... sectionCommentIds) {
        images.clear();
        // Placeholder entry at the head of the list
        images.add(new ImageModel(-1L));
        publishProgress("");
        // Only the first id passed to execute is used.
        sectionCommentId = sectionCommentIds[0];
        ArrayList<ImageModel> imgArray = commonDAO.fetchSectionImages(sectionCommentId);
        for (int i = 0; i < imgArray.size(); i++) {
            images.add(imgArray.get(i));
            publishProgress(imgArray.get(i).getFile_path());
            // Cancelling stops the copy after the current image. AsyncTask then delivers the
            // partial list to onCancelled instead of onPostExecute, so the callback is not run.
            if (isCancelled()) break;
        }
        return images;
    }

    @Override
    protected void onProgressUpdate(final String... item) {
        super.onProgressUpdate(item[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<ImageModel> newImages) {
        mCallback.onTaskComplete(newImages);
        myTaskAdapter.notifyDataSetChanged();
        super.onPostExecute(newImages);
    }
}
