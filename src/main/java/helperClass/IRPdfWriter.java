/*
 * Builds an inspection report as an A4 PDF with iText, reading the current inspection, its
 * sections, questions, images, risk scores and history through the DAOs that createPDF creates.
 * createPDF opens the document and calls the page builders in a fixed order: cover, index,
 * executive summary, score summary, one page per question section, additional photos and the
 * sign-off block. Pages are built mainly from PdfPTables filled cell by cell through
 * custompdfcontent and LoadImage, which hand back their cell through the shared fields CellContent
 * and image instead of return values. Fonts, colours, the current table and the section list also
 * live in fields, so each builder sees whatever sizes and data earlier builders left behind.
 */
package helperClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zalranor.inspectionreporttool.ImageModel;
import com.zalranor.inspectionreporttool.InspectionListEntityModel;
import com.zalranor.inspectionreporttool.InspectionModel;
import com.zalranor.inspectionreporttool.QuestionModel;
import com.zalranor.inspectionreporttool.RiskScoreModel;
import com.zalranor.inspectionreporttool.SectionModel;
import com.zalranor.inspectionreporttool.SubSectionsModel;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import renviVik.CommonDAO;
import renviVik.HistoryDAO;
import renviVik.InspectionListDAO;
import renviVik.SectionsListDAO;
import renviVik.SubSectionListDAO;

public class IRPdfWriter {

    /**
     * All three come from one embedded Arial base font created in createPDF. They are mutable and
     * resized in place with setSize throughout the class, so a font's size at any call is the last
     * size some earlier step gave it.
     */
    Font customFont,fontTitle,pagetitle,font;
    /**
     * CellContent is the output slot of custompdfcontent and image the output slot of LoadImage.
     * Each call replaces the field with a fresh cell, which the caller must style and add to a
     * table before the next call overwrites it.
     */
    PdfPCell CellContent,image;
    /**
     * Header-row fill colour, assigned in createPDF only after the cover page is built.
     */
    BaseColor tabletitle;
    BaseColor tableborder;
    /**
     * Output slot for custompdfcontent when its type is not "PCell": the Paragraph it built most
     * recently.
     */
    Paragraph linespace;
    /**
     * Scratch objects for LoadImage and LoadSignature: the decoded bitmap, its JPEG bytes and the
     * iText image made from them, overwritten for every picture.
     */
    Bitmap bitmap;
    ByteArrayOutputStream stream;
    Image img;
    String content;
    /**
     * The table currently being filled. generateQuestionRelatedImages replaces it with its own
     * image table, so generatesectionPage has to start a new question table after any question
     * that had images.
     */
    PdfPTable _pdfPTable;
    /**
     * Relative widths for the next PdfPTable; iText scales them to the table width, so {10, 90}
     * gives the first column a tenth of the row.
     */
    float[] columnWidths;
    CommonDAO commonDAO;
    SessionManager session;
    InspectionListDAO inspectionDAO;
    SectionsListDAO sectionDAO;
    SubSectionListDAO subsectionDAO;
    HistoryDAO historyDAO;
    FileUploadDownload fileUploadDownload;
    CommonFunctions commonFunctions;
    InspectionListEntityModel inspectionModel;
    /**
     * Set once a question's rows have been written ahead of its images; tells the question loop
     * that _pdfPTable now refers to the flushed image table and a new question table is needed.
     */
    boolean hasQuestionAttachments = false;
    /**
     * sectionList is loaded by generateIndexpage and reused by the summary, section and
     * additional-photo builders, so the index must be built before them.
     */
    ArrayList<SectionModel> sectionList,sectionListWithoutAdditional;
    ArrayList<SubSectionsModel> subsectionList;
    SectionModel sectionModel;
    ArrayList<QuestionModel> sectionQuestionList;
    ArrayList<ImageModel> pdfImages;
    ArrayList<ImageModel> sectionImages;
    ArrayList<RiskScoreModel> riskscorelist;
    ArrayList<InspectionModel> inspectionHistoryList;
    /**
     * Writer bound to the output file stream for the document being built in createPDF.
     */
    PdfWriter pdfwriter;
    FileOutputStream fileoutput;
    Context context;



    /**
     * Writes the whole report to file. The DAOs, session and helpers are created first because
     * every builder reads them, and the fonts before the cover because the cover uses them. Each
     * builder catches its own exceptions, so a failure inside one page only cuts that page short
     * and the next builder still runs; an exception from the writer setup or font loading skips
     * every page. The document is closed in finally either way.
     */
    public void createPDF(Context context, File file) {

        session = new SessionManager(context);
        inspectionDAO = new InspectionListDAO(context);
        commonDAO = new CommonDAO(context);
        sectionDAO = new SectionsListDAO(context);
        subsectionDAO = new SubSectionListDAO(context);
        historyDAO = new HistoryDAO(context);
        fileUploadDownload = new FileUploadDownload(context);
        commonFunctions = new CommonFunctions(context);
        Document mDoc = new Document();

        this.context = context;
        try {

            // The writer is attached before open so the page-event handler and art box set below
            // take effect from the first page.
            pdfwriter = PdfWriter.getInstance(mDoc, fileoutput = new FileOutputStream(file));
            mDoc.setPageSize(PageSize.A4);
            // Document.setMargins takes left, right, top, bottom: 50 and 45 points at the sides,
            // 50 at the top and 100 at the bottom.
            mDoc.setMargins(50, 45, 50, 100);
            mDoc.setMarginMirroring(false);
            HeaderAndFooter event = new HeaderAndFooter(context);
            // Art box from (65, 54) to (490, 688) in points, measured from the lower-left corner
            // of the A4 page.
            pdfwriter.setBoxSize("art", new Rectangle(65, 54, 490, 688));
            pdfwriter.setPageEvent(event);
            mDoc.open();


            // The third argument embeds the font in the PDF. The three fonts below share this base
            // font and differ only in size and weight.
            BaseFont bf = BaseFont.createFont("assets/font/arial.ttf", "UTF-8", true);
            customFont = new Font(bf, 10, Font.NORMAL, BaseColor.BLACK);
            fontTitle = new Font(bf, 15, Font.BOLD, BaseColor.BLACK);
            font = new Font(bf, 10, Font.NORMAL, BaseColor.BLACK);
            // The cover is built before the table colours and the page-title font exist.
            generateCoverPage(mDoc);
            mDoc.newPage();
            // Every page after the cover reads these two colours and pagetitle, so they must be
            // set before generateIndexpage runs.
            tabletitle = new BaseColor(176, 224, 230);
            tableborder = new BaseColor(211, 211, 211);
            pagetitle = new Font(bf, 14, Font.BOLD, BaseColor.BLACK);

            // generateIndexpage loads sectionList, which the summary, section and additional-photo
            // builders depend on; calling them first would leave them reading a null list on the
            // first run.
            generateIndexpage(mDoc);

            mDoc.newPage();
            generateSummarypage(mDoc);

            mDoc.newPage();

            generateriskFactorsummaryPage(mDoc);
           mDoc.newPage();

            // Each section page ends with newPage, so the additional-photo heading starts on a
            // fresh page.
            generatesectionPage(mDoc);

            generateAdditionalpage(mDoc);

            addDigitalSignature(mDoc);




        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
        } finally {
            // Closing in finally writes out the pages that were completed even when setup or a
            // builder failed.
            mDoc.close();

        }

    }

    /**
     * Builds the cover from the inspection looked up by the session's inspection id: a one-column
     * title block with the heading, the inspection name in upper case, the vessel name and the
     * cover picture, then a three-column block of label and value rows. Font sizes are set just
     * before the cells that need them; the last sizes set here stay in effect until the index page
     * resets them.
     */
    public void generateCoverPage(Document mDoc) {
        try {
            font.setSize(15);
            inspectionModel = inspectionDAO.getInspection(session.getInspecID());
            columnWidths = new float[]{100};
            _pdfPTable = new PdfPTable(columnWidths);
            fontTitle.setSize(10);
            // Any align other than "HALeft", "HARight" or "HAMiddle" reaches the centring branch
            // of custompdfcontent, so "HACentre" and "HACenter" both centre the text.
            this.custompdfcontent("ACME SHIPPING", "PCell", 20, 0, 2, "HACentre", fontTitle);
            _pdfPTable.addCell(CellContent);
            fontTitle.setSize(26);
            // toUpperCase uses the device's default locale.
            this.custompdfcontent(inspectionModel.getInspectionName().toUpperCase(), "PCell", 30, 0, 2, "HACenter", fontTitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            _pdfPTable.addCell(CellContent);
            fontTitle.setSize(12);
            this.custompdfcontent(inspectionModel.getVesselName(), "PCell", 20, 0, 2, "HACenter", fontTitle);
            _pdfPTable.addCell(CellContent);
            // Empty borderless cells with a minimum height act as vertical spacers, here 20 and
            // then 30 points.
            this.custompdfcontent("", "PCell", 20, 0, 0, "HACenter", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 30, 0, 0, "HACenter", null);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            // Adds the cover picture straight into the table: JPEG quality 100, decoded for a 300
            // by 300 target, span 1, no border. If loading throws, LoadImage logs it and adds
            // nothing.
            this.LoadImage(inspectionModel.getFilePath(), 100, 300, 300, 1, _pdfPTable, 0, 100);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HACenter", null);
            _pdfPTable.addCell(CellContent);
            _pdfPTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);
            mDoc.add(_pdfPTable);
            // flushContent drops the rows already written, so the table object holds nothing once
            // it is in the document; the next block uses a new table.
            _pdfPTable.flushContent();

            // Each row is label, value and an empty third cell, so label and value take 30 and 40
            // percent of the width and the right 30 percent stays blank.
            columnWidths = new float[]{30, 40, 30};
            _pdfPTable = new PdfPTable(columnWidths);
            this.custompdfcontent("", "PCell", 15, 0, 0, "HACenter", null);
            CellContent.setColspan(3);
            _pdfPTable.addCell(CellContent);
            fontTitle.setSize(11);
            this.custompdfcontent("Inspection Period:", "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            font.setSize(11);
            // getDateAndTime returns a list; this code, like the sign-off block, uses element 0 as
            // the date part, giving the row "start - completed".
            this.custompdfcontent(commonFunctions.getDateAndTime(inspectionModel.getInspectionDate()).get(0) + " - " + commonFunctions.getDateAndTime(inspectionModel.getInspectionCompletedDate()).get(0), "PCell", 20, 0, 2, "HALeft", font);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HACenter", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Inspection Place:", "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent(inspectionModel.getInspectionPlace(), "PCell", 20, 0, 2, "HALeft", font);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HACenter", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Prepared by:", "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent(session.getUserName(), "PCell", 20, 0, 2, "HALeft", font);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HACenter", null);
            _pdfPTable.addCell(CellContent);
            _pdfPTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();
            // With type "Para" custompdfcontent leaves its Paragraph in linespace and ignores the
            // height, which is added next as an empty line below the details.
            this.custompdfcontent("", "Para", 20, 0, 0, "HACenter", null);
            mDoc.add(linespace);


        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Builds the index: a numbered heading, one row per section with its number, then fixed annex
     * entries. Numbering matches the rest of the report: the first section is 1, the score summary
     * 2, and each later section at index i is i + 2, the number generatesectionPage prints on that
     * section's heading. For four sections the rows read 1, 2 (Score Summary), 3, 4, 5. It also
     * loads sectionList for the later builders.
     */
    public void generateIndexpage(Document mDoc) {
        try {

            // Loaded first, so later builders still get the list if a table step below throws.
            sectionList = sectionDAO.getSectionsList();
            columnWidths = new float[]{10, 90};
            _pdfPTable = new PdfPTable(columnWidths);
            // The heading number sits in the 10-percent cell with the title beside it, both on the
            // header fill colour.
            this.custompdfcontent("0", "PCell", 30, 0, 2, "HACenter", pagetitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Index", "PCell", 30, 0, 2, "HALeft", pagetitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 30, 0, 0, "HALeft", null);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);

            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();

            columnWidths = new float[]{80, 20};
            _pdfPTable = new PdfPTable(columnWidths);
            font.setSize(10);
            for (int i = 0; i < sectionList.size(); i++) {
                // Only the first section is followed by the Score Summary row, which places number
                // 2 between sections 1 and 3.
                if (i == 0) {
                    this.custompdfcontent(sectionList.get(i).getDesc(), "PCell", 20, 1, 2, "HALeft", font);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBorderColor(BaseColor.LIGHT_GRAY);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent(i + 1 + "", "PCell", 20, 1, 2, "HARight", font);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBorderColor(BaseColor.LIGHT_GRAY);
                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent("Score Summary", "PCell", 20, 1, 2, "HALeft", font);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBorderColor(BaseColor.LIGHT_GRAY);
                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent(2 + "", "PCell", 20, 1, 2, "HARight", font);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBorderColor(BaseColor.LIGHT_GRAY);
                    _pdfPTable.addCell(CellContent);

                } else {

                    this.custompdfcontent(sectionList.get(i).getDesc(), "PCell", 20, 1, 2, "HALeft", font);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBorderColor(BaseColor.LIGHT_GRAY);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent(i + 2 + "", "PCell", 20, 1, 2, "HARight", font);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBorderColor(BaseColor.LIGHT_GRAY);
                    _pdfPTable.addCell(CellContent);

                }
            }
            this.custompdfcontent("", "PCell", 50, 0, 0, "HALeft", null);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();


            columnWidths = new float[]{10, 90};
            _pdfPTable = new PdfPTable(columnWidths);
            fontTitle.setSize(10);

            // Rows pair a 10-percent cell with a 90-percent one: the heading sits in the narrow
            // column and each annex item is indented into the wide one behind an empty cell. A
            // null font here means iText's default font rather than the embedded Arial.
            this.custompdfcontent("Annex", "PCell", 20, 0, 2, "HALeft", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
            _pdfPTable.addCell(CellContent);
            font.setSize(10);
            this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Ship particulars", "PCell", 20, 0, 2, "HALeft", font);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Crew appraisals", "PCell", 20, 0, 2, "HALeft", font);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HALeft", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Terms and Conditions", "PCell", 20, 0, 0, "HALeft", font);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();


        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (Exception e) {
            Log.e("PDFCreator", "ioException:" + e);
        }


    }

    /**
     * Builds page 1, the executive summary, from the sub-sections of the first entry in
     * sectionList: for each one a bold name line, then its description in a bordered box at least
     * 200 points tall. It needs generateIndexpage to have filled sectionList; with an empty list
     * get(0) throws before anything is added, the catch logs it and the page stays empty.
     */
    public void generateSummarypage(Document mDoc) {
        try {

            subsectionList = subsectionDAO.getSubSectionsList(sectionList.get(0).getId());
            columnWidths = new float[]{10, 90};
            _pdfPTable = new PdfPTable(columnWidths);
            this.custompdfcontent("1", "PCell", 30, 0, 2, "HACenter", pagetitle);
            CellContent.setBackgroundColor(tabletitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Executive Summary", "PCell", 30, 0, 2, "HALeft", pagetitle);
            CellContent.setBackgroundColor(tabletitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            _pdfPTable.addCell(CellContent);
            // Colspan 2 lets the spacer fill both columns, completing the row.
            this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();

            columnWidths = new float[]{100};
            _pdfPTable = new PdfPTable(columnWidths);
            fontTitle.setSize(10);
            font.setSize(10);
            for (int i = 0; i < subsectionList.size(); i++) {
                // fontTitle was set to 10 points just above; the trailing " :" turns the
                // sub-section name into a label.
                this.custompdfcontent(subsectionList.get(i).getSectionName() + " :", "PCell", 20, 0, 2, "HALeft", fontTitle);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
                _pdfPTable.addCell(CellContent);
                // The description goes through the content field into a cell built with no font,
                // so it uses iText's default font.
                content = subsectionList.get(i).getDesc();
                // Minimum height 200 with a 1-point border reserves a fixed-size box even for a
                // short or empty description; longer text makes the cell grow.
                this.custompdfcontent(content, "PCell", 200, 1, 2, "HALeft", null);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
                _pdfPTable.addCell(CellContent);
            }
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();
            // Starts the score summary on a new page; the newPage that createPDF calls next then
            // finds an empty page, and iText adds no blank page for it.
            mDoc.newPage();
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (Exception e) {
            Log.e("PDFCreator", "ioException:" + e);
        }


    }

    /**
     * Builds page 2: a table of section ratings with their average, a legend of risk scores, and a
     * history of earlier inspections, each from its own DAO call. All three lists are fetched
     * before anything is added, so if any fetch throws, the catch logs it and none of the page is
     * written.
     */
    public void generateriskFactorsummaryPage(Document mDoc) {
        try {

            sectionListWithoutAdditional = sectionDAO.getsectionListWithoutAdditionalPhotos();
            riskscorelist = sectionDAO.getScoreList();
            inspectionHistoryList = historyDAO.getInspectionHistoryDetails();

            // Boxed Double; each addition unboxes the running total and boxes the result again.
            Double totalScore = 0.0;

            columnWidths = new float[]{10, 90};
            _pdfPTable = new PdfPTable(columnWidths);
            this.custompdfcontent("2", "PCell", 30, 0, 2, "HACenter", pagetitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Score Summary", "PCell", 30, 0, 2, "HALeft", pagetitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();


            // Columns: group number, group name, rating.
            columnWidths = new float[]{15, 65, 20};
            _pdfPTable = new PdfPTable(columnWidths);

            this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
            CellContent.setColspan(3);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("GroupNo", "PCell", 20, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Group", "PCell", 20, 1, 2, "HALeft", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Rating", "PCell", 20, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            int a = 0;
            // Starts at 1, so the first entry of the list gets no row. Group numbers are i + 2,
            // the index numbering for sections after the first: entry 1 is group 3, entry 2 group
            // 4.
            for (int i = 1; i < sectionListWithoutAdditional.size(); i++) {
                this.custompdfcontent("" + (i + 2), "PCell", 20, 1, 2, "HACenter", font);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent("  " + sectionListWithoutAdditional.get(i).getDesc(), "PCell", 20, 1, 2, "HALeft", font);
                _pdfPTable.addCell(CellContent);
                double s = 0;
                s = sectionListWithoutAdditional.get(i).getRisk_Rating();
                // The == test also matches -0.0, so the assignment turns a negative zero into
                // positive zero and the cell prints "0.0" rather than "-0.0".
                if (s == 0.0) {
                    s = 0;
                }

                totalScore = totalScore + s;
                // A double joined to a string always shows a decimal part, so a rating of 4 prints
                // as "4.0 ".
                this.custompdfcontent((s) + " ", "PCell", 20, 1, 2, "HARight", font);
                CellContent.setPaddingRight(2);
                _pdfPTable.addCell(CellContent);
                // a counts the rating rows written, which is the divisor for the average below.
                a = a + 1;
            }
            // A one-point cell across all three columns with only a bottom border draws a black
            // rule under the ratings.
            this.custompdfcontent("", "PCell", 1, 0, 0, "HALeft", null);
            CellContent.setBorderWidthBottom(1);
            CellContent.setBorderColorBottom(BaseColor.BLACK);
            CellContent.setColspan(3);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HALeft", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Average rating", "PCell", 20, 0, 2, "HARight", fontTitle);
            _pdfPTable.addCell(CellContent);
            int finalScore;
            // Average of the printed ratings, rounded half up: ratings 3, 4 and 4 give 11 / 3 =
            // 3.67, shown as 4; ratings 3 and 4 give 3.5, also shown as 4. When the total is not
            // positive the total itself is rounded and printed, which also keeps a row count of
            // zero out of the division.
            if (totalScore > 0) {
                finalScore = (int) Math.round(totalScore / a);
            } else {
                finalScore = (int) Math.round(totalScore);
            }
            this.custompdfcontent(finalScore + " ", "PCell", 20, 0, 2, "HACenter", font);
            CellContent.setPaddingRight(2);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HALeft", null);
            CellContent.setColspan(3);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();


            columnWidths = new float[]{80, 20};
            _pdfPTable = new PdfPTable(columnWidths);
            // The legend and the history heading share one 80/20 table, and the full-width cells
            // span both columns.
            this.custompdfcontent("Legend :", "PCell", 20, 0, 2, "HALeft", fontTitle);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Risk Score", "PCell", 20, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);

            this.custompdfcontent("Rating", "PCell", 20, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            // One legend row per risk score: its name on the left and its code right-aligned.
            for (int i = 0; i < riskscorelist.size(); i++) {
                this.custompdfcontent(riskscorelist.get(i).getName(), "PCell", 20, 1, 2, "HALeft", font);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent(riskscorelist.get(i).getCode(), "PCell", 5, 1, 2, "HARight", font);
                _pdfPTable.addCell(CellContent);
            }


            this.custompdfcontent("", "PCell", 10, 0, 2, "HARight", font);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);

            this.custompdfcontent("Inspection History:", "PCell", 20, 0, 2, "HALeft", fontTitle);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();


            // Six columns: title, date, inspector, role, report score and a result column that
            // each row leaves empty.
            columnWidths = new float[]{20, 20, 30, 8, 13, 10};
            _pdfPTable = new PdfPTable(columnWidths);
            this.custompdfcontent("Inspection Title", "PCell", 23, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Raised On", "PCell", 23, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);

            this.custompdfcontent("Inspection By", "PCell", 23, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Role", "PCell", 23, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Report Score", "PCell", 23, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Result", "PCell", 23, 1, 2, "HACenter", fontTitle);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            for (int i = 0; i < inspectionHistoryList.size(); i++) {
                this.custompdfcontent(inspectionHistoryList.get(i).getName(), "PCell", 23, 1, 2, "HACenter", font);
                _pdfPTable.addCell(CellContent);
                // Date.parse reads the stored commence-date string in its own legacy format and
                // returns milliseconds, which are reformatted as a two-digit day, short month name
                // in the default locale and four-digit year. A string it cannot read throws
                // IllegalArgumentException; the catch below logs it and the whole history table is
                // left out, since it is added only after the loop.
                String inspectedDate = new SimpleDateFormat("dd-MMM-yyyy").format(Date.parse(inspectionHistoryList.get(i).getCommenceDate()));
                this.custompdfcontent(inspectedDate, "PCell", 23, 1, 2, "HACenter", font);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent(inspectionHistoryList.get(i).getInspectedBy(), "PCell", 23, 1, 2, "HALeft", font);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent(inspectionHistoryList.get(i).getRole(), "PCell", 23, 1, 2, "HALeft", font);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent(inspectionHistoryList.get(i).getReportScore() + "", "PCell", 23, 1, 2, "HARight", font);
                _pdfPTable.addCell(CellContent);
                this.custompdfcontent("", "PCell", 23, 1, 2, "HACenter", fontTitle);
                _pdfPTable.addCell(CellContent);
            }
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();


        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (Exception e) {
            Log.e("PDFCreator", "ioException:" + e);
        }

    }

    /**
     * Writes one page per section whose tab type is "Q"; other sections get no page. Each page has
     * a numbered heading, the section comments in a box, up to two section images side by side
     * with captions, and a three-column question table with optional comment and image rows per
     * question. Any exception ends the method, so the remaining sections are not written.
     */
    public void generatesectionPage(Document mDoc) {
        try {

            for (int i = 0; i < sectionList.size(); i++) {
                // i counts every section, including skipped ones, so heading numbers i + 2 stay
                // aligned with the index.
                if (sectionList.get(i).getTabType().equals("Q")) {
                    // The section id goes to the detail and question queries as a string; section
                    // images are looked up by the section's main comment id instead.
                    sectionModel = sectionDAO.getSectionDetails(sectionList.get(i).getId() + "");
                    sectionImages = commonDAO.fetchpdfSectionImages(sectionModel.getSec_Main_Comm_Id());
                    sectionQuestionList = sectionDAO.getpdfSectionQuestionList(sectionList.get(i).getId() + "");
                    columnWidths = new float[]{10, 90};
                    _pdfPTable = new PdfPTable(columnWidths);
                    // Shrinks the shared page-title font to 12 points; it stays 12 for every later
                    // heading, including the additional-photo page.
                    pagetitle.setSize(12);
                    this.custompdfcontent((i + 2) + "", "PCell", 30, 0, 2, "HACenter", pagetitle);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBackgroundColor(tabletitle);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent(sectionList.get(i).getDesc(), "PCell", 30, 0, 2, "HALeft", pagetitle);
                    CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    CellContent.setBackgroundColor(tabletitle);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent("", "PCell", 10, 0, 0, "HALeft", null);
                    CellContent.setColspan(2);
                    _pdfPTable.addCell(CellContent);
                    mDoc.add(_pdfPTable);
                    _pdfPTable.flushContent();

                    _pdfPTable = new PdfPTable(1);
                    this.custompdfcontent("Comments:", "PCell", 20, 0, 2, "HAMiddle", fontTitle);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent("", "PCell", 3, 0, 0, "HALeft", null);
                    _pdfPTable.addCell(CellContent);
                    // Comments sit in a bordered box at least 150 points tall, so a short comment
                    // still leaves a visible box.
                    this.custompdfcontent(sectionModel.getComments(), "PCell", 150, 1, 2, "HALeft", font);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
                    _pdfPTable.addCell(CellContent);
                    mDoc.add(_pdfPTable);
                    _pdfPTable.flushContent();

                    // Image rows use 47/6/47: image, gap, image, and beneath them a row with each
                    // caption under its image.
                    columnWidths = new float[]{47, 6, 47};
                    _pdfPTable = new PdfPTable(columnWidths);
                    // With one image, the right-hand image and caption positions get empty
                    // borderless cells so both rows still have three cells.
                    if (sectionImages.size() > 0) {
                        this.LoadImage(sectionImages.get(0).getFile_path(), 100, 200, 200, 1, _pdfPTable, 0, 0);
                        this.custompdfcontent("", "PCell", 50, 0, 0, "HALeft", null);
                        _pdfPTable.addCell(CellContent);
                        if (sectionImages.size() > 1) {
                            this.LoadImage(sectionImages.get(1).getFile_path(), 100, 200, 200, 1, _pdfPTable, 0, 0);
                        } else {
                            this.custompdfcontent("", "PCell", 50, 0, 0, "HALeft", null);
                            _pdfPTable.addCell(CellContent);
                        }
                        this.custompdfcontent(sectionImages.get(0).getFile_desc(), "PCell", 20, 1, 2, "HALeft", font);
                        CellContent.setBorderColor(tableborder);
                        _pdfPTable.addCell(CellContent);
                        this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
                        _pdfPTable.addCell(CellContent);
                        if (sectionImages.size() > 1) {
                            this.custompdfcontent(sectionImages.get(1).getFile_desc(), "PCell", 20, 1, 2, "HALeft", font);
                            CellContent.setBorderColor(tableborder);
                        } else {
                            this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
                        }
                        _pdfPTable.addCell(CellContent);
                    } else {
                        // With no section images these rows call LoadImage with a null path at 100
                        // by 50; whether a cell appears depends on how the decoder treats a null
                        // path, because LoadImage adds nothing when loading throws.
                        this.LoadImage(null, 100, 100, 50, 0, _pdfPTable, 0, 0);
                        this.custompdfcontent("", "PCell", 25, 0, 0, "HALeft", null);
                        _pdfPTable.addCell(CellContent);
                        this.LoadImage(null, 100, 100, 50, 0, _pdfPTable, 0, 0);
                        this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
                        _pdfPTable.addCell(CellContent);
                        this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
                        _pdfPTable.addCell(CellContent);
                        this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
                        _pdfPTable.addCell(CellContent);
                    }

                    this.custompdfcontent("", "PCell", 5, 0, 0, "HALeft", null);
                    _pdfPTable.addCell(CellContent);
                    mDoc.add(_pdfPTable);
                    _pdfPTable.flushContent();

                    // To display the questions in the pdf file

                    columnWidths = new float[]{13, 67, 20};
                    // Question table columns: number 13, question 67, answer 20.
                    _pdfPTable = new PdfPTable(columnWidths);
                    // A new question table: the flag set by the previous section's last question
                    // must not replace it.
                    hasQuestionAttachments = false;
                    // A "Para" call only replaces linespace, so the colspan and addCell below act
                    // on whatever cell CellContent still holds from the last "PCell" call.
                    this.custompdfcontent("", "Para", 40, 0, 0, "HAMiddle", null);
                    CellContent.setColspan(3);
                    _pdfPTable.addCell(CellContent);
                    // Header row: a half-point rule under each title cell, on the header fill.
                    this.custompdfcontent("No", "PCell", 20, 1, 2, "HALeft", fontTitle);
                    CellContent.setBackgroundColor(tabletitle);
                    CellContent.setBorderWidthBottom(0.5f);
                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent("Question", "PCell", 20, 1, 2, "HALeft", fontTitle);
                    CellContent.setBorderWidthBottom(0.5f);
                    CellContent.setBackgroundColor(tabletitle);
                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent("Answer", "PCell", 20, 1, 2, "HALeft", fontTitle);
                    CellContent.setBorderWidthBottom(0.5f);
                    CellContent.setBackgroundColor(tabletitle);
                    _pdfPTable.addCell(CellContent);
                    // Each question writes a row of number, statement and answer, an optional
                    // comment row and a thin separator row; when it has images, the table so far
                    // goes to the document and its images follow immediately.
                    for (int j = 0; j < sectionQuestionList.size(); j++) {

                        // After a question with images, _pdfPTable is the image table left by
                        // generateQuestionRelatedImages, so a new question table, with no header
                        // row, is started for the rows that follow.
                        if (hasQuestionAttachments) {

                            columnWidths = new float[]{13, 67, 20};
                            _pdfPTable = new PdfPTable(columnWidths);
                        }
                        hasQuestionAttachments = false;
                        // Prints each question statement to standard output, which on Android goes
                        // to the system log.
                        System.out.println("question statement " + sectionQuestionList.get(j).getQuesStat());
                        this.custompdfcontent((j + 1) + "  ", "PCell", 20, 0, 2, "HALeft", font);
                        CellContent.setPaddingRight(2);
                        // The outer left edge gets 1 point while the top and the inner edges get
                        // half a point, giving each row a heavier outer frame than the lines
                        // between its cells.
                        CellContent.setBorderWidthTop(0.5f);
                        CellContent.setBorderWidthLeft(1);
                        CellContent.setBorderWidthRight(0.5f);
                        _pdfPTable.addCell(CellContent);
                        this.custompdfcontent(sectionQuestionList.get(j).getQuesStat(), "PCell", 20, 0, 2, "HALeft", font);
                        CellContent.setBorderWidthTop(0.5f);
                        CellContent.setNoWrap(false);
                        CellContent.setBorderWidthLeft(0.5f);
                        CellContent.setBorderWidthRight(0.5f);
                        _pdfPTable.addCell(CellContent);

                        // A null answer becomes an empty string, so the cell shows a single space
                        // instead of " null".
                        String answernames = sectionQuestionList.get(j).getAnswerName();
                        if (answernames == null)
                            answernames = "";
                        this.custompdfcontent(" " + answernames, "PCell", 20, 0, 2, "HALeft", font);
                        CellContent.setBorderWidthTop(0.5f);
                        CellContent.setBorderWidthLeft(0.5f);
                        CellContent.setBorderWidthRight(1);
                        _pdfPTable.addCell(CellContent);

                        // A comment row is added whenever the comment is not null, even when it is
                        // an empty string.
                        if (sectionQuestionList.get(j).getComment() != null) {
                            _pdfPTable.keepRowsTogether(j);

                            this.custompdfcontent("", "PCell", 20, 0, 2, "HARight", null);
                            CellContent.setBorderWidthLeft(1);
                            CellContent.setBorderWidthRight(0.5f);
                            _pdfPTable.addCell(CellContent);

                            // The comment is set in the title font, bold at the size last given to
                            // it, between empty framing cells in the number and answer columns.
                            this.custompdfcontent(sectionQuestionList.get(j).getComment(), "PCell", 20, 0, 2, "HALeft", fontTitle);
                            CellContent.setNoWrap(false);
                            CellContent.setBorderWidthLeft(0.5f);
                            CellContent.setBorderWidthRight(0.5f);
                            _pdfPTable.addCell(CellContent);

                            this.custompdfcontent("", "PCell", 20, 0, 2, "HALeft", null);
                            CellContent.setBorderWidthLeft(0.5f);
                            CellContent.setBorderWidthRight(1);
                            _pdfPTable.addCell(CellContent);
                        }

                        // Three one-point cells with only a half-point bottom border draw a thin
                        // rule under the question.
                        this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                        CellContent.setBorderWidthBottom(0.5f);
                        _pdfPTable.addCell(CellContent);

                        this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                        CellContent.setBorderWidthBottom(0.5f);
                        _pdfPTable.addCell(CellContent);

                        this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                        CellContent.setBorderWidthBottom(0.5f);
                        _pdfPTable.addCell(CellContent);
                        // Images are fetched per question id, one DAO call for each question.
                        pdfImages = commonDAO.fetchQuestionImages(sectionQuestionList.get(j).getId());

                        // The question table is written to the document up to this question, so
                        // its images appear directly beneath it.
                        if (pdfImages.size() > 0) {
                            this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                            CellContent.setBorderWidthBottom(1);
                            _pdfPTable.addCell(CellContent);

                            this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                            CellContent.setBorderWidthBottom(1);
                            _pdfPTable.addCell(CellContent);

                            this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                            CellContent.setBorderWidthBottom(1);
                            _pdfPTable.getDefaultCell().setUseAscender(true);
                            _pdfPTable.getDefaultCell().setUseDescender(true);
                            mDoc.add(_pdfPTable);
                            // Set before the image table replaces _pdfPTable, so the next pass of
                            // the loop knows to start a new question table.
                            hasQuestionAttachments = true;
                            generateQuestionRelatedImages(mDoc, pdfImages);
                        }
                    }


                    // Closing rule for the section's question table. If the last question had
                    // images, _pdfPTable is the image table that generateQuestionRelatedImages has
                    // already written and emptied, so these cells are written as a table of their
                    // own.
                    this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                    CellContent.setBorderWidthBottom(1);
                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                    CellContent.setBorderWidthBottom(1);
                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent("", "PCell", 1, 0, 2, "HALeft", null);
                    CellContent.setBorderWidthBottom(1);
                    _pdfPTable.getDefaultCell().setUseAscender(true);
                    _pdfPTable.getDefaultCell().setUseDescender(true);
                    mDoc.add(_pdfPTable);
                    _pdfPTable.flushContent();

                    // Each section ends its page so the next section's heading starts on a new
                    // one.
                    mDoc.newPage();

                }
            }
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (Exception e) {
            Log.e("PDFCreator", "ioException:" + e);
        }

    }

    /**
     * Writes the images of one question as a 70/30 table, one row per image: the picture at JPEG
     * quality 100 decoded for a 100 by 100 target, and its caption beside it. It replaces the
     * shared _pdfPTable with this table and leaves it flushed, which the question loop in
     * generatesectionPage handles through hasQuestionAttachments. A failure is logged and the
     * table is not added.
     */
    public void generateQuestionRelatedImages(Document mDoc, ArrayList<ImageModel> image) {
        columnWidths = new float[]{70, 30};
        _pdfPTable = new PdfPTable(columnWidths);
        String description;
        try {

            for (int i = 0; i < image.size(); i++) {

                if (image.get(i).getFile_path() != null) {
                    this.LoadImage(image.get(i).getFile_path(), 100, 100, 100, 1, _pdfPTable, 0, 0);
                } else {
                    this.custompdfcontent("", "PCell", 50, 1, 2, "HALeft", null);
                }

                // A null description becomes an empty string, so the caption cell holds one space
                // rather than " null".
                description = image.get(i).getFile_desc();
                if (description == null)
                    description = "";

                this.custompdfcontent(" " + description, "PCell", 50, 1, 2, "HALeft", font);
                CellContent.setBorderColor(tableborder);
                _pdfPTable.addCell(CellContent);
            }
            _pdfPTable.getDefaultCell().setUseAscender(true);
            _pdfPTable.getDefaultCell().setUseDescender(true);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();

        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (Exception e) {
            Log.e("PDFCreator", "ioException:" + e);
        }
    }

    /**
     * Builds the additional-photos page from fetchInspectionImages(false): a heading numbered
     * sectionList.size() + 1, so six sections give 7, and a four-column table with one block per
     * image. Each block is a number, the photo, an empty gap and the caption, followed by a framed
     * 10-point strip separating it from the next block. With no images only the header row is
     * written.
     */
    public void generateAdditionalpage(Document mDoc) {
        try {

            pdfImages = commonDAO.fetchInspectionImages(false);
            columnWidths = new float[]{10, 90};
            _pdfPTable = new PdfPTable(columnWidths);
            this.custompdfcontent((sectionList.size() + 1) + "", "PCell", 30, 0, 0, "HACenter", pagetitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Additional Photos", "PCell", 30, 0, 0, "HALeft", pagetitle);
            CellContent.setVerticalAlignment(Element.ALIGN_MIDDLE);
            CellContent.setBackgroundColor(tabletitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HALeft", null);
            CellContent.setColspan(2);
            _pdfPTable.addCell(CellContent);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();

            // Widths 8, 45, 8, 39: number, image, gap, caption. The header's "Image" cell spans
            // the image and gap columns.
            columnWidths = new float[]{8, 45, 8, 39};
            _pdfPTable = new PdfPTable(columnWidths);

            this.custompdfcontent("No", "PCell", 20, 1, 2, "HALeft", font);
            CellContent.setBorderColor(tableborder);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Image", "PCell", 20, 1, 2, "HALeft", font);
            CellContent.setColspan(2);
            CellContent.setBorderColor(tableborder);
            _pdfPTable.addCell(CellContent);

            this.custompdfcontent("Comment", "PCell", 20, 1, 2, "HALeft", font);
            CellContent.setBorderColor(tableborder);
            _pdfPTable.addCell(CellContent);
            if (pdfImages.size() > 0) {
                int count = 0;
                while (count < pdfImages.size()) {
                    // Adding a cell having a number
                    this.custompdfcontent((count + 1) + "  ", "PCell", 50, 1, 2, "HALeft", font);
                    CellContent.setPaddingRight(2);
                    CellContent.setBorderColor(tableborder);
                    _pdfPTable.addCell(CellContent);
                    // Adding an Image

                    if (pdfImages.get(count).getFile_path() != null) {
                        // Photos are decoded for a 200 by 200 target, encoded at JPEG quality 100
                        // and framed with a 1-point border.
                        this.LoadImage(pdfImages.get(count).getFile_path(), 100, 200, 200, 1, _pdfPTable, 0, 0);
                    } else {
                        this.custompdfcontent("", "PCell", 50, 1, 2, "HALeft", null);
                    }
                    // Adding an empty cell
                    this.custompdfcontent("", "PCell", 50, 0, 2, "HALeft", null);
                    _pdfPTable.addCell(CellContent);
                    // Adding a cell having a description

                    String description = pdfImages.get(count).getFile_desc();
                    // As with question images, a null description is replaced so the cell shows a
                    // space instead of " null".
                    if (description == null)
                        description = "";

                    this.custompdfcontent(" " + description, "PCell", 50, 1, 2, "HALeft", font);
                    CellContent.setBorderColor(tableborder);
                    _pdfPTable.addCell(CellContent);

                    // Adding a separator row of empty cells

                    this.custompdfcontent("", "PCell", 10, 1, 2, "HALeft", null);
                    // The first strip cell keeps the 1-point frame from custompdfcontent except on
                    // its right edge, so the strip reads as one band across the row.
                    CellContent.setBorderWidthRight(0);
                    CellContent.setBorderColor(tableborder);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent("", "PCell", 10, 0, 2, "HALeft", null);
                    // Middle strip cells start with no border and get only top and bottom rules.
                    CellContent.setBorderWidthTop(1);
                    CellContent.setBorderWidthBottom(1);
                    CellContent.setBorderColor(tableborder);
                    _pdfPTable.addCell(CellContent);
                    this.custompdfcontent("", "PCell", 10, 0, 2, "HALeft", null);
                    CellContent.setBorderWidthTop(1);
                    CellContent.setBorderWidthBottom(1);
                    CellContent.setBorderColor(tableborder);

                    _pdfPTable.addCell(CellContent);

                    this.custompdfcontent("", "PCell", 10, 1, 2, "HALeft", null);
                    // The last strip cell keeps its full 1-point frame, closing the band on the
                    // right.
                    CellContent.setBorderWidthLeft(1);
                    CellContent.setBorderColor(tableborder);
                    _pdfPTable.addCell(CellContent);
                    count++;
                }
            }
            _pdfPTable.getDefaultCell().setUseAscender(true);
            _pdfPTable.getDefaultCell().setUseDescender(true);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();

        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (Exception e) {
            Log.e("PDFCreator", "ioException:" + e);
        }
    }

    /**
     * Writes the sign-off block: a 60-point spacer, then a 40/20/40 table with the inspector's
     * name, date and time on the left and the agreeing user's on the right, all taken from the
     * session. getDateAndTime is called once per cell, with element 0 used for dates and element 1
     * for times. Any exception is logged and the whole block is dropped.
     */
    public void addDigitalSignature(Document mDoc) {
        try {

            fontTitle.setSize(11);
            inspectionModel = inspectionDAO.getInspection(session.getInspecID());
            columnWidths = new float[]{40, 20, 40};
            _pdfPTable = new PdfPTable(columnWidths);
            this.custompdfcontent("", "PCell", 60, 0, 0, "HACenter", null);
            CellContent.setColspan(3);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Inspected by: " + session.getUserName(), "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HARight", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Agreed by: " + session.getAgreedByUserName(), "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            // The inspector's date and time come from session.getInspecDate, not from the
            // inspection dates printed on the cover.
            this.custompdfcontent("Date: " + commonFunctions.getDateAndTime(session.getInspecDate()).get(0), "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HARight", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Date: " + commonFunctions.getDateAndTime(session.getAgreedByUserTime()).get(0), "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Time: " + commonFunctions.getDateAndTime(session.getInspecDate()).get(1), "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HARight", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("Time: " + commonFunctions.getDateAndTime(session.getAgreedByUserTime()).get(1), "PCell", 20, 0, 2, "HALeft", fontTitle);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HARight", null);
            _pdfPTable.addCell(CellContent);
            this.custompdfcontent("", "PCell", 20, 0, 0, "HARight", null);
            _pdfPTable.addCell(CellContent);
            _pdfPTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_RIGHT);
            mDoc.add(_pdfPTable);
            _pdfPTable.flushContent();
        } catch (Exception e) {
            Log.e("PDFCreator", "DocumentException:" + e);
        }

    }

    /**
     * Builds one layout element and publishes it through a field instead of returning it: for type
     * "PCell" a PdfPCell in CellContent, for any other type a Paragraph in linespace. Callers
     * style and add the element themselves, so each call's result must be used before the next
     * call. type and align are compared with ==, which matches the string literals callers pass
     * because identical literals are interned; a value built at run time would reach the else
     * branches.
     */
    public void custompdfcontent(String content, String type, float mheight, float border, float padding, String align, Font font) {
        try {
            if (type == "PCell") {
                // A null font builds the Phrase without one, so the text uses iText's default font
                // rather than the embedded Arial.
                if (font == null) {
                    CellContent = new PdfPCell(new Phrase(content));
                } else {
                    CellContent = new PdfPCell(new Phrase(content, font));
                }

                // Anything but the three listed values, including "HACenter", "HACentre" and null,
                // centres the cell.
                if (align == "HALeft") {
                    CellContent.setHorizontalAlignment(Element.ALIGN_LEFT);
                } else if (align == "HARight") {
                    CellContent.setHorizontalAlignment(Element.ALIGN_RIGHT);
                } else if (align == "HAMiddle") {
                    CellContent.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                } else {
                    CellContent.setHorizontalAlignment(Element.ALIGN_CENTER);
                }
                // Padding and border apply to all four sides; callers wanting single edges
                // override them afterwards. mheight is a minimum, so longer content still makes
                // the row taller.
                CellContent.setPadding(padding);
                CellContent.setMinimumHeight(mheight);
                CellContent.setBorderWidth(border);

            } else {
                // For paragraphs mheight, padding, border and font are ignored; only content and
                // alignment are used, and with no "HAMiddle" branch that value centres.
                Paragraph elements = new Paragraph(content);
                linespace = elements;
                if (align == "HALeft") {
                    elements.setAlignment(Element.ALIGN_LEFT);
                } else if (align == "HARight") {
                    elements.setAlignment(Element.ALIGN_RIGHT);
                } else {
                    elements.setAlignment(Element.ALIGN_CENTER);
                }


            }
        } catch (Exception e) {
            // A failure leaves CellContent or linespace holding the element from the previous
            // call.
            Log.e("PDFCreator", "Exception:" + e);
        }
    }

    /**
     * Decodes the file at path into a bitmap sized for imagew by imageh, re-encodes it as JPEG at
     * quality size (0 to 100), and adds it to table in a new centred cell with the given span and
     * border width; the cell also stays in the image field. If decoding or encoding throws,
     * including when the decoder returns null, the error is logged and no cell is added for that
     * position.
     */
    public void LoadImage(String path, int size, int imagew, int imageh, int span, PdfPTable table, int borderSize, float padding) {
        try {

            stream = new ByteArrayOutputStream();

            bitmap = fileUploadDownload.decodeScaledBitmapFromPath(path, imagew, imageh);
            // Bitmap.compress writes the JPEG bytes into the in-memory stream, and iText then
            // reads those bytes as an image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, size, stream);


            img = Image.getInstance(stream.toByteArray());
            image = new PdfPCell();
            image.addElement(img);
            image.setHorizontalAlignment(Element.ALIGN_CENTER);
            image.setVerticalAlignment(Element.ALIGN_MIDDLE);

            // A span of 0 or less leaves the cell's default colspan of 1.
            if (span > 0)
                image.setColspan(span);
            image.setBorderWidth(borderSize);
            // The border colour comes from the shared tableborder field.
            image.setBorderColor(tableborder);
            table.addCell(image);
            // The bitmap is recycled once its JPEG bytes are in the stream, freeing its pixel
            // memory before the next image is decoded.
            bitmap.recycle();
        } catch (Exception e) {
            Log.e("PDFCreator", "Exception:" + e);
        }
    }

    /**
     * Same steps as LoadImage, but the image cell is aligned to the right instead of centred.
     */
    public void LoadSignature(String path, int size, int imagew, int imageh, int span, PdfPTable table, int borderSize, float padding) {
        try {

            stream = new ByteArrayOutputStream();

            bitmap = fileUploadDownload.decodeScaledBitmapFromPath(path, imagew, imageh);
            bitmap.compress(Bitmap.CompressFormat.JPEG, size, stream);


            img = Image.getInstance(stream.toByteArray());
            image = new PdfPCell();
            image.addElement(img);
            image.setHorizontalAlignment(Element.ALIGN_RIGHT);
            image.setVerticalAlignment(Element.ALIGN_RIGHT);

            if (span > 0)
                image.setColspan(span);
            image.setBorderWidth(borderSize);
            image.setBorderColor(tableborder);
            table.addCell(image);
            bitmap.recycle();
        } catch (Exception e) {
            Log.e("PDFCreator", "Exception:" + e);
        }
    }
}
