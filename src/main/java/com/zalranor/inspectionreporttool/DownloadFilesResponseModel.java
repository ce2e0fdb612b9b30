package com.zalranor.inspectionreporttool;

import java.util.List;

/**
 * A list of files to download, each named by its url and the file name it is saved under.
 */
public class DownloadFilesResponseModel {

    List<DownloadEntityList> downloadEntityList;

    /**
     * Static, so entries need no outer instance.
     */
    public static class DownloadEntityList {
        String url;
        String fileName;
    }
}
