package com.zalranor.inspectionreporttool;

import java.util.ArrayList;

/**
 * Callback for passing the images produced by a background task back to the UI.
 */

public interface TaskCompleted {
     /**
      * Called with the images the background task produced.
      */
     void onTaskComplete(ArrayList<ImageModel> comp);
}
