package com.zalranor.inspectionreporttool;

/**
 * One image attachment (a row of the Attachment table): its row id, the row it belongs to
 * (REF_ROW_ID: inspection, section comment or question), its index, file name, description,
 * attachment type (CPG cover, SEC section, APH additional, ATQ question, DIG_SIG signature) and
 * the path of the image file (stored in FILE_BLOB).
 */
public class ImageModel {

    /**
     * Fields a constructor does not set keep 0, null or false. For example, the placeholder has a
     * null path and type.
     */
    private long id;
    private long row_ref_id;
    private int index;
    private String file_name;
    private String file_desc;
    private String attach_type;
    private String file_path;
    /**
     * True when the image belongs to the section it was fetched for, false for the additional
     * images listed with it.
     */
    private boolean isSectionImage;

    /**
     * An entry with only an id, such as the placeholder at the head of a gallery.
     */
    public ImageModel(long id) {
        // Galleries put an id 0 entry first as the picker tile.
        this.id = id;
    }

    public ImageModel(long id, String file_path) {
        this.id = id;
        this.file_path = file_path;
    }

    /**
     * A history image: its index, file name and path.
     */
    public ImageModel(int index, String file_name, String file_path) {
        // A history image keeps id and row_ref_id at 0.
        this.index = index;
        this.file_name = file_name;
        this.file_path = file_path;
    }

    /**
     * A new image not stored yet, for the row row_ref_id.
     */
    public ImageModel(long row_ref_id, String file_name, String file_path, String attach_type) {
        // id stays 0 until the image is stored.
        this.row_ref_id = row_ref_id;
        this.file_name = file_name;
        this.file_path = file_path;
        this.attach_type = attach_type;
    }

    /**
     * A new image with a description, not stored yet, for the row row_ref_id.
     */
    public ImageModel(long row_ref_id, String file_name, String file_desc, String file_path, String attach_type) {
        this.row_ref_id = row_ref_id;
        this.file_name = file_name;
        this.file_desc = file_desc;
        this.file_path = file_path;
        this.attach_type = attach_type;
    }

    public ImageModel(long id, long row_ref_id, int index, String file_name, String file_desc, String attach_type, String file_path) {
        this.id = id;
        this.row_ref_id = row_ref_id;
        this.index = index;
        this.file_name = file_name;
        this.file_desc = file_desc;
        this.attach_type = attach_type;
        this.file_path = file_path;
    }

    public ImageModel(long id, long row_ref_id, int index, String file_name, String file_desc, String attach_type, String file_path, boolean isSectionImage) {
        // Chained so the shared fields are set in one place; isSectionImage is false from every
        // other constructor.
        this(id, row_ref_id, index, file_name, file_desc, attach_type, file_path);
        this.isSectionImage = isSectionImage;
    }

    public long getId() {
        return id;
    }

    public long getRow_ref_id() {
        return row_ref_id;
    }

    public int getIndex() {
        return index;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_desc() {
        return file_desc;
    }

    /**
     * Only the description and the path can change after construction.
     */
    public void setFile_desc(String file_desc) {
        this.file_desc = file_desc;
    }

    public String getAttach_type() {
        return attach_type;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
