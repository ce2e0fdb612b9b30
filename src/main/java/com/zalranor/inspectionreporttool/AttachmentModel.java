package com.zalranor.inspectionreporttool;

/**
 * One attachment to send to the vessel server: its file name and the local path of the file.
 */
public class AttachmentModel {

    private String attachmentName;
    private String url;

    /**
     * There are no setters, so an instance keeps these values for its lifetime.
     */
    public AttachmentModel(String attachmentName, String url) {
        this.attachmentName = attachmentName;
        this.url = url;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getUrl() {
        return url;
    }
}
