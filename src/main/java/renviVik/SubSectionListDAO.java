/*
 * Reads and updates the subsections of an inspection report section in the local SQLite database
 * through a dbHelper built from the caller's context. Lookups return the tab type of a section, or
 * its subsections as models ordered by SORT_ORDER, while the update rewrites the description of
 * subsections matched on inspection, section, subsection id and name.
 */
package renviVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalranor.inspectionreporttool.SubSectionsModel;

import java.util.ArrayList;

public class SubSectionListDAO {

    dbHelper mDbHelper;
    Context context;
    public SubSectionListDAO(Context c){

        this.mDbHelper = new dbHelper(c);
        this.context = c;

    }

    /**
     * Returns the TAB_TYPE of the section with this id, taken from the first matching row, or null
     * when there is none.
     */
    public String getSectionTabType(int sectionId){

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tabType = null;
        Cursor tabTypeCursor = db.rawQuery("SELECT TAB_TYPE FROM INSP_SectionsEntity WHERE ID = "+sectionId,null);
        if(tabTypeCursor.moveToFirst()){

            tabType = tabTypeCursor.getString(0);

        }
        return tabType;

    }

    /**
     * Builds one SubSectionsModel per subsection of the section, in ascending SORT_ORDER, each
     * given the stored context. An empty list means no subsection has that section id.
     */
    public ArrayList<SubSectionsModel> getSubSectionsList(int sectionId) {

        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();

        String[] inspectionColumns = {"ID",
                "INSP_REPORT_SUBSECTION_ID",
                "INSP_REPORT_SECTION_ID",
                "INSPECTION_ID",
                "NAME",
                "SERIAL_NUMBER",
                "SORT_ORDER",
                "DESCRIPTION"
        };
        String sectionIdQuery = "INSP_REPORT_SECTION_ID"+" =? ";
        String  sectionIdsQueryArgs[]= { String.valueOf(sectionId)};
        ArrayList<SubSectionsModel> inspectionList = new ArrayList<>();
        Cursor cSubSection = mDb.query("INSP_SubSectionsEntity", inspectionColumns, sectionIdQuery, sectionIdsQueryArgs, null, null, "SORT_ORDER" + " ASC ", null);

        if(cSubSection.moveToFirst()) {
            do {

                // Argument order follows the model constructor: row id, subsection id, section id,
                // inspection id, name, serial number, sort order, description.
                inspectionList.add(new SubSectionsModel(context,
                        cSubSection.getLong(cSubSection.getColumnIndexOrThrow("ID")),
                        cSubSection.getLong(cSubSection.getColumnIndexOrThrow("INSP_REPORT_SUBSECTION_ID")),
                        cSubSection.getInt(cSubSection.getColumnIndexOrThrow("INSP_REPORT_SECTION_ID")),
                        cSubSection.getLong(cSubSection.getColumnIndexOrThrow("INSPECTION_ID")),
                        cSubSection.getString(cSubSection.getColumnIndexOrThrow("NAME")),
                        cSubSection.getString(cSubSection.getColumnIndexOrThrow("SERIAL_NUMBER")),
                        cSubSection.getInt(cSubSection.getColumnIndexOrThrow("SORT_ORDER")),
                        cSubSection.getString(cSubSection.getColumnIndexOrThrow("DESCRIPTION"))
                ));

            }while(cSubSection.moveToNext());
        }
        cSubSection.close();
        mDb.close();

        return inspectionList;
    }

    /**
     * Rewrites DESCRIPTION on rows matching all four values, where id is the INSPECTION_ID; the
     * name must match exactly, and zero matching rows changes nothing.
     */
    public void updateSubSectionDesc(String description,long id,int sectionId, long subSectionId, String subSectionName) {

        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DESCRIPTION", description);


        String sectionIdQuery = "INSPECTION_ID = ?" + " AND "+
                "INSP_REPORT_SECTION_ID = ?" + " AND "+
                "INSP_REPORT_SUBSECTION_ID = ?" + " AND "+ "NAME = ? ";
        // Arguments follow the order of the four placeholders; the numbers are bound as their
        // string forms.
        String[] sectionIdsQueryArgs = {String.valueOf(id), String.valueOf(sectionId), String.valueOf(subSectionId), subSectionName};


        mDb.update("INSP_SubSectionsEntity",
                cv,
                sectionIdQuery,
                sectionIdsQueryArgs);
        mDb.close();
    }



}
