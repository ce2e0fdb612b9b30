/*
 * Keeps a local SQLite store for an inspection app in step with server JSON and with the user's
 * image and audio work, through one dbHelper whose handles each method opens for itself and mostly
 * closes. Import methods empty a table and refill it from a JSON array. Attachment methods move
 * rows between the type codes 'SEC', 'APH', 'CPG' and 'ATQ', then renumber TINDEX so each group
 * stays numbered from 1. Export methods turn query cursors into JSONArrays: the plain versions
 * keep the column names and the ForVessel versions rename them. The current inspection and report
 * IDs come from SessionManager, and the resultSet and id fields are scratch state shared between
 * calls. getValidationList assembles the list of unfinished items, and the clear methods wipe
 * tables plus the inspection's image, audio, history and import folders.
 */
package renviVik;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import audioRecorder.main.AudioModel;

import com.zalranor.inspectionreporttool.ImageModel;
import com.zalranor.inspectionreporttool.InspectionListEntityModel;
import com.zalranor.inspectionreporttool.ValidationListModel;

import helperClass.AsyncResponse;
import helperClass.CommonFunctions;
import helperClass.FileUploadDownload;
import helperClass.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one dbHelper and one SessionManager built from the same Context. Most
 * methods read the inspection ID from the session at call time, while
 * clearAllTablesForCurrentInspection relies on the copy taken when the instance was built.
 */
public class CommonDAO {
    /**
     * Source of every database handle here; methods ask it for a fresh readable or writable handle
     * on each call instead of keeping one open.
     */
    dbHelper mDbHelper;
    Context mConext;
    SessionManager sessionManager;
    FileUploadDownload fileUpload;
    /**
     * String form of the session's inspection ID as it was at construction. It is never refreshed,
     * so the folders cleared by clearAllTablesForCurrentInspection follow that first value even
     * after setInspecID changes the session.
     */
    private String inspectionId;
    ContextWrapper contextWrapper;
    CommonFunctions commonFunctions;
    public ArrayList<Integer> sectionIds;
    /**
     * Scratch integer that fetchMaxFileName and insertAudio both write and both return from, so
     * its value carries over from whichever of them ran last.
     */
    int id = 0;

    private static final String COMMA_SEP = ",";
    public AsyncResponse asyncResponse;
    ProgressDialog mProgressDialog;
    /**
     * Shared output slot for every JSON builder below. Each builder assigns a new JSONArray here
     * and returns that same object, so a later call rebinds the field without altering an array
     * already handed out.
     */
    JSONArray resultSet;
    /**
     * Starts null and is written only by getUserInspectionListIdForVessel when a row matches;
     * otherwise that method returns whatever the field already holds.
     */
    private String userInspectionListId;

    /**
     * All helpers share the given Context. The inspection ID is read from the session once here
     * and kept in inspectionId.
     */
    public CommonDAO(Context context) {
        mDbHelper = new dbHelper(context);
        mConext = context;
        sessionManager = new SessionManager(mConext);
        fileUpload = new FileUploadDownload(mConext);
        contextWrapper = new ContextWrapper(mConext);
        commonFunctions=new CommonFunctions(mConext);
        inspectionId=String.valueOf(sessionManager.getInspecID());
    }

    /**
     * Replaces the whole FeatureEntity table with the objects in the JSON's FeatureEntity array,
     * copying each element's Id and Code as strings. Any exception is printed and swallowed, and
     * the finally block closes the handle.
     */
    public void insertFeatures(JSONObject jsonobf)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try
        {
            // The delete runs before the JSON is read and no transaction wraps the work. A missing
            // FeatureEntity key (get throws JSONException) therefore still leaves the table
            // emptied, and a bad element leaves only the rows inserted before it.
            db.execSQL("Delete from  FeatureEntity");
            // One ContentValues is reused for every row. Each iteration overwrites both Id and
            // Code before insert, so no value from an earlier row leaks into the next.
            ContentValues values = new ContentValues();

            // org.json's JSONObject.NULL reports itself equal to null, so a key that is present
            // with a JSON null value skips the loop and the table stays empty.
            if(!jsonobf.get("FeatureEntity").equals(null)) {
                JSONArray jsonobfArray = jsonobf.getJSONArray("FeatureEntity");
                for (int i = 0; i < jsonobfArray.length(); i++)
                {
                    JSONObject sub = jsonobfArray.getJSONObject(i);
                    values.put("Id", sub.getString("Id").toString());
                    values.put("Code", sub.getString("Code").toString());

                    db.insert("FeatureEntity", "", values);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
    /**
     * Reports whether a feature code is present: true only when the first FeatureEntity row with
     * that Code yields a non-empty Id. No matching row, or an exception from the query (swallowed
     * below), leaves string empty and gives false.
     */
    public boolean fetchFeature(String code)
    {
        Cursor cursor;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String string = "";

        try
        {
            // Code is bound as a parameter, so the value is compared literally and needs no
            // quoting.
            cursor = db.rawQuery("SELECT Id FROM FeatureEntity WHERE Code = ?", new String[]{code});
            if (cursor.moveToFirst()) {
                string = cursor.getString(
                        cursor.getColumnIndexOrThrow("Id"));
            }

        } catch (Exception e) {
        }
        db.close();

        return !string.isEmpty();
    }

    /**
     * Inserts one Attachment row and echoes the arguments back in an ImageModel whose first value
     * is the new row ID. SQLiteDatabase.insert returns -1 when the insert fails, and count stays 0
     * if an exception is thrown before insert returns.
     */
    public ImageModel insertImage(long refId, int index, String imageName, String imageDesc, String attacType, String imgByte) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("REF_ROW_ID", refId);
            values.put("TINDEX", index);
            values.put("FILE_NAME", imageName);
            values.put("FILE_DESCRIPTION", imageDesc);
            values.put("ATTACHMENT_TYPE", attacType);
            values.put("FILE_BLOB", imgByte);
            count = db.insert("Attachment", "", values);
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return new ImageModel(count,refId,index,imageName,imageDesc,attacType,imgByte);
    }

    /**
     * Gives the next numeric audio file name for a reference row and attachment type: FILE_NAME is
     * treated as a number, and the result is the largest existing one plus 1. Example: stored
     * names 1, 2 and 3 give MAX 3 and a result of 4. With no rows, MAX yields a single NULL row,
     * getInt reads it as 0, and the first recording gets 1.
     */
    public int fetchMaxFileName(Long refId, String attacType) {
        Cursor cursor = null;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // refId is a long, so concatenating it inserts only digits; the type is bound as a
        // parameter.
        cursor = db.rawQuery("SELECT MAX(FILE_NAME) AS max_id FROM AudioAttachment" +
                " WHERE REF_ROW_ID = " + refId + " AND ATTACHMENT_TYPE = ?", new String[]{String.valueOf(attacType)});

        if (cursor.moveToFirst()) {
            // An aggregate query returns exactly one row, so this loop runs once.
            do {
                id = cursor.getInt(0);

            } while (cursor.moveToNext());
        }
        return id + 1;
    }

    /**
     * Stores one audio recording row and returns the ID read back from the table afterwards.
     * Insert errors are swallowed, and the read-back still runs.
     */
    public int insertAudio(long refId,   String attacType, String fileDate, int fileName, String fileLoc, String duration) {

            SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("REF_ROW_ID", refId);
            values.put("ATTACHMENT_TYPE", attacType);
            values.put("FILE_NAME", fileName);
            values.put("FILE_DATE", fileDate);
            values.put("FILE_LOCATION", fileLoc);
            values.put("DURATION", duration);

            db.insert("AudioAttachment", "", values);
        } catch (Exception e) {
        } finally {
            db.close();
        }

        // A new handle is needed because the first one was closed in the finally block above.
        SQLiteDatabase db1 = mDbHelper.getWritableDatabase();
        Cursor cursor = null;
        // the newest row is the one just inserted
        cursor = db1.rawQuery(" SELECT ID FROM AudioAttachment  order by ID DESC limit 1 ", null);

        // With ORDER BY ID DESC LIMIT 1 the cursor holds at most one row, so id ends as the
        // highest ID in AudioAttachment across all references and types.
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(0);

            } while (cursor.moveToNext());
        }
        return id;
    }

    /**
     * Removes a single AudioAttachment row by ID. The recorded file at FILE_LOCATION stays on
     * disk, unlike deleteAudioOfImage, which deletes the files first.
     */
    public void deleteAudio(int id ) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" DELETE FROM AudioAttachment WHERE ID = "+id);
        db.close();
    }




    /**
     * Lists the images a section screen can show. SQL evaluates AND before OR, so the filter
     * matches this section's 'SEC' rows plus every 'APH' row, whatever its REF_ROW_ID. The last
     * ImageModel argument is true only for rows whose REF_ROW_ID equals sectionId, which marks the
     * returned images that are attached to the section. Rows come in table order because no sort
     * is given.
     */
    public ArrayList<ImageModel> fetchSectionImages(long sectionId) {
        Cursor cursor = null;
        ArrayList<ImageModel> imageList = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = "REF_ROW_ID =?  AND ATTACHMENT_TYPE = 'SEC' OR ATTACHMENT_TYPE = 'APH' ";
        String[] selectionArgs = {String.valueOf(sectionId)};
        cursor = db.query(
                "Attachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "TINDEX",
                        "FILE_NAME",
                        "FILE_DESCRIPTION",
                        "ATTACHMENT_TYPE",
                        "FILE_BLOB"
                }, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        // An empty list, not null, is returned when nothing matches.
        imageList = new ArrayList<ImageModel>();
        //append rows to the arraylist
        if (cursor.moveToFirst()) {
            do {
                ImageModel image = new ImageModel(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("TINDEX")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_BLOB")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")) == sectionId

                );

                imageList.add(image);
            } while (cursor.moveToNext());
        }
        return imageList;
    }

    /**
     * Lists the 'ATQ' images attached to one question row, in table order. The final ImageModel
     * flag is false for every one of these.
     */
    public ArrayList<ImageModel> fetchQuestionImages(long questionId) {
        Cursor cursor = null;
        ArrayList<ImageModel> imageList = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = "REF_ROW_ID =?  AND ATTACHMENT_TYPE ='ATQ'";
        String[] selectionArgs = {String.valueOf(questionId)};
        cursor = db.query(
                "Attachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "TINDEX",
                        "FILE_NAME",
                        "FILE_DESCRIPTION",
                        "ATTACHMENT_TYPE",
                        "FILE_BLOB"
                }, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        imageList = new ArrayList<ImageModel>();
        //append rows to the arraylist
        if (cursor.moveToFirst()) {
            do {
                ImageModel image = new ImageModel(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("TINDEX")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_BLOB")),
                        false

                );

                imageList.add(image);
            } while (cursor.moveToNext());
        }
        return imageList;
    }

    /**
     * Same mapping as fetchSectionImages, but limited to this section's 'SEC' rows. The type is
     * bound as a parameter, and the seven-argument ImageModel constructor is used, so no
     * assignment flag is passed.
     */
    public ArrayList<ImageModel> fetchpdfSectionImages(long sectionId) {
        Cursor cursor = null;
        ArrayList<ImageModel> imageList = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selectionNew = "REF_ROW_ID =? AND ATTACHMENT_TYPE =?";
        String[] selectionArgsNew = {String.valueOf(sectionId), "SEC"};
        cursor = db.query(
                "Attachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "TINDEX",
                        "FILE_NAME",
                        "FILE_DESCRIPTION",
                        "ATTACHMENT_TYPE",
                        "FILE_BLOB"
                }, // The array of columns to return (pass null to get all)
                selectionNew, // The columns for the WHERE clause
                selectionArgsNew, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        imageList = new ArrayList<ImageModel>();
        //append rows to the arraylist
        if (cursor.moveToFirst()) {
            do {
                ImageModel image = new ImageModel(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("TINDEX")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_BLOB"))
                );

                imageList.add(image);
            } while (cursor.moveToNext());
        }
        return imageList;
    }

    /**
     * Deletes one Attachment row. It then calls deleteAudioOfImage, which removes every 'IMG'
     * audio row and file recorded against that attachment ID. The image file itself is not removed
     * here, and section TINDEX values are not renumbered.
     */
    public void deleteImage(long id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" DELETE FROM Attachment WHERE ID = " + id);

        deleteAudioOfImage(id, "IMG");
        db.close();
    }

    /**
     * Renumbers the 'SEC' images of one section to 1..n in cursor order, then renumbers all 'APH'
     * rows the same way. Example: after the image at TINDEX 2 is deleted, indexes 1, 3 and 4
     * become 1, 2 and 3. A secId of 0 or less changes nothing.
     */
    public void updateIndex(long secId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if(secId > 0) {
            // The cursor is read while rows are updated on the same handle. Only TINDEX changes,
            // and it is not part of the filter, so the rows the cursor selects stay the same
            // throughout the loop.
            Cursor c = db.rawQuery(" SELECT ID FROM Attachment WHERE ATTACHMENT_TYPE = 'SEC' AND REF_ROW_ID='" + secId + "'", null);
            if (c.moveToFirst()) {
                int x = 1;
                do {
                    db.execSQL(" UPDATE Attachment SET TINDEX = " + String.valueOf(x) + " WHERE ID = " + c.getString(c.getColumnIndexOrThrow("ID")));
                    x = x + 1;
                } while (c.moveToNext());
            }
            updateAdditionalPhotosIndex();
        }
        db.close();
    }

    /**
     * Overwrites the description of one Attachment row. The ID goes into the WHERE text directly
     * because it is a long.
     */
    public void updateImageComments(String comments, long id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("FILE_DESCRIPTION", comments);
        db.update("Attachment", args, "ID = " + id, null);
        db.close();
    }

    /**
     * Moves an image into or out of a section according to mode. 'ADD' reassigns the row to the
     * section as 'SEC' at the next free TINDEX and renumbers the 'APH' pool it left. 'DEL' deletes
     * the row and closes the gap in the section. Any other mode returns the image to the
     * inspection's 'APH' pool with TINDEX 0 and renumbers the section; updateIndex also renumbers
     * 'APH', which gives the returned image a position.
     */
    public void updateSectionImage(ImageModel model, long secId, String mode) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (mode.equals("ADD")) {
            int tindex = 0;
            // With no 'SEC' rows in the section, MAX is NULL and NULL + 1 stays NULL, so getString
            // yields null and parseInt throws; the catch then sets 1. Example: existing indexes 1
            // and 2 give 3, and an empty section gives 1.
            Cursor c1 = db.rawQuery(" SELECT  MAX(A.TINDEX) + 1 as indexValue FROM Attachment AS A  WHERE A.REF_ROW_ID="+ secId +" AND A.ATTACHMENT_TYPE='SEC'", null);
            try{
                if (c1.moveToFirst()) {
                    tindex = Integer.parseInt(c1.getString(c1.getColumnIndexOrThrow("indexValue")));
                }
            }catch (Exception e){
                tindex = 1;
            }
            db.execSQL(" UPDATE Attachment SET REF_ROW_ID=" + secId+ ", ATTACHMENT_TYPE='SEC' , TINDEX = "+ tindex +" WHERE ID=" + model.getId());
            updateAdditionalPhotosIndex();
        } else if (mode.equals("DEL")) {
            db.execSQL(" DELETE FROM Attachment WHERE ID = " + model.getId());
            updateIndex(secId);
        } else {
            db.execSQL(" UPDATE Attachment SET REF_ROW_ID=" + sessionManager.getInspecID()+ ", ATTACHMENT_TYPE='APH' , TINDEX= 0  WHERE ID=" + model.getId());
            updateIndex(secId);
        }
        db.close();
    }

    public void deleteQuestionImage(String id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" DELETE FROM Attachment WHERE ID = " + id);
    }

    /**
     * Sets, clears or releases the inspection's cover image. 'ADD' first turns every 'CPG' row in
     * the table into 'APH' with TINDEX 0, and only then promotes the chosen row to 'CPG' with
     * TINDEX 1, so the demotion does not catch the new cover. 'DEL' changes no row. Any other mode
     * turns the chosen row into an 'APH' photo. Every mode ends by renumbering 'APH', which gives
     * a demoted cover its place in the list.
     */
    public void updateCoverImage(ImageModel model, String mode) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (mode.equals("ADD")) {
            db.execSQL(" UPDATE Attachment SET  ATTACHMENT_TYPE='APH' , TINDEX= 0  WHERE ATTACHMENT_TYPE='CPG'");
            db.execSQL(" UPDATE Attachment SET  ATTACHMENT_TYPE='CPG' , REF_ROW_ID = " + sessionManager.getInspecID() + ", TINDEX=1 WHERE ID=" + model.getId());
        } else if (!mode.equals("DEL")) {
            db.execSQL(" UPDATE Attachment SET REF_ROW_ID=" + sessionManager.getInspecID()+ ", ATTACHMENT_TYPE='APH' , TINDEX=0  WHERE ID=" + model.getId());
        }
        updateAdditionalPhotosIndex();
        db.close();
    }

    /**
     * Lists the current inspection's photos. With includeCoverPage false, only 'APH' rows whose
     * REF_ROW_ID is the session inspection ID are returned. With true, the type filter is dropped,
     * so the 'CPG' cover comes back too. Sorting by ATTACHMENT_TYPE descending puts 'CPG' before
     * 'APH', since C sorts after A.
     */
    public ArrayList<ImageModel> fetchInspectionImages(Boolean includeCoverPage) {
        Cursor cursor = null;
        ArrayList<ImageModel> imageList = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String selection = "";
        if(!includeCoverPage) {
            selection += "REF_ROW_ID =? " + " AND ATTACHMENT_TYPE ='APH'";
        }else{
            selection += "REF_ROW_ID =? ";
        }
        String[] selectionArgs = {String.valueOf(sessionManager.getInspecID())};
        cursor = db.query(
                "Attachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "TINDEX",
                        "FILE_NAME",
                        "FILE_DESCRIPTION",
                        "ATTACHMENT_TYPE",
                        "FILE_BLOB"
                }, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                "ATTACHMENT_TYPE DESC " // The sort order
        );

        imageList = new ArrayList<ImageModel>();
        //append rows to the arraylist
        if (cursor.moveToFirst()) {
            do {
                ImageModel image = new ImageModel(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("TINDEX")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_BLOB"))
                );

                imageList.add(image);
            } while (cursor.moveToNext());
        }
        return imageList;
    }

    /**
     * Lists the audio rows for one reference row and type. refId is passed straight into each
     * AudioModel rather than read back, and FILE_NAME is read as an int to match the numbering
     * from fetchMaxFileName.
     */
    public ArrayList<AudioModel> fetchAudioFiles(long refId, String attacType) {
        Cursor cursor = null;
        ArrayList<AudioModel> audioList = null;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();// Gets the data repository in write mode

        cursor = db.query(
                "AudioAttachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "ATTACHMENT_TYPE",
                        "FILE_NAME",
                        "FILE_DATE",
                        "FILE_LOCATION",
                        "DURATION",
                }, // The array of columns to return (pass null to get all)
                "REF_ROW_ID =? and ATTACHMENT_TYPE =? ", // The columns for the WHERE clause
                new String[]{String.valueOf(refId), String.valueOf(attacType)}, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        audioList = new ArrayList<AudioModel>();
        //append rows to the arraylist
        if (cursor.moveToFirst()) {
            do {
                AudioModel audio = new AudioModel(
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("ID")),
                        refId,
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DATE")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_LOCATION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("DURATION"))

                );
                audioList.add(audio);
            } while (cursor.moveToNext());
        }
        return audioList;
    }

    /**
     * Removes the given row only while it is still typed 'CPG', and deletes the image file at
     * imagePath whether or not a row matched. It then removes the 'IMG' audio rows and files
     * recorded against that ID.
     */
    private void deletePreviousCoverPageImage(long id, String imagePath) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" DELETE FROM Attachment WHERE ID = " + id + " AND ATTACHMENT_TYPE = 'CPG' ");
        File file = new File(imagePath);
        file.delete();
        deleteAudioOfImage(id, "IMG");
        db.close();
    }

    /**
     * Deletes the audio recordings attached to one row of a given type. The files at FILE_LOCATION
     * are removed while the rows can still be read, and only then are the rows deleted; deleting
     * the rows first would lose the paths.
     */
    public void deleteAudioOfImage(long refId, String attachType) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.query(
                "AudioAttachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "ATTACHMENT_TYPE",
                        "FILE_NAME",
                        "FILE_DATE",
                        "FILE_LOCATION",
                        "DURATION"
                }, // The array of columns to return (pass null to get all)
                "REF_ROW_ID =? AND ATTACHMENT_TYPE =? ", // The columns for the WHERE clause
                new String[]{String.valueOf(refId), attachType}, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        String path = "";
        if (cursor.moveToFirst()) {
            do {
                path = cursor.getString(cursor.getColumnIndexOrThrow("FILE_LOCATION"));

                File file = new File(path);
                file.delete();

            } while (cursor.moveToNext());
        }
        // refId is concatenated as the digits of a long and the type is bound, matching the query
        // above, so the same rows are removed.
        db.execSQL(" DELETE FROM AudioAttachment WHERE REF_ROW_ID = " + refId + " AND ATTACHMENT_TYPE = ?", new Object[]{attachType});
        db.close();
    }

    /**
     * Returns the rounded average of all non-zero RISK_RATING values as text. Example: ratings 2,
     * 3, 0 and 4 average 3.0 over the three non-zero values and give "3". Ratings 1 and 2 average
     * 1.5, which SQLite's ROUND takes to 2. With no non-zero rating, AVG is NULL and getInt reads
     * it as 0, giving "0".
     */
    public String getRiskScoreAverage() {
        String avg = "";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT ROUND(AVG( RISK_RATING )) FROM INSP_SEC_MainComments WHERE RISK_RATING != 0 ", null);

            cursor.moveToFirst();
            avg = String.valueOf(cursor.getInt(0));

        return avg;
    }

    /**
     * Replaces ParametersEntity with the JSON's ParametersEntity array, copying the ID, NAME and
     * VALUE of each element. As in insertFeatures, the delete comes first, so a failure leaves the
     * table empty or partly filled.
     */
    public void insertImageParameters(JSONObject jsonobj) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  ParametersEntity");
        try {
            // A JSON null value skips the rows, as in insertFeatures.
            if (!jsonobj.get("ParametersEntity").equals(null)) {
                JSONArray jsonobjArray = jsonobj.getJSONArray("ParametersEntity");

                for (int i = 0; i < jsonobjArray.length(); i++) {
                    JSONObject sub = jsonobjArray.getJSONObject(i);

                    ContentValues values = new ContentValues();
                    values.put("ID", sub.getString("ID").toString());
                    values.put("NAME", sub.getString("NAME").toString());
                    values.put("VALUE", sub.getString("VALUE").toString());

                    db.insert("ParametersEntity", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the VALUE of the parameter named IRT_IMG_S_W_H, which insertMultipleImages splits on
     * commas into width, height and quality. With no such row, moveToFirst fails and getString
     * throws; insertMultipleImages catches that and keeps its defaults.
     */
    public String getImageParameters() {
        String size = "";
        Cursor cursor = null;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        cursor = db.query(
                "ParametersEntity", // The table to query
                new String[]{"ID",
                        "NAME",
                        "VALUE"
                }, // The array of columns to return (pass null to get all)
                "NAME =? ", // The columns for the WHERE clause
                new String[]{"IRT_IMG_S_W_H"}, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );


        cursor.moveToFirst();
        size = cursor.getString(
                cursor.getColumnIndexOrThrow("VALUE"));

        return size;
    }

    /**
     * Returns the cover image, or null when no 'CPG' row exists. The query has no inspection
     * filter and the loop keeps overwriting image, so when there are several 'CPG' rows the last
     * one read wins.
     */
    public ImageModel fetchCoverImage() {
        Cursor cursor = null;
        ImageModel image = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = "ATTACHMENT_TYPE =? ";
        String[] selectionArgs = {"CPG"};
        cursor = db.query(
                "Attachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "TINDEX",
                        "FILE_NAME",
                        "FILE_DESCRIPTION",
                        "ATTACHMENT_TYPE",
                        "FILE_BLOB"
                }, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                image = new ImageModel(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("TINDEX")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_BLOB"))
                );
            } while (cursor.moveToNext());
        }
        return image;
    }

    /**
     * Loads one Attachment row by ID, or returns null when none matches. The last ImageModel
     * argument is true only when the row's type is 'SEC'.
     */
    public ImageModel fetchImage(long id) {
        Cursor cursor = null;
        ImageModel image = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = "ID =? ";
        String[] selectionArgs = {String.valueOf(id)};
        cursor = db.query(
                "Attachment", // The table to query
                new String[]{"ID",
                        "REF_ROW_ID",
                        "TINDEX",
                        "FILE_NAME",
                        "FILE_DESCRIPTION",
                        "ATTACHMENT_TYPE",
                        "FILE_BLOB"
                }, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                image = new ImageModel(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("TINDEX")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("FILE_BLOB")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")).equals("SEC")
                );
            } while (cursor.moveToNext());
        }
        return image;
    }


    /**
     * Turns every row of the cursor into a JSONObject keyed by the raw column names, writing ""
     * for SQL NULL, and then closes the cursor. An empty cursor leaves moveToFirst false and
     * isAfterLast true, so the result is an empty array. The array is also stored in the shared
     * resultSet field.
     */
    public JSONArray getJsonArray(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        // A failure on one column is swallowed, so that key is simply missing from
                        // the row object while the other columns are still written.
                        if(cursor.getString(i) != null)
                        {
                            rowObject.put(cursor.getColumnName(i) , cursor.getString(i));
                        }
                        else
                        {
                            rowObject.put( cursor.getColumnName(i) ,  "" );
                        }
                    }
                    catch( Exception e )
                    {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d("TAG_NAME", resultSet.toString());
        return resultSet;
    }

    /**
     * Like getJsonArray, but keeps only ID, COMMENTS and RISK_RATING, renamed to Id, Comments and
     * RiskRating. Any other column in the cursor is dropped, and a NULL value becomes "" under the
     * renamed key.
     */
    public JSONArray getJsonArrayInspSecMainCommentsForVessel(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        if(cursor.getString(i) != null)
                        {
                            if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("Id" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("COMMENTS")){
                                rowObject.put("Comments" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("RISK_RATING")){
                                rowObject.put("RiskRating" , cursor.getString(i));
                            }
                        }
                        else
                        {
                            if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("Id" , "");
                            }else if(cursor.getColumnName(i).equals("COMMENTS")){
                                rowObject.put("Comments" , "");
                            }else if(cursor.getColumnName(i).equals("RISK_RATING")){
                                rowObject.put("RiskRating" , "");
                            }
                        }
                    }
                    catch( Exception e )
                    {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Keeps only ID and DESCRIPTION, renamed to Id and Description, with NULL written as "". Each
     * non-null value is also logged.
     */
    public JSONArray getJsonArrayInspSecSubCommentsForVessel(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        if(cursor.getString(i) != null)
                        {
                            Log.d("TAG_NAME", cursor.getString(i));
                            if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("Id" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("DESCRIPTION")){
                                rowObject.put("Description" , cursor.getString(i));
                            }
                        }
                        else
                        {
                            if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("Id" , "");
                            }else if(cursor.getColumnName(i).equals("DESCRIPTION")){
                                rowObject.put("Description" , "");
                            }
                        }
                    }
                    catch( Exception e )
                    {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d("TAG_NAME", resultSet.toString());
        return resultSet;
    }

    /**
     * Keeps the six Attachment columns under renamed keys, sending the local ID as MobRefRowId,
     * and adds Replicate "N" to every row. FILE_BLOB is not among the mapped columns, so local
     * paths are not included.
     */
    public JSONArray getJsonArrayImageEntityForVessel(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        if(cursor.getString(i) != null)
                        {
                            if(cursor.getColumnName(i).equals("TINDEX")){
                                rowObject.put("Tindex" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("REF_ROW_ID")){
                                rowObject.put("RefRowId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("MobRefRowId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("FILE_NAME")){
                                rowObject.put("FileName" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("FILE_DESCRIPTION")){
                                rowObject.put("FileDescription" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("ATTACHMENT_TYPE")){
                                rowObject.put("AttachmentType" , cursor.getString(i));
                            }
                        }
                        else
                        {
                            if(cursor.getColumnName(i).equals("TINDEX")){
                                rowObject.put("Tindex" , "");
                            }else if(cursor.getColumnName(i).equals("REF_ROW_ID")){
                                rowObject.put("RefRowId" , "");
                            }else if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("MobRefRowId" , "");
                            }else if(cursor.getColumnName(i).equals("FILE_NAME")){
                                rowObject.put("FileName" , "");
                            }else if(cursor.getColumnName(i).equals("FILE_DESCRIPTION")){
                                rowObject.put("FileDescription" , "");
                            }else if(cursor.getColumnName(i).equals("ATTACHMENT_TYPE")){
                                rowObject.put("AttachmentType" , "");
                            }
                        }
                        // Runs once per column but overwrites the same key, so each row carries a
                        // single Replicate entry.
                        rowObject.put("Replicate" , "N");
                    }
                    catch( Exception e )
                    {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Writes every non-null column's value to both InspectionId and UserInspectionListId. With
     * several columns, each later column overwrites the earlier ones, so both keys end up holding
     * the last column's value; NULL writes "" to both keys. After the loop, the first row is
     * fetched only for logging. With no rows, getJSONObject(0) throws JSONException, which is
     * printed, and the empty array is still returned.
     */
    public JSONArray getJsonArrayForInspectionForVessel(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        if(cursor.getString(i) != null)
                        {
                            Log.d("TAG_NAME", cursor.getString(i));
                                rowObject.put("InspectionId" , cursor.getString(i));
                                rowObject.put("UserInspectionListId" , cursor.getString(i));
                        }
                        else
                        {
                            rowObject.put("InspectionId" , "");
                            rowObject.put("UserInspectionListId" , "");
                        }
                    }
                    catch( Exception e )
                    {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        JSONObject rowObject = new JSONObject();
        try {
            rowObject = resultSet.getJSONObject(0);
            Log.d("RRR resulsetDummy ::: ", rowObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("RRR resulsetDummy ::: ", rowObject.toString());
        Log.d("TAG_NAME", resultSet.toString());
        return resultSet;
    }

    /**
     * Keeps the six question columns under renamed keys, sending COMMENT as Comments and writing
     * NULL as "".
     */
    public JSONArray getJsonArrayForQuestionsEntityForVessel(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        if(cursor.getString(i) != null)
                        {
                            if(cursor.getColumnName(i).equals("ID")){
                                rowObject.put("Id" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("RISK_SCORE_ID")){
                                rowObject.put("RiskScoreId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("QUESTION_ANSWER_ID")){
                                rowObject.put("QuestionAnswerId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("SEVERITY_ID")){
                                rowObject.put("SeverityId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("COMMENT")){
                                rowObject.put("Comments" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("FREE_TEXT_ANSWER")){
                                rowObject.put("FreeTextAnswer" , cursor.getString(i));
                            }
                        }
                        else
                        {   if(cursor.getColumnName(i).equals("ID")){
                            rowObject.put("Id" , "");
                        }else if(cursor.getColumnName(i).equals("RISK_SCORE_ID")){
                            rowObject.put("RiskScoreId" , "");
                        }else if(cursor.getColumnName(i).equals("QUESTION_ANSWER_ID")){
                            rowObject.put("QuestionAnswerId" , "");
                        }else if(cursor.getColumnName(i).equals("SEVERITY_ID")){
                            rowObject.put("SeverityId" , "");
                        }else if(cursor.getColumnName(i).equals("COMMENT")){
                            rowObject.put("Comments" , "");
                        }else if(cursor.getColumnName(i).equals("FREE_TEXT_ANSWER")){
                            rowObject.put("FreeTextAnswer" , "");
                        }
                        }
                    }
                    catch( Exception e )
                    {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Keeps the eight ActionDetailProcessList columns under camel-case keys such as ActionId and
     * ModifiedOn, writing NULL as "".
     */
    public JSONArray getJsonArrayForActionDetailsProcessListForVessel(Cursor cursor)
    {
        resultSet = new JSONArray();
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i =0 ;  i< totalColumn ; i++ )
            {
                if(cursor.getColumnName(i) != null)
                {
                    try
                    {
                        if(cursor.getString(i) != null)
                        {
                            if(cursor.getColumnName(i).equals("ACTION_ID")){
                                rowObject.put("ActionId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("ACTION_PROCESS_ID")){
                                rowObject.put("ActionProcessId" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("DATE")){
                                rowObject.put("Date" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("MODIFIED_ON")){
                                rowObject.put("ModifiedOn" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("ACTION_DONE_BY")){
                                rowObject.put("ActionDoneBy" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("ACTION_DONE_BY_ID")){
                                rowObject.put("ActionDoneById" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("ALLOW_EDIT")){
                                rowObject.put("AllowEdit" , cursor.getString(i));
                            }else if(cursor.getColumnName(i).equals("REMARKS")){
                                rowObject.put("Remarks" , cursor.getString(i));
                            }
                        }
                        else
                        {
                            if(cursor.getColumnName(i).equals("ACTION_ID")){
                                rowObject.put("ActionId" , "");
                            }else if(cursor.getColumnName(i).equals("ACTION_PROCESS_ID")){
                                rowObject.put("ActionProcessId" , "");
                            }else if(cursor.getColumnName(i).equals("DATE")){
                                rowObject.put("Date" , "");
                            }else if(cursor.getColumnName(i).equals("MODIFIED_ON")){
                                rowObject.put("ModifiedOn" , "");
                            }else if(cursor.getColumnName(i).equals("ACTION_DONE_BY")){
                                rowObject.put("ActionDoneBy" , "");
                            }else if(cursor.getColumnName(i).equals("ACTION_DONE_BY_ID")){
                                rowObject.put("ActionDoneById" , "");
                            }else if(cursor.getColumnName(i).equals("ALLOW_EDIT")){
                                rowObject.put("AllowEdit" , "");
                            }else if(cursor.getColumnName(i).equals("REMARKS")){
                                rowObject.put("Remarks" , "");
                            }
                        }

                    }
                    catch( Exception e )
                    {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Exports the inspectionId column of every InspectionListEntityModel row through getJsonArray,
     * keyed by the column name.
     */
    public JSONArray getInspectionEntity() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String insectionEnt = "SELECT INSP.inspectionId FROM InspectionListEntityModel " + "INSP ";
        cursor = db.rawQuery(insectionEnt, null);
        resultSet = new JSONArray();
        resultSet = getJsonArray(cursor);
        return resultSet;
    }


    /**
     * Looks up the id column of the InspectionListEntityModel rows whose inspectionId matches,
     * passing the argument as a bound parameter.
     */
    public String getUserInspectionListIdForVessel(String inspectionId) {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String insectionEnt = " SELECT * FROM InspectionListEntityModel WHERE inspectionId = ?";

        // When several rows match, the last row read wins.
        cursor = db.rawQuery(insectionEnt, new String[]{inspectionId});

        if (cursor.moveToFirst()) {
            do {
                // The column is read by its lowercase name, id.
                userInspectionListId = cursor.getString(cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());
        }

        return userInspectionListId;
    }

    /**
     * Exports the ID, COMMENTS and RISK_RATING of every INSP_SEC_MainComments row, keyed by the
     * raw column names. getSectionCommentsEntityJsonForVessel runs the same query with renamed
     * keys.
     */
    public JSONArray getSectionCommentsEntityJson()
    {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sectionComm = "SELECT SEC_COMM.ID, SEC_COMM.COMMENTS, SEC_COMM.RISK_RATING " +
                             "FROM INSP_SEC_MainComments " + "SEC_COMM ";
        cursor = db.rawQuery(sectionComm, null);
        resultSet = new JSONArray();
        resultSet = getJsonArray(cursor);
        return resultSet;
    }

    /**
     * Same query as getSectionCommentsEntityJson, mapped through
     * getJsonArrayInspSecMainCommentsForVessel so the keys become Id, Comments and RiskRating.
     */
    public JSONArray getSectionCommentsEntityJsonForVessel()
    {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sectionComm = "SELECT SEC_COMM.ID, SEC_COMM.COMMENTS, SEC_COMM.RISK_RATING " +
                "FROM INSP_SEC_MainComments " + "SEC_COMM ";
        cursor = db.rawQuery(sectionComm, null);
        resultSet = new JSONArray();
        resultSet = getJsonArrayInspSecMainCommentsForVessel(cursor);
        return resultSet;
    }

    /**
     * Exports the ID and DESCRIPTION of every INSP_SubSectionsEntity row under the raw column
     * names.
     */
    public JSONArray getSubSectionEntityJson() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String subSec = "SELECT SUB_SEC.ID, SUB_SEC.DESCRIPTION " +
                        "FROM INSP_SubSectionsEntity " + "SUB_SEC ";
        cursor = db.rawQuery(subSec, null);
        resultSet = new JSONArray();
        resultSet = getJsonArray(cursor);
        return resultSet;
    }

    /**
     * Same query as getSubSectionEntityJson, with the keys renamed to Id and Description.
     */
    public JSONArray getSubSectionEntityJsonForVessel() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String subSec = "SELECT SUB_SEC.ID, SUB_SEC.DESCRIPTION " +
                "FROM INSP_SubSectionsEntity " + "SUB_SEC ";
        cursor = db.rawQuery(subSec, null);
        resultSet = new JSONArray();
        resultSet = getJsonArrayInspSecSubCommentsForVessel(cursor);
        return resultSet;
    }

    /**
     * Exports five Attachment columns for every row, without ID or FILE_BLOB, under the raw column
     * names.
     */
    public JSONArray getImageEntityJson() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String ImageEntity = "SELECT IMG.TINDEX, IMG.REF_ROW_ID, IMG.FILE_NAME, IMG.FILE_DESCRIPTION, IMG.ATTACHMENT_TYPE " +
                             "FROM Attachment " + "IMG ";
        cursor = db.rawQuery(ImageEntity, null);
        resultSet = new JSONArray();
        resultSet = getJsonArray(cursor);
        return resultSet;
    }

    /**
     * Adds IMG.ID to the select list so the renaming builder can send it as MobRefRowId; the other
     * columns match getImageEntityJson.
     */
    public JSONArray getImageEntityJsonForVessel() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String ImageEntity = "SELECT IMG.TINDEX, IMG.REF_ROW_ID, IMG.FILE_NAME, IMG.FILE_DESCRIPTION, IMG.ATTACHMENT_TYPE, IMG.ID " +
                "FROM Attachment " + "IMG ";
        cursor = db.rawQuery(ImageEntity, null);
        resultSet = new JSONArray();
        resultSet = getJsonArrayImageEntityForVessel(cursor);
        return resultSet;
    }

    /**
     * Exports the answer columns of every INSP_QuestionsEntity row under the raw column names.
     */
    public JSONArray getQuestionsEntityJson() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String QuestionEntity = "SELECT QUE.ID, QUE.RISK_SCORE_ID, QUE.QUESTION_ANSWER_ID, QUE.SEVERITY_ID, QUE.COMMENT, QUE.FREE_TEXT_ANSWER "  +
                                "FROM INSP_QuestionsEntity " + "QUE " ;
        cursor = db.rawQuery(QuestionEntity, null);
        resultSet = new JSONArray();
        resultSet = getJsonArray(cursor);
        return resultSet;
    }

    /**
     * Same query as getQuestionsEntityJson, mapped to Id, RiskScoreId, QuestionAnswerId,
     * SeverityId, Comments and FreeTextAnswer.
     */
    public JSONArray getQuestionsEntityJsonForVessel() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String QuestionEntity = "SELECT QUE.ID, QUE.RISK_SCORE_ID, QUE.QUESTION_ANSWER_ID, QUE.SEVERITY_ID, QUE.COMMENT, QUE.FREE_TEXT_ANSWER "  +
                "FROM INSP_QuestionsEntity " + "QUE " ;
        cursor = db.rawQuery(QuestionEntity, null);
        resultSet = new JSONArray();
        resultSet = getJsonArrayForQuestionsEntityForVessel(cursor);
        return resultSet;
    }

    /**
     * Exports every ActionDetailProcessList row under the raw column names; the ForVessel variant
     * below uses the same select list.
     */
    public JSONArray geActionDetailsProcessJson() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String actionDetProcessJson = "SELECT ACT.ACTION_ID, ACT.ACTION_PROCESS_ID, ACT.DATE, ACT.MODIFIED_ON, ACT.ACTION_DONE_BY, ACT.ACTION_DONE_BY_ID, ACT.ALLOW_EDIT, ACT.REMARKS " +
                                      "FROM ActionDetailProcessList " + "ACT ";
        cursor = db.rawQuery(actionDetProcessJson, null);
        resultSet = new JSONArray();
        resultSet = getJsonArray(cursor);
        return resultSet;
    }

    /**
     * Same query, mapped to camel-case keys by getJsonArrayForActionDetailsProcessListForVessel.
     */
    public JSONArray getActionDetailsProcessJsonForVessel() {
        Cursor cursor = null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String actionDetProcessJson = "SELECT ACT.ACTION_ID, ACT.ACTION_PROCESS_ID, ACT.DATE, ACT.MODIFIED_ON, ACT.ACTION_DONE_BY, ACT.ACTION_DONE_BY_ID, ACT.ALLOW_EDIT, ACT.REMARKS " +
                "FROM ActionDetailProcessList " + "ACT ";
        cursor = db.rawQuery(actionDetProcessJson, null);
        resultSet = new JSONArray();
        resultSet = getJsonArrayForActionDetailsProcessListForVessel(cursor);
        return resultSet;
    }

    /**
     * Exports the ReportList rows flagged IS_CURRENT = 'Y'. resultSet is set to an empty array
     * before the query, so an exception returns that empty array. getJsonArray closes the cursor,
     * and the finally block closes the handle.
     */
    public JSONArray getReportListJson() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        resultSet = new JSONArray();
        try {

            Cursor cursor = db.query(
                    "ReportList", // The table to query
                    new String[]{"ID",
                            "REPORT_CODE",
                            "REFERENCE_NO",
                            "RAISED_ON",
                            "NULL_REPORT",
                            "RESULT_ID",
                            "REPORT_SCORE_ID"

                    }, // The array of columns to return (pass null to get all)
                    "IS_CURRENT =? ", // The columns for the WHERE clause
                    new String[]{"Y"}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );

            resultSet = getJsonArray(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return resultSet;
    }

    /**
     * Exports the DradeBex rows whose RPT_ID matches either of the two report IDs held in the
     * session, with one bound to each placeholder.
     */
    public JSONArray getDeficienciesJson() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        resultSet = new JSONArray();
        try {

            Cursor cursor = db.query(
                    "DradeBex", // The table to query
                    new String[]{"ID",
                            "RPT_ID",
                            "LPI_INSPECTION_SECTION_QUESTION_ID",
                            "SERIAL_NUMBER",
                            "SUB_CATEGORY_LIST_ID ",
                            "SEVERITY_ID",
                            "AREA_OF_ANALYSIS_ID",
                            "PROCEDURE_MANUAL_REFERENCE",
                            "DESCRIPTION",
                            "MAIN_CAUSE"

                    }, // The array of columns to return (pass null to get all)
                    "RPT_ID IN (?,?) ",
                    new String[]{String.valueOf(sessionManager.getInaRptID()), String.valueOf(sessionManager.getSviRptID())}, // The values for the WHERE clause

                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );

            resultSet = getJsonArray(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return resultSet;
    }


    /**
     * Exports the MSCATCauseTypeList rows for the same two session report IDs as
     * getDeficienciesJson.
     */
    public JSONArray getMSCATCauseTypeListJson() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        resultSet = new JSONArray();
        try {

            Cursor cursor = db.query(
                    "MSCATCauseTypeList", // The table to query
                    new String[]{"ID",
                            "RPT_ID",
                            "RPT_DEF_ID",
                            "CAUSE_TYPE_ID",
                            "CAUSE_ID",
                            "REMARKS",

                    }, // The array of columns to return (pass null to get all)
                    "RPT_ID IN (?,?) ",
                    new String[]{String.valueOf(sessionManager.getInaRptID()), String.valueOf(sessionManager.getSviRptID())}, // The values for the WHERE clause

                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );

            resultSet = getJsonArray(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return resultSet;
    }

    /**
     * Exports the ABSMARCATCauseTypeList rows for the two session report IDs, ordered by ID and
     * then SORT_ORDER. This query overload also takes a limit, which is passed as null.
     */
    public JSONArray getABSMARCATCauseTypeListJson() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        resultSet = new JSONArray();
        try {

            Cursor cursor = db.query(
                    "ABSMARCATCauseTypeList", // The table to query
                    new String[]{"ID",
                            "RPT_ID",
                            "RPT_DEF_ID",
                            "TYPE_ID",
                            "TYPE_REMARKS",
                            "SORT_ORDER",

                    }, // The array of columns to return (pass null to get all)
                    "RPT_ID IN (?,?) ",
                    new String[]{String.valueOf(sessionManager.getInaRptID()), String.valueOf(sessionManager.getSviRptID())}, // The values for the WHERE clause

                    null, // don't group the rows
                    null, // don't filter by row groups
                    "ID,SORT_ORDER", // The sort order
                    null // no limit
            );

            resultSet = getJsonArray(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return resultSet;
    }

    /**
     * Empties the tables through dbHelper.deleteAllEntries and resets the session inspection ID to
     * 0. It then deletes the files in the Images, Audio, HistoryImages and Import folders of the
     * inspection that was current on entry. With deleteAllLoginData set, the entry named by the
     * user ID under the app's files directory is deleted as well.
     */
    public void clearAllTables(boolean deleteAllLoginData) {
        mDbHelper.deleteAllEntries();
        // Captured before setInspecID(0) below. Reading the session after the reset would build
        // the folder paths from 0 instead of from the inspection being cleared.
        String insPathString = String.valueOf(sessionManager.getInspecID());
        if(deleteAllLoginData)
        {
            File file = new File(mConext.getFilesDir().getAbsolutePath()+ "/"+sessionManager.getUserID());
            file.delete();
        }
        sessionManager.setInspecID(0);
        FileUploadDownload fileUploadDownload = new FileUploadDownload(mConext);
        File image = fileUploadDownload.getFile(mConext, "/VesselInspection/" + insPathString + "/Images");
        // Only direct children are deleted, one by one. File.delete returns false for a non-empty
        // directory, so a nested folder that still holds files stays. A path that is not a
        // directory is skipped.
        if (image.isDirectory()) {
            String[] children = image.list();
            for (int i = 0; i < children.length; i++) {
                new File(image, children[i]).delete();
            }
        }

        File audio = fileUploadDownload.getFile(mConext, "/VesselInspection/" + insPathString + "/Audio");
        if (audio.isDirectory()) {
            String[] children = audio.list();
            for (int i = 0; i < children.length; i++) {
                new File(audio, children[i]).delete();
            }
        }

        File history = fileUploadDownload.getFile(mConext, "/VesselInspection/" + insPathString + "/HistoryImages");
        if (history.isDirectory()) {
            String[] children = history.list();
            for (int i = 0; i < children.length; i++) {
                new File(history, children[i]).delete();
            }
        }

        File json = fileUploadDownload.getFile(mConext, "/VesselInspection/" + insPathString + "/Import");
        if (json.isDirectory()) {
            String[] children = json.list();
            for (int i = 0; i < children.length; i++) {
                new File(json, children[i]).delete();
            }
        }
    }

    /**
     * Same cleanup as clearAllTables, except that the rows go through
     * dbHelper.deleteDataOfCurrentInspection and the folder paths use the inspectionId captured in
     * the constructor rather than the session's value at call time.
     */
    public void clearAllTablesForCurrentInspection(boolean deleteAllLoginData) {
        mDbHelper.deleteDataOfCurrentInspection();
        if(deleteAllLoginData)
        {
            File file = new File(mConext.getFilesDir().getAbsolutePath()+ "/"+sessionManager.getUserID());
            file.delete();
        }
        sessionManager.setInspecID(0);
        FileUploadDownload fileUploadDownload = new FileUploadDownload(mConext);
        File image = fileUploadDownload.getFile(mConext, "/VesselInspection/" + inspectionId + "/Images");
        if (image.isDirectory()) {
            String[] children = image.list();
            for (int i = 0; i < children.length; i++) {
                new File(image, children[i]).delete();
            }
        }

        File audio = fileUploadDownload.getFile(mConext, "/VesselInspection/" + inspectionId + "/Audio");
        if (audio.isDirectory()) {
            String[] children = audio.list();
            for (int i = 0; i < children.length; i++) {
                new File(audio, children[i]).delete();
            }
        }

        File history = fileUploadDownload.getFile(mConext, "/VesselInspection/" + inspectionId + "/HistoryImages");
        if (history.isDirectory()) {
            String[] children = history.list();
            for (int i = 0; i < children.length; i++) {
                new File(history, children[i]).delete();
            }
        }

        File json = fileUploadDownload.getFile(mConext, "/VesselInspection/" + inspectionId + "/Import");
        if (json.isDirectory()) {
            String[] children = json.list();
            for (int i = 0; i < children.length; i++) {
                new File(json, children[i]).delete();
            }
        }
    }

    /**
     * Builds the list of unfinished report parts in display order: a cover-page entry first when
     * needed, then one entry per incomplete section, then one entry for undescribed additional
     * photos.
     */
    public ArrayList<ValidationListModel> getValidationList() {
        Cursor cursor = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ArrayList<ValidationListModel> validationList = new ArrayList<ValidationListModel>();
        //get cover image list
        cursor = db.rawQuery("  SELECT REF_ROW_ID FROM Attachment  " +
                " WHERE ATTACHMENT_TYPE ='CPG' AND IFNULL(FILE_DESCRIPTION,'')<>'' ", null);


        // A cover counts as done only when a 'CPG' row with a non-empty description exists;
        // otherwise an entry with a count of 1 is added.
        if (cursor == null || cursor.getCount() == 0) {
            validationList.add(new ValidationListModel(1, "Cover Page Image", "C", 1));
        }

        //Get Section Details

        System.out.println("query "+" select SQ.ID, SQ.DESCRIPTION, SQ.TAB_TYPE,  " +
                "COUNT(DISTINCT SUB_SEC.ID) EXEC_CNT,   " +
                "COUNT(QUES.ID) QUES_CNT, CASE WHEN IFNULL(SEC_COMM.COMMENTS,'')='' THEN 1 ELSE 0 END NO_SEC_COMM_CNT,  " +
                "IFNULL(SEC_IMG_TOTAL.imgTotal,0)   SEC_IMG_CNT,  " +
                "IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) NO_SEC_IMG_COMM_CNT " +
                "FROM INSP_SectionsEntity SQ " +
                "LEFT JOIN INSP_SEC_MainComments SEC_COMM ON SQ.ID= SEC_COMM.INSP_REPORT_SECTION_ID " +
                "LEFT JOIN INSP_SubSectionsEntity SUB_SEC  ON SQ.ID= SUB_SEC.INSP_REPORT_SECTION_ID AND IFNULL(SUB_SEC.DESCRIPTION,'')='' " +
                "LEFT JOIN (SELECT REF_ROW_ID,  COUNT(REF_ROW_ID) AS imgTotal, (COUNT(REF_ROW_ID) - (SUM(CASE WHEN IFNULL( FILE_DESCRIPTION,'')<>'' THEN 1 ELSE 0 END))) AS imgDescTotal FROM Attachment WHERE ATTACHMENT_TYPE = 'SEC' GROUP BY REF_ROW_ID) " +
                "AS SEC_IMG_TOTAL ON SEC_COMM.ID=REF_ROW_ID " +
                "LEFT JOIN " +
                " (SELECT  QUES.ID,QUES.INSP_REPORT_SECTION_ID  FROM INSP_QuestionsEntity QUES  LEFT JOIN RiskScoreEntity RISK  ON QUES.RISK_SCORE_ID = RISK.ID " +
                "WHERE (  ((IFNULL(QUES.QUESTION_ANSWER_ID,'')='' AND IFNULL(QUES.FREE_TEXT_ANSWER,'')=''))  OR (IFNULL(RISK.ID,'')='')  OR (IFNULL(QUES.COMMENT,'')='' AND RISK.COMMENT_MANDATORY = 'Y' )  " +
                "OR (QUES.SEVERITY_ID != '' AND (IFNULL(QUES.COMMENT,'')=''))  )) QUES ON SQ.ID= QUES.INSP_REPORT_SECTION_ID  " +
                "where (  " +
                "(SQ.TAB_TYPE='Q'  AND (QUES.ID IS NOT NULL OR  SEC_COMM.ID IS NOT NULL OR (IFNULL(SEC_IMG_TOTAL.imgTotal,0) != 2 OR IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) != 0))  )  OR  " +
                "(SQ.TAB_TYPE = 'T' AND SUB_SEC.INSP_REPORT_SECTION_ID IS NOT NULL )  )   GROUP BY SQ.ID, SQ.DESCRIPTION,SQ.TAB_TYPE " +
                "ORDER BY SQ.TAB_TYPE COLLATE NOCASE DESC, SQ.SORT_ORDER COLLATE NOCASE ASC ");

        // Per section, EXEC_CNT counts subsections with an empty description. QUES_CNT counts
        // questions lacking both answer and free text, lacking a matching risk score, lacking a
        // comment the risk score makes mandatory, or having a severity without a comment.
        // NO_SEC_COMM_CNT is 1 for an empty section comment. SEC_IMG_CNT counts the 'SEC' images
        // linked through the main comment's ID, and NO_SEC_IMG_COMM_CNT counts those without a
        // description. 'Q' sections are kept when a question fails, a main-comment row exists, or
        // the images are not exactly two described ones; 'T' sections are kept when a subsection
        // is empty. 'T' sorts first.
        Cursor cur = db.rawQuery(" select SQ.ID, SQ.DESCRIPTION, SQ.TAB_TYPE,  " +
                "COUNT(DISTINCT SUB_SEC.ID) EXEC_CNT,   " +
                "COUNT(QUES.ID) QUES_CNT, CASE WHEN IFNULL(SEC_COMM.COMMENTS,'')='' THEN 1 ELSE 0 END NO_SEC_COMM_CNT,  " +
                "IFNULL(SEC_IMG_TOTAL.imgTotal,0)   SEC_IMG_CNT,  " +
                "IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) NO_SEC_IMG_COMM_CNT " +
                "FROM INSP_SectionsEntity SQ " +
                "LEFT JOIN INSP_SEC_MainComments SEC_COMM ON SQ.ID= SEC_COMM.INSP_REPORT_SECTION_ID " +
                "LEFT JOIN INSP_SubSectionsEntity SUB_SEC  ON SQ.ID= SUB_SEC.INSP_REPORT_SECTION_ID AND IFNULL(SUB_SEC.DESCRIPTION,'')='' " +
                "LEFT JOIN (SELECT REF_ROW_ID,  COUNT(REF_ROW_ID) AS imgTotal, (COUNT(REF_ROW_ID) - (SUM(CASE WHEN IFNULL( FILE_DESCRIPTION,'')<>'' THEN 1 ELSE 0 END))) AS imgDescTotal FROM Attachment WHERE ATTACHMENT_TYPE = 'SEC' GROUP BY REF_ROW_ID) " +
                "AS SEC_IMG_TOTAL ON SEC_COMM.ID=REF_ROW_ID " +
                "LEFT JOIN " +
                " (SELECT  QUES.ID,QUES.INSP_REPORT_SECTION_ID  FROM INSP_QuestionsEntity QUES  LEFT JOIN RiskScoreEntity RISK  ON QUES.RISK_SCORE_ID = RISK.ID " +
                "WHERE (  ((IFNULL(QUES.QUESTION_ANSWER_ID,'')='' AND IFNULL(QUES.FREE_TEXT_ANSWER,'')=''))  OR (IFNULL(RISK.ID,'')='')  OR (IFNULL(QUES.COMMENT,'')='' AND RISK.COMMENT_MANDATORY = 'Y' )  " +
                "OR (QUES.SEVERITY_ID != '' AND (IFNULL(QUES.COMMENT,'')=''))  )) QUES ON SQ.ID= QUES.INSP_REPORT_SECTION_ID  " +
                "where (  " +
                "(SQ.TAB_TYPE='Q'  AND (QUES.ID IS NOT NULL OR  SEC_COMM.ID IS NOT NULL OR (IFNULL(SEC_IMG_TOTAL.imgTotal,0) != 2 OR IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) != 0))  )  OR  " +
                "(SQ.TAB_TYPE = 'T' AND SUB_SEC.INSP_REPORT_SECTION_ID IS NOT NULL )  )   GROUP BY SQ.ID, SQ.DESCRIPTION,SQ.TAB_TYPE " +
                "ORDER BY SQ.TAB_TYPE COLLATE NOCASE DESC, SQ.SORT_ORDER COLLATE NOCASE ASC ", null);

        int execCnt=0, commCnt=0, questCnt=0, imgCnt=0, noImgCommCnt=0;
        int recCount;
        String tabType="";
        if (cur.moveToFirst()) {
            do {
                tabType = cur.getString(cur.getColumnIndexOrThrow("TAB_TYPE"));
                execCnt = cur.getInt(cur.getColumnIndexOrThrow("EXEC_CNT"));
                commCnt = cur.getInt(cur.getColumnIndexOrThrow("NO_SEC_COMM_CNT"));
                questCnt = cur.getInt(cur.getColumnIndexOrThrow("QUES_CNT"));
                imgCnt = cur.getInt(cur.getColumnIndexOrThrow("SEC_IMG_CNT"));
                noImgCommCnt = cur.getInt(cur.getColumnIndexOrThrow("NO_SEC_IMG_COMM_CNT"));
                // For a 'T' section, the count is the number of empty subsections. For a 'Q'
                // section, it is the empty-comment flag plus the failing questions, plus 1 unless
                // the section has exactly two images and both are described. Example: an empty
                // comment (1), two failing questions and one image give 1 + 2 + 1 = 4; the same
                // section with two described images gives 3.
                if (tabType.equals("T")){
                    recCount = execCnt;

                }else{
                    // a section is complete with exactly two described images
                    if(imgCnt==2 && noImgCommCnt==0)
                    {
                        recCount = commCnt + questCnt;
                    }else {
                        recCount = commCnt + questCnt + 1;
                    }


                }
                // Sections whose count works out to 0 are left out. For a 'Q' section, that
                // happens when the comment is filled in, no question fails and there are two
                // described images.
                if (recCount>0) {
                    validationList.add(new ValidationListModel(
                            cur.getInt(cur.getColumnIndexOrThrow("ID")),
                            cur.getString(cur.getColumnIndexOrThrow("DESCRIPTION")),
                            cur.getString(cur.getColumnIndexOrThrow("TAB_TYPE")),
                            recCount, commCnt, questCnt, imgCnt, noImgCommCnt));
                }
            } while (cur.moveToNext());
        }

        //Additional Images
        cursor = db.rawQuery("  SELECT  COUNT(ID) CNT  FROM Attachment  " +
                " WHERE ATTACHMENT_TYPE ='APH' AND IFNULL(FILE_DESCRIPTION,'')=''  GROUP BY REF_ROW_ID", null);
        // Rows are grouped by REF_ROW_ID, but only the first group's count is read. When photos
        // sit under several reference IDs, the entry therefore reports the first group alone.
        if (cursor.moveToFirst()) {
            if(cursor.getCount() > 0) {
                validationList.add(new ValidationListModel(1, "Additional Images", "A", cursor.getInt(cursor.getColumnIndexOrThrow("CNT"))));
            }
        }

        cursor.close();


        db.close();
        return validationList;
    }

    /**
     * Resizes and inserts a batch of images, giving them consecutive TINDEX values after the
     * current maximum. The list must hold at least one element, because the first one's REF_ROW_ID
     * is read outside any try block. Each model's file path is replaced with the value returned by
     * decodeBitmapFromPathResize, both in the caller's object and in FILE_BLOB.
     */
    public void insertMultipleImages(ArrayList<ImageModel> model,String type) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c;
        int x = 0,imgWidth=5,imgHight=200, quality=200;
        // The defaults stay in force when the IRT_IMG_S_W_H parameter is missing or malformed.
        // Parsing stops at the first bad field, and fields before it keep their parsed values.
        // Example: '800,600,70' sets width 800, height 600 and quality 70.
        try {
            String imgParam[] = getImageParameters().split(",");
            imgWidth = Integer.parseInt(imgParam[0]);
            imgHight = Integer.parseInt(imgParam[1]);
            quality = Integer.parseInt(imgParam[2]);
            } catch (Exception e) {

        }

        long secId = model.get(0).getRow_ref_id();

        // 'Additional' and 'Section' batches continue the 'APH' numbering across all rows of that
        // type. Any other type continues the 'ATQ' numbering of the first image's question.
        if(type.equals("Additional") || type.equals("Section")) {
            c = db.rawQuery("SELECT max(TINDEX) FROM Attachment WHERE ATTACHMENT_TYPE = 'APH'",null);
        }
        else {
            c = db.rawQuery("SELECT max(TINDEX) FROM Attachment WHERE ATTACHMENT_TYPE = 'ATQ' AND REF_ROW_ID = '" + model.get(0).getRow_ref_id() + "'",null);
        }
        // MAX over no rows gives NULL, which is read as 0, so the first image gets TINDEX 1.
        // Example: a current maximum of 4 and three images give 5, 6 and 7.
        if (c.moveToFirst()) {
            x = c.getInt(0);
        }

        // An exception stops the loop and is only printed. Rows inserted before it remain, since
        // no transaction wraps the batch.
        try {
            for(int i=0; i<model.size();i++) {
                x = x + 1;
                model.get(i).setFile_path(fileUpload.decodeBitmapFromPathResize(model.get(i).getFile_path(),imgWidth,imgHight,quality));
                ContentValues values = new ContentValues();
                values.put("REF_ROW_ID", model.get(i).getRow_ref_id());
                values.put("TINDEX", x);
                values.put("FILE_NAME", model.get(i).getFile_name());
                values.put("FILE_DESCRIPTION", model.get(i).getFile_desc());
                // Each row keeps its own model's REF_ROW_ID and type; only the numbering choice
                // above was based on the first model.
                values.put("ATTACHMENT_TYPE", model.get(i).getAttach_type());
                values.put("FILE_BLOB", model.get(i).getFile_path());
                db.insert("Attachment", "", values);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Deletes each image's row and file, then renumbers a single section: the one named by the
     * REF_ROW_ID of the last image in the list with a positive index. Images from other sections
     * in the same batch keep their old TINDEX values, and exceptions are swallowed.
     */
    public void deleteMultipleImages(ArrayList<ImageModel> listModel) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long secId = 0;
        try {
            for(int i=0; i<listModel.size();i++) {
                if(listModel.get(i).getIndex() > 0) {
                    secId = listModel.get(i).getRow_ref_id();
                }
                db.execSQL(" DELETE FROM Attachment WHERE ID = " + listModel.get(i).getId());
                File file = new File(listModel.get(i).getFile_path());
                file.delete();
            }
            if(secId > 0) {
                updateIndex(secId);
            }
        } catch (Exception e) {
        } finally {
            db.close();
        }
    }

    /**
     * Deletes only the files of the given images; their Attachment rows stay.
     */
    public void deleteMultipleImagesFromPath(ArrayList<ImageModel> listModel) {
        for(int i=0; i<listModel.size();i++) {
            File file = new File(listModel.get(i).getFile_path());
            file.delete();
        }
    }
    /**
     * Deletes a single file by path with no database change; the boolean result of File.delete is
     * ignored.
     */
    public void deleteImageFromPath(String filePath) {
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Replaces the Attachment table with the JSON's Attachment array, keeping each server ID and
     * pointing FILE_BLOB at the file of the same name under the current inspection's Images
     * folder. Entries whose FILE_NAME is not a single plain name are skipped. As in the other
     * imports, the delete happens first, so a failure partway through keeps only the rows already
     * inserted.
     */
    public void insertAttachmentEntity(JSONObject jsonobj) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        FileUploadDownload fileUpld = new FileUploadDownload(mConext);
        db.execSQL(" Delete from  Attachment");
        try {
            if (!jsonobj.get("Attachment").equals(null)) {
                JSONArray jsonobjArray = jsonobj.getJSONArray("Attachment");
                for (int i = 0; i < jsonobjArray.length(); i++) {
                    JSONObject sub = jsonobjArray.getJSONObject(i);
                    if (!isPlainFileName(sub.getString("FILE_NAME"))) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    // FILE_NAME was checked above, so the path built here names a file directly
                    // inside the inspection's Images folder.
                    String imgPath = fileUpld.getPath(mConext,"/VesselInspection/" + sessionManager.getInspecID() + "/Images/" + sub.getString("FILE_NAME").toString());
                    // The server's ID is written explicitly instead of letting SQLite assign one.
                    values.put("ID", sub.getString("ID").toString());
                    values.put("REF_ROW_ID", sub.getString("REF_ROW_ID").toString());
                    values.put("TINDEX", sub.getString("TINDEX").toString());
                    values.put("ORG_FILE_NAME", sub.getString("ORG_FILE_NAME").toString());
                    values.put("FILE_NAME", sub.getString("FILE_NAME").toString());
                    values.put("FILE_DESCRIPTION", sub.getString("FILE_DESCRIPTION").toString());
                    values.put("ATTACHMENT_TYPE", sub.getString("ATTACHMENT_TYPE").toString());
                    values.put("FILE_BLOB", imgPath);
                    db.insert("Attachment", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Accepts a name only when it is a single path segment. '.' and '..' are refused, and
     * File.getName must return the whole string, which fails when the name holds a separator.
     * Example: 'photo.jpg' passes, while 'a/photo.jpg' gives 'photo.jpg' from getName and is
     * refused.
     */
    private static boolean isPlainFileName(String name) {
        return !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    /**
     * Deletes everything stored for each listed section ID, dependents first: audio of the
     * section's images, the 'SEC' images, question and section audio, history rows, questions,
     * main comments and finally the section row. Main comments and questions go near the end
     * because the earlier subqueries find the attachment and audio rows through them. Only rows
     * are removed; audio and image files stay on disk.
     */
    public void deleteSectionData(ArrayList<Integer> listModel) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // ArrayList.equals(null) is false for any list object, so the block runs for every list
        // passed in, and the handle is closed inside it.
        if(!listModel.equals(null)) {
            for (int i = 0; i < listModel.size(); i++) {
                int secId = listModel.get(i);
                // SQLite's DELETE takes no joins: the rows of other tables are picked by subqueries.
                db.execSQL(" Delete from AudioAttachment WHERE ATTACHMENT_TYPE = 'IMG' AND REF_ROW_ID IN " +
                        "(SELECT ID FROM Attachment WHERE ATTACHMENT_TYPE = 'SEC' AND REF_ROW_ID IN " +
                        "(SELECT ID FROM INSP_SEC_MainComments WHERE INSP_REPORT_SECTION_ID = ?))", new Object[]{secId});

                // Runs after the 'IMG' audio delete above, whose subquery needs these 'SEC'
                // attachment rows to still exist.
                db.execSQL(" Delete from Attachment WHERE ATTACHMENT_TYPE = 'SEC' AND REF_ROW_ID IN " +
                        "(SELECT ID FROM INSP_SEC_MainComments WHERE INSP_REPORT_SECTION_ID = ?)", new Object[]{secId});


                // Question audio hangs on the question's row ID with the type 'QUES'.
                db.execSQL(" Delete from AudioAttachment WHERE ATTACHMENT_TYPE = 'QUES' AND REF_ROW_ID IN " +
                        "(SELECT ID FROM INSP_QuestionsEntity WHERE INSP_REPORT_SECTION_ID = ?)", new Object[]{secId});


                // Section audio is recorded against the main comment's ID, so it is found through
                // INSP_SEC_MainComments before those rows are deleted.
                db.execSQL(" Delete from AudioAttachment WHERE ATTACHMENT_TYPE = 'SEC' AND REF_ROW_ID IN " +
                        "(SELECT ID FROM INSP_SEC_MainComments WHERE INSP_REPORT_SECTION_ID = ?)", new Object[]{secId});

                db.execSQL(" Delete from HistorySecImages" +
                        " WHERE SECTION_ID = " + secId);

                db.execSQL(" Delete from INSP_QUS_HistoryEntity " +
                        "WHERE INSP_REPORT_SECTION_ID = " + secId);

                db.execSQL(" Delete from INSP_SEC_HistoryEntity" +
                        " WHERE INSP_REPORT_SECTION_ID = " + secId);

                // Deleted only after the 'QUES' audio subquery above has used these rows.
                db.execSQL(" Delete from INSP_QuestionsEntity" +
                        " WHERE INSP_REPORT_SECTION_ID = " + secId);

                // Deleted after every subquery that reads INSP_SEC_MainComments has run.
                db.execSQL(" Delete from INSP_SEC_MainComments" +
                        " WHERE INSP_REPORT_SECTION_ID = " + secId);

                db.execSQL(" Delete from INSP_SectionsEntity" +
                        " WHERE ID = " + secId);
            }

        db.close();
        }
    }

    /**
     * Renumbers every 'APH' row in the table to 1..n in cursor order. No ORDER BY is given, so the
     * order follows the table's scan order rather than the previous TINDEX. The handle is left
     * open for the caller.
     */
    public void updateAdditionalPhotosIndex() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM Attachment WHERE ATTACHMENT_TYPE ='APH' ", null);
        if (c.moveToFirst()) {
            int x = 1;
            do {
                db.execSQL(" UPDATE Attachment SET TINDEX = "+ x +" WHERE ID = "+c.getString(c.getColumnIndexOrThrow("ID")));
                x= x+1;
            } while (c.moveToNext());
        }

    }

    /**
     * Walks the 'ATQ' rows and reads each ATTACHMENT_TYPE without keeping it, so the call returns
     * nothing and changes no data.
     */
    public void fetchAllAttachments(){
        Cursor c = mDbHelper.getReadableDatabase().rawQuery(" SELECT * FROM Attachment WHERE ATTACHMENT_TYPE ='ATQ' ", null);
        if (c.moveToFirst()) {
            do {
                c.getString(c.getColumnIndexOrThrow("ATTACHMENT_TYPE"));
            } while (c.moveToNext());
        }

    }

    /**
     * Builds one InspectionListEntityModel for each InspectionListEntityModel row with the given
     * inspectionId, reading eleven columns by name. An exception, such as a missing column, is
     * printed, and the models built before it are still returned.
     */
    public ArrayList<InspectionListEntityModel> fetchRespectiveInspectionModelDetails(String inspectionId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM InspectionListEntityModel WHERE inspectionId = "+ inspectionId, null);
        ArrayList<InspectionListEntityModel> inspectionListEntityModelsLists = new ArrayList<InspectionListEntityModel>();
        try {
            if (c.moveToFirst()) {
                do {
                    InspectionListEntityModel inspectionListEntityModel = new InspectionListEntityModel(
                            c.getString(c.getColumnIndexOrThrow("id")),
                            c.getString(c.getColumnIndexOrThrow("downloadURL")),
                            c.getString(c.getColumnIndexOrThrow("timeStamp")),
                            c.getString(c.getColumnIndexOrThrow("inspectionId")),
                            c.getString(c.getColumnIndexOrThrow("inspectionName")),
                            c.getString(c.getColumnIndexOrThrow("vesselName")),
                            c.getString(c.getColumnIndexOrThrow("inspectionDate")),
                            c.getString(c.getColumnIndexOrThrow("inspectionCompletedDate")),
                            c.getString(c.getColumnIndexOrThrow("inspectionPlace")),
                            c.getString(c.getColumnIndexOrThrow("status")),
                            c.getString(c.getColumnIndexOrThrow("isDownloaded"))

                    );

                    inspectionListEntityModelsLists.add(inspectionListEntityModel);

                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            System.out.println("RRRRRRRRRRRRRRRR" + e.getMessage());
        }
        c.close();
        db.close();

        return inspectionListEntityModelsLists;
    }

    /**
     * Returns the FILE_BLOB path of the last 'DIG_SIG' row read, or "" when there is none. The
     * query selects by type alone.
     */
    public String fetchDigitalSignaturePath(String signId) {
        String path="";
        Cursor c = mDbHelper.getReadableDatabase().rawQuery(" SELECT FILE_BLOB FROM Attachment WHERE ATTACHMENT_TYPE ='DIG_SIG' ", null);
        if (c.moveToFirst()) {
            do {
                 path = c.getString(c.getColumnIndexOrThrow("FILE_BLOB"));
            } while (c.moveToNext());
        }
        return path;
    }

   /**
    * Returns the file name at index 0 and the stored path at index 1 for the Attachment row with
    * this ID, or an empty list when no row matches.
    */
   public List<String> getAttachmentNameAndUrl(String attachmentId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        List<String> nameList = new ArrayList<String>();
        Cursor c = db.rawQuery(" SELECT FILE_NAME,FILE_BLOB FROM Attachment WHERE ID = " + attachmentId, null);

        if (c.moveToFirst()) {
            do {
                String fileName = c.getString(c.getColumnIndexOrThrow("FILE_NAME"));
                String path = c.getString(c.getColumnIndexOrThrow("FILE_BLOB"));
                nameList.add(0, fileName);
                nameList.add(1, path);

            } while (c.moveToNext());
        }
        return nameList;
    }
}
