package com.zalranor.inspectionreporttool;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.giljulio.imagepicker.ui.ImagePickerActivity;
import com.giljulio.imagepicker.utils.ImageInternalFetcher;

import helperClass.CommentsCustom;
import helperClass.CommonFunctions;
import helperClass.CustomGallery;
import helperClass.IdNameObject;
import helperClass.SessionManager;
import helperClass.SideBar;

import java.util.ArrayList;

import renviVik.SectionsListDAO;

/**
 * One section of the inspection: its score, comments and images above its questions, which are
 * answered in QuestionListAdapter's expandable rows. Every change is saved as it is made. Opened
 * from the validation list (IsValidation "YES") it lists only the questions still open and says
 * what the section still lacks. Once the inspection is agreed nothing can be changed.
 */
public class SectionActivity extends AppCompatActivity implements TaskCompleted, GalleryAdapter.LoadImageCallback {

    /**
     * These are request codes for startActivityForResult and the permission request. SET_COMMENTS
     * is also the result code the recorder must return.
     */
    private static final int SET_COMMENTS = 200;
    private static final int FROM_QUESTION = 546;
    private static final int PICK_IMAGE = 234;
    private static final int RESULT_IMAGE_PICKER = 9000;
    private static final int EDIT_IMAGE = 1;

    int sectionId;
    long secMainCommentId;
    /**
     * This stays "NO" unless the intent says otherwise. Any other value filters the questions, but
     * only "YES" builds the validation message.
     */
    String isValidation = "NO";
    int noSecComm, quesCount, secImgCount, noSecImgComm;

    SectionsListDAO sectionsListDAO;
    SessionManager session;
    SectionModel sectionModel;
    ArrayList<QuestionModel> questionList;
    ArrayList<RiskScoreModel> riskScoreList;
    boolean agreedBy;

    ExpandableListView questionListView;
    QuestionListAdapter questionListAdapter;
    SideBar sideBar;
    TextView txtValidation, txtSectionScore;
    EditText edtSectionComments;
    CustomGallery sectionGallery;
    GalleryAdapter galleryAdapter;
    ImageInternalFetcher mImageFetcher;
    int expandedGroup = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sectionId = extras.getInt("SectionID");
            if (extras.getString("IsValidation") != null) {
                isValidation = extras.getString("IsValidation");
            }
            noSecComm = extras.getInt("NoSecComm");
            quesCount = extras.getInt("QuesCount");
            secImgCount = extras.getInt("SecImgCount");
            noSecImgComm = extras.getInt("NoSecCImgComm");
        }

        session = new SessionManager(this);
        agreedBy = session.getAgreedBy();
        sectionsListDAO = new SectionsListDAO(this);
        mImageFetcher = new ImageInternalFetcher(this, 500);

        // The section's comment row id comes from the database: it is the row that holds the
        // section's comments and score, and the reference of its images and audio notes.
        sectionModel = sectionsListDAO.getSectionDetails(String.valueOf(sectionId));
        secMainCommentId = sectionModel.getSec_Main_Comm_Id();
        riskScoreList = sectionsListDAO.getScoreList();
        ArrayList<IdNameObject> severityList = sectionsListDAO.fetchSeverityList();
        // "NO" lists every question; any other value only the questions still open.
        questionList = sectionsListDAO.getSectionQuestionList(String.valueOf(sectionId), isValidation);

        // The title comes from sectionModel, so this must follow getSectionDetails.
        restoreActionBar();

        txtValidation = (TextView) findViewById(R.id.txtValidation);
        questionListView = (ExpandableListView) findViewById(R.id.questionList);
        sideBar = (SideBar) findViewById(R.id.sideBar);

        View header = LayoutInflater.from(this).inflate(R.layout.section_activity_header, questionListView, false);
        txtSectionScore = (TextView) header.findViewById(R.id.txtSectionScore);
        CommentsCustom commentsCustom = (CommentsCustom) header.findViewById(R.id.sectionComments);
        edtSectionComments = (EditText) commentsCustom.findViewById(R.id.comments);
        sectionGallery = (CustomGallery) header.findViewById(R.id.sectionGallery);
        // The header is flat list position 0, so question n (from 1) sits at position n while
        // every question is collapsed, which is what SideBar selects.
        questionListView.addHeaderView(header);

        // These need the views found above, and the score also needs riskScoreList, so they cannot
        // move earlier.
        showValidationMessage();
        showSectionScore();

        // Section comments and their audio notes hang on the section's comment row.
        commentsCustom.setRefRowId(secMainCommentId);
        commentsCustom.setFileType("SEC");
        commentsCustom.setIndex(0);
        commentsCustom.setMaxLength(4000);
        // The text is set before the watcher is added, so loading it does not pass through the
        // watcher.
        edtSectionComments.setText(sectionModel.getComments());
        edtSectionComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by code, such as a comment returned by the recorder, also passes
                // through here and reaches the model.
                sectionModel.setComments(s.toString());
            }
        });

        galleryAdapter = new GalleryAdapter(this);
        galleryAdapter.setCallback(this);
        sectionGallery.setAdapter(galleryAdapter);
        sectionGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Tile 0 adds images; any other tile opens the image editor on it (pager page pos -
                // 1, the placeholder being first).
                if (pos == 0) {
                    // On an agreed inspection a tap on the add tile does nothing.
                    if (!agreedBy) {
                        // This returns false after asking for the camera. If it is granted,
                        // onRequestPermissionsResult opens the picker.
                        if (CommonFunctions.checkAndRequestPermissions(SectionActivity.this, "CAMERA", PICK_IMAGE)) {
                            openImagePicker();
                        }
                    }
                } else {
                    Intent intent = new Intent(SectionActivity.this, EditImage.class);
                    intent.putExtra("PageName", "Section");
                    intent.putExtra("Position", pos - 1);
                    intent.putExtra("secCommentId", secMainCommentId);
                    startActivityForResult(intent, EDIT_IMAGE);
                }
            }
        });

        questionListAdapter = new QuestionListAdapter(this, questionList, riskScoreList, severityList,
                getSupportFragmentManager(), sectionId, agreedBy);
        questionListView.setAdapter(questionListAdapter);
        // -1 means no question is open yet.
        sideBar.setListView(questionListView, -1);

        questionListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // One question is open at a time. Its detail row takes one flat position, so the
                // side bar moves the questions after it down by one.
                if (expandedGroup != -1 && expandedGroup != groupPosition) {
                    // Collapsing fires onGroupCollapse for the old group while expandedGroup still
                    // names it. That resets the side bar to -1 before the lines below set the new
                    // group.
                    questionListView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
                sideBar.setListView(questionListView, groupPosition + 1);
                // Only the full list saves the position. In the validation list positions index
                // the filtered questions and would reopen the wrong one.
                if (isValidation.equals("NO")) {
                    sectionsListDAO.updateLastQuesPosition(sectionId, groupPosition);
                }
            }
        });

        questionListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (expandedGroup == groupPosition) {
                    expandedGroup = -1;
                    sideBar.setListView(questionListView, -1);
                }
            }
        });

        if (agreedBy) {
            // An agreed inspection is read only: no typing in the rows, and no section comments.
            questionListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            edtSectionComments.setEnabled(false);
        }

        // The full list opens again at the question that was open last.
        int lastQuesPos = sectionModel.getLastQuesPos();
        // A saved 0 leaves everything collapsed. A position at or beyond the current question
        // count is ignored.
        if (isValidation.equals("NO") && lastQuesPos > 0 && lastQuesPos < questionListAdapter.getGroupCount()) {
            questionListView.expandGroup(lastQuesPos);
            questionListView.setSelectedGroup(lastQuesPos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image editor may have added, removed or described images.
        new AsyncTaskLoadFiles(galleryAdapter, this).execute(secMainCommentId);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(sectionModel.getDesc());
    }

    /**
     * Opened from the validation list, says what the section still lacks: the section comments,
     * two section images with comments, or open questions.
     */
    private void showValidationMessage() {
        StringBuilder message = new StringBuilder();
        if (isValidation.equals("YES")) {
            if (noSecComm > 0) {
                message.append("Please enter the section comments");
            }
            // Exactly two images are required. One or three both show the message, as does any
            // image without a comment.
            if (secImgCount != 2 || noSecImgComm > 0) {
                // A newline goes only between messages, never before the first.
                if (message.length() > 0) message.append("\n");
                message.append("Please add two section images with comments");
            }
            if (quesCount > 0) {
                if (message.length() > 0) message.append("\n");
                message.append("Please complete the questions below");
            }
        }
        // For any value other than "YES" the message stays empty and the banner is hidden.
        if (message.length() > 0) {
            txtValidation.setText(message.toString());
            txtValidation.setVisibility(View.VISIBLE);
        } else {
            txtValidation.setVisibility(View.GONE);
        }
    }

    /**
     * Works out the section's score from its questions' risk scores (the rounded average of
     * their codes, leaving out unscored questions and code 0), stores it and shows it in the
     * colour of the matching risk score.
     */
    public void setSectionScore() {
        ArrayList<Double> scores = sectionsListDAO.getSectionScoreList(String.valueOf(sectionId));
        double score = 0;
        // With no scored questions the score is 0.
        if (scores.size() > 0) {
            double total = 0;
            for (Double value : scores) {
                total = total + value;
            }
            // Math.round rounds half up. Scores 2, 3 and 3 total 8, and 8 / 3 ≈ 2.67 gives 3;
            // scores 2 and 3 give 2.5, which rounds to 3.
            score = Math.round(total / scores.size());
        }
        sectionModel.setRisk_Rating(score);
        showSectionScore();
    }

    private void showSectionScore() {
        // The score is rounded to a whole number so its text can equal a risk score code such as
        // "3". The comparison is on text, so a code "03" would not match.
        long score = Math.round(sectionModel.getRisk_Rating());
        txtSectionScore.setText(String.valueOf(score));
        // Grey stays when no code matches or when the matching colour does not parse.
        txtSectionScore.setBackgroundColor(Color.parseColor("#C7C7C9"));
        for (RiskScoreModel riskScore : riskScoreList) {
            if (riskScore.getCode() != null && riskScore.getCode().equals(String.valueOf(score))) {
                try {
                    txtSectionScore.setBackgroundColor(Color.parseColor(riskScore.getColourCode()));
                } catch (Exception e) {
                }
                // The first matching code wins.
                break;
            }
        }
    }

    private void openImagePicker() {
        Intent imagePickerIntent = new Intent(this, ImagePickerActivity.class);
        startActivityForResult(imagePickerIntent, RESULT_IMAGE_PICKER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request, where grantResults is empty, opens nothing. Only the
        // first result is read because one permission is asked for.
        if (requestCode == PICK_IMAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

    /**
     * The section's images, loaded by AsyncTaskLoadFiles: the add tile first, then the images.
     */
    @Override
    public void onTaskComplete(ArrayList<ImageModel> comp) {
        // The gallery is cleared first, so loading again on each resume replaces the images
        // instead of adding them twice.
        galleryAdapter.clear();
        galleryAdapter.addAll(comp);
    }

    @Override
    public void loadGalleryImage(Object image, ImageView imageView) {
        mImageFetcher.loadImage(image, imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SET_COMMENTS:
                // The audio recorder hands back the comment typed there, for a question row
                // ("QUES", at Index) or for the section ("SEC").
                if (resultCode == SET_COMMENTS && data != null) {
                    Bundle resultData = data.getExtras();
                    String comments = resultData.getString("Comments");
                    String type = resultData.getString("Type");
                    int index = resultData.getInt("Index");
                    if ("QUES".equals(type)) {
                        // An index outside the current list is ignored, since the list may hold
                        // only the open questions.
                        if (index < questionListAdapter.getGroupCount()) {
                            questionListAdapter.getGroup(index).setComment(comments);
                        }
                    } else if ("SEC".equals(type)) {
                        edtSectionComments.setText(comments);
                    }
                }
                // The row's audio icon shows once the question has a clip.
                questionListAdapter.notifyDataSetChanged();
                break;
            case FROM_QUESTION:
                // Back from a question's attachments: its image count may have changed.
                questionListAdapter.notifyDataSetChanged();
                break;
            case RESULT_IMAGE_PICKER:
                if (resultCode == RESULT_OK && data != null) {
                    Parcelable[] parcelableUris = data.getParcelableArrayExtra("TAG_IMAGE_URI");
                    // Position -1 tells the editor the images are new for this section, so the
                    // first two become its section images.
                    if (parcelableUris != null && parcelableUris.length > 0) {
                        Intent intent = new Intent(this, EditImage.class);
                        intent.putExtra("ParcelableURI", parcelableUris);
                        intent.putExtra("PageName", "Section");
                        intent.putExtra("Position", -1);
                        intent.putExtra("secCommentId", secMainCommentId);
                        startActivityForResult(intent, EDIT_IMAGE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes and returns to whichever screen opened this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
