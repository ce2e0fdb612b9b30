/*
 * Binds inspection questions to an expandable list where each group is a question header and its
 * single child is an answer editor for that question. Edits made in the editor (answer page, risk
 * score, severity, free text, comment) are written straight into the QuestionModel objects held in
 * searchResult, indexed through the row's ViewHolder.ref. Risk score taps come back through
 * onItemClick, which updates the question and asks the hosting SectionActivity to recompute its
 * section score. Answer options for each row load on a background task, and the row switches
 * between an answer pager and a free text box once they arrive. The adapter fields isEnabled,
 * riskScoreAdapter, answerModel and questionModel are shared by every row and are overwritten by
 * whichever row last ran.
 */
package com.zalranor.inspectionreporttool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import audioRecorder.main.AudioRecorder;

import com.google.android.material.tabs.TabLayout;

import helperClass.BannerViewPager;
import helperClass.CommentsCustom;
import helperClass.CommonFunctions;
import helperClass.IdNameObject;
import helperClass.SessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renviVik.CommonDAO;
import renviVik.SectionsListDAO;

/**
 * The context passed in must be an Activity, because the audio, image and section score paths cast
 * it to Activity or SectionActivity before calling into it.
 */
public class QuestionListAdapter extends BaseExpandableListAdapter implements SectionIndexer, Filterable, RiskScoreAdapter.ItemClickListener {
    private Context _context;
    /**
     * Full question list. onItemClick walks it to find the question whose risk score changed.
     */
    private List<QuestionModel> _listQuestionModel;
    private List<RiskScoreModel> _listRiskScoreModel;
    /**
     * Section id supplied by the caller. It is kept here but not read by any method of this
     * adapter.
     */
    int SectionID;
    private ArrayList<IdNameObject> severityList;
    ArrayAdapter severityAdapter;
    FragmentManager fragmetManager;
    RiskScoreAdapter riskScoreAdapter;
    AnswerTypeListAdapter mPagerAdapter;
    SectionsListDAO sectionListDAO;
    CommonDAO commonDAO;
    QuestionModel questionModel;
    /**
     * Answer options of the row whose background load finished last. getSelectedAnswer searches
     * this list.
     */
    List<AnswerMappingModel> answerModel = new ArrayList<>();
    /**
     * Passed to every RiskScoreAdapter built afterwards, in any row. The answer pager sets it to
     * false when the chosen answer is the question's default answer.
     */
    boolean isEnabled = true;
    SessionManager sessionManager;
    private int scoreId;
    private HashMap<Integer, Integer> alphaIndexer;
    private Integer[] sections;
    private static final int SET_COMMENTS = 200;
    private static final int FROM_QUESTION = 546;
    /**
     * Rows currently shown. It starts as the constructor list and is replaced by each filter
     * result. Every position-based lookup in this adapter goes through it.
     */
    private List<QuestionModel> searchResult;
    private List<QuestionModel> mDisplayedValues;    
    /**
     * Source list for filtering. It is the same list object as _listQuestionModel, so filtered
     * results hold the same QuestionModel objects and edits reach the full list.
     */
    private List<QuestionModel> mOriginalValues;
    int currentGroupPosition;
    CommonFunctions commonFunctions;
    /**
     * When true, the audio recorder cannot be opened and answer tabs are disabled once they load.
     */
    Boolean agreedBy;
    /**
     * The three question references (_listQuestionModel, searchResult, mOriginalValues) all start
     * as the same list, so nothing is copied until a filter runs.
     */
    public  QuestionListAdapter(Context context, List<QuestionModel> listQuestionModel, List<RiskScoreModel> listRiskScoreModel, ArrayList<IdNameObject> severityList, FragmentManager fragmetManager, int sectionId, Boolean agreedBy) {
        this._context = context;
        // use this to get all values
        this._listQuestionModel = listQuestionModel;
        // use this to get the searched values
        this.searchResult = listQuestionModel;
        this._listRiskScoreModel = listRiskScoreModel;
        this.fragmetManager = fragmetManager;
        SectionID = sectionId;
        this.severityList = severityList;
        // One severity adapter is shared by the spinners of all rows, so every row offers the same
        // entries in the same order.
        this.severityAdapter = new ArrayAdapter(_context, android.R.layout.simple_spinner_item, this.severityList);
        sectionListDAO = new SectionsListDAO(_context);
        commonDAO = new CommonDAO(_context);
        sessionManager = new SessionManager(_context);
        mOriginalValues = listQuestionModel;
        this.agreedBy = agreedBy;
        commonFunctions = new CommonFunctions(context);
    }

    @Override
    public QuestionModel getChild(int groupPosition, int childPosititon) {
        // Each group has exactly one child, so the child is the group's own question and
        // childPosititon is ignored.
        return searchResult.get(groupPosition);
    }

    /**
     * Sets the enabled state on the view and, recursively, on every descendant. Tabs inside a
     * TabLayout are nested views, so disabling only the outer layout would leave them clickable.
     */
    private void enableDisableView(View v, boolean enabled) {
        v.setEnabled(enabled);
        if ( v instanceof ViewGroup ) {
            ViewGroup vg = (ViewGroup)v;
            for ( int i = 0; i < vg.getChildCount(); i++ ) {
                enableDisableView( vg.getChildAt(i), enabled );
            }
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, because getChildrenCount returns 1.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not reused, so listeners and the
        // background answer load never end up on a recycled row that shows a different question.
        convertView = layoutInflater.inflate(R.layout.question_detail_row, null);

        // Also stored in the shared questionModel field, which the next call overwrites. That is
        // why the background task below captures it into rowQuestion first.
        questionModel = getGroup(groupPosition);
        final ViewHolder viewHolder = new ViewHolder();

        final EditText commentsCustom = (EditText) ((CommentsCustom) convertView.findViewById(R.id.customid)).findViewById(R.id.comments);
        viewHolder.commentsCustom = commentsCustom;
        final BannerViewPager viewPager = new BannerViewPager(_context);
        viewPager.setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f
        );
        viewPager.setLayoutParams(params);
        viewHolder.viewPager = viewPager;
        final TabLayout tabLayout = convertView.findViewById(R.id.sliding_tabs);
        LinearLayout linearLayout = convertView.findViewById(R.id.mainLinearLayout);
        viewHolder.tabLayout = tabLayout;
        viewHolder.linVP = convertView.findViewById(R.id.linViewPager);
        viewHolder.mainLinearLayout = linearLayout;
        viewHolder.linRiskScore = convertView.findViewById(R.id.linRiskScore);
        viewHolder.linTE = convertView.findViewById(R.id.linTextEntry);
        viewHolder.edtTextEntry = convertView.findViewById(R.id.edtTextEntry);
        viewHolder.spnSeverity = convertView.findViewById(R.id.spnSeverity);
        final RecyclerView mainRecyclerView = convertView.findViewById(R.id.riskScores);
        viewHolder.riskScores = mainRecyclerView;
        viewHolder.spnSeverity.setAdapter(severityAdapter);
        // The third argument reverses the layout, so risk score items are placed from the
        // right-hand end.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, true);
        viewHolder.riskScores.setLayoutManager(layoutManager);
        // Built with the question's current risk score id as a string, which the adapter uses to
        // mark the selected score. It also receives this adapter as its click listener and the
        // row's ViewHolder, so taps come back to onItemClick with the row reference.
        riskScoreAdapter = new RiskScoreAdapter(
                this._context,
                _listRiskScoreModel,
                searchResult.get(groupPosition).getRiskScoreId().toString(),
                this,
                viewHolder,
                isEnabled
        );
        mainRecyclerView.setAdapter(this.riskScoreAdapter);
        // getIndex returns 0 when the stored severity is 0 or not in the list, so such rows show
        // the first spinner entry.
        viewHolder.spnSeverity.setSelection(getIndex(searchResult.get(groupPosition).getSeverityId()));

        // Once the session is agreed, free text and severity become read-only. The answer tabs are
        // locked separately in onPostExecute, and the comment box is not locked here.
        if(sessionManager.getAgreedBy()){
            viewHolder.linTE.setEnabled(false);
            viewHolder.edtTextEntry.setEnabled(false);
            viewHolder.spnSeverity.setEnabled(false);
        }

        viewHolder.spnSeverity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Entry 0 is stored with severity id 0 but keeps that entry's name. Any other
                    // entry stores its own id and name. For example, choosing entry 2 stores
                    // severityList.get(2).getId().
                    if (position != 0) {
                        searchResult.get(viewHolder.ref).setSeverityId(severityList.get(position).getId(),
                                severityList.get(position).getName());
                    } else
                        searchResult.get(viewHolder.ref).setSeverityId(0,
                                severityList.get(position).getName());
                } catch (Exception e) {
                    commonFunctions.appendLog("On severity selected "+e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                
            }

            @Override
            public void onPageSelected(int i) {
                // Called when the user moves to another answer page. It updates the stored answer
                // and chooses whether the risk score row stays editable, then rebuilds that row.
                try {
                    AnswerTypeListPageAdapter adapter = (AnswerTypeListPageAdapter) viewHolder.viewPager.getAdapter();
                    Integer selectedAnswerId = adapter.getItem(i).getId();
                    // The ids are Integer objects, so they are compared by value with equals.
                    viewHolder.viewPager.setSelection();
                    if(!selectedAnswerId.equals(searchResult.get(viewHolder.ref).getAnswerId())) {
                        searchResult.get(viewHolder.ref).setAnswerId(selectedAnswerId);
                        // Picking the default answer resets the risk score to the question's
                        // default score and locks the score row. For example, with defAnswerId 3
                        // and defRiskScoreId 7, choosing answer 3 stores risk score 7 and sets
                        // isEnabled to false.
                        if (selectedAnswerId.equals(searchResult.get(viewHolder.ref).getDefAnswerId())) {
                            scoreId = searchResult.get(groupPosition).getDefRiskScoreId();
                            searchResult.get(viewHolder.ref).setRiskScoreId(scoreId);
                            
                            getScoreSelected(scoreId, "", viewHolder);
                            isEnabled = false;
                        } else {
                            isEnabled = true;
                        }
                    } else {
                        // The answer is unchanged, so the stored risk score is re-applied. The
                        // lock is decided by the same default-answer test as above.
                        getScoreSelected(searchResult.get(viewHolder.ref).getRiskScoreId(), "", viewHolder);
                        if(selectedAnswerId.equals(searchResult.get(viewHolder.ref).getDefAnswerId())){
                            isEnabled = false;
                        } else {
                            isEnabled = true;
                        }
                    }
                    // Rebuilds this row's risk score list with the new lock state. It also calls
                    // notifyDataSetChanged, which redraws the visible rows.
                    setRiskScore(viewHolder.ref, viewHolder.riskScores, viewHolder, isEnabled);
                } catch(Exception e){
                    commonFunctions.appendLog("On answer selected "+e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        // Free text entry
        viewHolder.edtTextEntry.setText(searchResult.get(groupPosition).getFreeText());
        viewHolder.edtTextEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads viewHolder.ref, which is assigned at the end of getChildView, so it writes
                // into this row's question in searchResult.
                searchResult.get(viewHolder.ref).setFreeText(s.toString());
            }
        });

        // Loads the answer options for this row's question off the main thread. The result is
        // kept in answerModel on the main thread, where getSelectedAnswer searches it.
        final QuestionModel rowQuestion = questionModel;
        // The database read runs on a background thread. onPostExecute runs on the main thread
        // after getChildView has returned, and by then ref and the row views are in place.
        new AsyncTask<Void, Void, List<AnswerMappingModel>>() {
            @Override
            protected List<AnswerMappingModel> doInBackground(Void... voids) {
                return sectionListDAO.getAnswerList(String.valueOf(rowQuestion.getSectionID()), String.valueOf(rowQuestion.getQuestionId()));
            }

            @Override
            protected void onPostExecute(List<AnswerMappingModel> array) {
                // Must be stored before getSelectedAnswer is called below, because that method
                // searches this field rather than the array passed in.
                answerModel = array;
                // A single answer option with code "TE" means the question takes free text only,
                // so the pager is hidden and the text box is shown.
                if(array != null && array.size() != 0 && array.size() == 1 && array.get(0).getCode().equals("TE")){
                    viewHolder.linVP.setVisibility(View.GONE);
                    viewHolder.linTE.setVisibility(View.VISIBLE);
                    viewHolder.edtTextEntry.setText(searchResult.get(groupPosition).getFreeText());
                } else {
                    if(array != null && array.size() != 0 ) {
                        // Each loaded row gets a new pager, which is added to linVP. It receives
                        // the row's TabLayout so the tabs follow the pages.
                        BannerViewPager newBannerViewPager = new BannerViewPager(_context);
                        newBannerViewPager.setBackgroundResource(R.color.white);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f
                        );
                        newBannerViewPager.setLayoutParams(params);
                        viewHolder.viewPager = newBannerViewPager;
                        viewHolder.linVP.setVisibility(View.VISIBLE);
                        viewHolder.linTE.setVisibility(View.GONE);
                        viewHolder.linVP.addView(viewHolder.viewPager);
                        viewHolder.viewPager.tabLayout = viewHolder.tabLayout;
                        // The start page is the stored answer's index in the loaded list, or -1
                        // when no answer is stored or the answer is not found. For example, with
                        // option ids [4, 9, 12] and stored answer 9, the pager starts at index 1.
                        viewHolder.viewPager.storeAdapter(new AnswerTypeListPageAdapter(_context, array), getSelectedAnswer((searchResult.get(groupPosition).getAnswerId() != null)? searchResult.get(groupPosition).getAnswerId() : -1));
                        viewHolder.viewPager.setOnPageChangeListener(onPageChangeListener);
                        // Once agreed, the answer tabs are locked too.
                        if (agreedBy) {
                            enableDisableView(viewHolder.tabLayout, false);
                        }
                    } else {
                        // With no answer options (null or empty), the row falls back to the free
                        // text box.
                        viewHolder.linVP.setVisibility(View.GONE);
                        viewHolder.linTE.setVisibility(View.VISIBLE);
                        viewHolder.edtTextEntry.setText(searchResult.get(groupPosition).getFreeText());
                    }
                }
            }
        }.execute();
        // Links the comment control to this question's row id under file type "QUES" and to the
        // row position. Comment length is capped at 4000 characters.
        CommentsCustom commentsCustomLayout = (CommentsCustom)convertView.findViewById(R.id.customid);
        commentsCustomLayout.setRefRowId(questionModel.getId());
        commentsCustomLayout.setFileType("QUES");
        commentsCustomLayout.setIndex(groupPosition);
        commentsCustomLayout.setMaxLength(4000);


        commentsCustom.setText(searchResult.get(groupPosition).getComment());

        commentsCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchResult.get(viewHolder.ref).setComment(s.toString());
            }
        });

        // Assigned last. The listeners above read ref when they fire and do not capture
        // groupPosition.
        viewHolder.ref = groupPosition;
            return convertView;
    }

    /**
     * Replaces the shared riskScoreAdapter with a new one for the given row and lock state, then
     * redraws all rows.
     */
    private void setRiskScore(int position, RecyclerView horizontal_recycler_view, ViewHolder viewHolder, boolean isEnabled) {
        riskScoreAdapter = new RiskScoreAdapter(
                this._context, 
                _listRiskScoreModel,
                searchResult.get(position).getRiskScoreId().toString(),
                this,
                viewHolder,
                isEnabled
        );
        horizontal_recycler_view.setAdapter(this.riskScoreAdapter);
        this.notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one detail row.
        return 1;
    }

    @Override
    public QuestionModel getGroup(int groupPosititon) {
        return searchResult.get(groupPosititon);
    }

    public int getGroupCount() {
        return searchResult.size();
    }

    /**
     * Holds one row's views plus ref, that row's position in searchResult. Callbacks and
     * RiskScoreAdapter use ref to locate the question to update.
     */
    static class ViewHolder {
        TextView txtZero;
        TextView txtOne;
        TextView txtTwo;
        TextView txtThree;
        TextView txtFour;
        TextView txtFive;
        TabLayout tabLayout;
        BannerViewPager viewPager;
        LinearLayout linVP , mainLinearLayout, linRiskScore;
        LinearLayout linTE;
        EditText edtTextEntry;
        Spinner spnSeverity;
        RecyclerView riskScores;
        EditText commentsCustom;
        /**
         * Position in searchResult, not in the full list. After a filter runs, the same question
         * can have a different ref.
         */
        int ref;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View updatedView = convertView;
        // Header rows reuse convertView when it is given. Every field shown is set again below, so
        // a recycled header does not show stale data.
        if (updatedView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            updatedView = infalInflater.inflate(R.layout.questions_header_row, null);
        }
        // Positions past the current result size leave the view as it is.
        if (groupPosition < searchResult.size()) {
            final QuestionModel questionModel = getGroup(groupPosition);
            TextView lblListHeader = (TextView) updatedView
                    .findViewById(R.id.lblListHeader);
            TextView txtNumber = (TextView) updatedView.findViewById(R.id.txtNumber);
            TextView txtAsterix = (TextView) updatedView.findViewById(R.id.txtAsterix);
            RelativeLayout imgMore = (RelativeLayout) updatedView.findViewById(R.id.imgMore);
            TextView txtNotificationCount =  (TextView) updatedView.findViewById(R.id.txtNotificationCount);
            ImageView imgAudioIcon = (ImageView) updatedView.findViewById(R.id.audioIcon);
            View statusView = updatedView.findViewById(R.id.statusView);

            // The audio icon appears only when at least one audio file is stored for this question
            // under file type "QUES".
            int audioFileCount = commonDAO.fetchAudioFiles(questionModel.getId(), "QUES").size();
            if(audioFileCount == 0){
                imgAudioIcon.setVisibility(View.GONE);
            } else {
                imgAudioIcon.setVisibility(View.VISIBLE);
            }
            if ((questionModel.getIsMandatory() != null) && (questionModel.getIsMandatory().equals("Y"))) {
                txtAsterix.setVisibility(View.VISIBLE);
            } else {
                txtAsterix.setVisibility(View.GONE);
            }
            // The badge shows the number of stored images for the question and is hidden when
            // there are none.
            ArrayList<ImageModel> imageLIst = commonDAO.fetchQuestionImages(questionModel.getId());
            if (imageLIst.size() == 0) {
                txtNotificationCount.setVisibility(View.GONE);
            } else {
                txtNotificationCount.setVisibility(View.VISIBLE);
                txtNotificationCount.setText(String.valueOf(imageLIst.size()));
            }

            // The number is 1-based and follows the filtered list. For example, the first search
            // hit shows "1." whatever its place in the full list.
            int num = groupPosition + 1;
            txtNumber.setText(String.valueOf(num)+".");

            imgAudioIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After agreement the tap does nothing. Otherwise the recorder opens with the
                    // question's id, file type, current comment and position, and returns under
                    // the SET_COMMENTS request code.
                    if(!agreedBy) {
                        Intent i = new Intent(_context, AudioRecorder.class);
                        i.putExtra("RefRowId", questionModel.getId());
                        i.putExtra("FileType", "QUES");
                        i.putExtra("Comments", questionModel.getComment());
                        i.putExtra("Index", groupPosition);
                        ((Activity) _context).startActivityForResult(i, SET_COMMENTS);
                    }
                }
            });

            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // create the popup
                    PopupMenu popup = new PopupMenu(_context, view);

                    // inflate menu
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                    Menu popMenu = popup.getMenu();

                    final MenuItem itemInfo = popMenu.findItem(R.id.menuInfo);

                    final MenuItem itemImage = popMenu.findItem(R.id.menuAttachments);

                    // The Info entry is offered only when the question has non-empty help text.
                    if ((questionModel.getHelpText() == null) || (questionModel.getHelpText().equals(""))) {
                        itemInfo.setVisible(false);
                    } else {
                        itemInfo.setVisible(true);
                    }

                    try {
                        // PopupMenu does not show icons by default. This finds its private field
                        // named by POPUP_CONSTANT and calls the method named by
                        // POPUP_FORCE_SHOW_ICON on that object with true. If the lookup fails, the
                        // error is logged and the menu is shown without icons.
                        Field[] fields = popup.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if (POPUP_CONSTANT.equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popup);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                        .getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod(
                                        POPUP_FORCE_SHOW_ICON, boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch(Exception e) {
                        commonFunctions.appendLog("pop up icon "+e.getMessage());
                        e.printStackTrace();
                    }

                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Items are told apart by title. "Info" opens the help dialog, and any
                            // other item opens the image attachments screen.
                            if(item.getTitle().equals("Info")){
                                final Dialog dialog = new Dialog(_context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.help_text_layout);
                                WebView txtHelpText = (WebView) dialog.findViewById(R.id.txtHelpText);
                                txtHelpText.setBackgroundColor(Color.TRANSPARENT);
                                try {
                                    // Help text is rendered as HTML in a WebView with no base URL.
                                    // If loading throws, the view gets an empty page.
                                    txtHelpText.loadDataWithBaseURL(null, questionModel.getHelpText(), "text/html", "utf-8", null);
                                } catch (Exception e) {
                                    txtHelpText.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                                }

                                dialog.show();
                                ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            else {
                                // Opens the image screen for this question id, and the result
                                // returns under the FROM_QUESTION request code.
                                final Intent intent = new Intent(_context, AdditionalImages.class);
                                intent.putExtra("PAGE_NAME", "Question");
                                intent.putExtra("QUESTION_ID", questionModel.getId());
                                ((Activity) _context).startActivityForResult(intent, FROM_QUESTION);
                            }
                            return true;
                        }
                    });
                }
            });

            lblListHeader.setTypeface(null, Typeface.BOLD);
            try {
                lblListHeader.setText(questionModel.getQuesStat());
            } catch (Exception e) {
                lblListHeader.setText("");
            }

            // Each non-matching score sets the divider colour, and a match overrides it and stops
            // the loop. The bar therefore ends up in the matching score's colour, or in the
            // divider colour when no id matches.
            for (int i = 0; i < _listRiskScoreModel.size(); i++) {
                if (_listRiskScoreModel.get(i).getId().intValue() == questionModel.getRiskScoreId().intValue()) {
                    statusView.setBackgroundColor(Color.parseColor(_listRiskScoreModel.get(i).getColourCode()));
                    break;
                } else {
                    statusView.setBackgroundColor(_context.getResources().getColor(R.color.list_divider_bg));
                }
            }
        }
        return updatedView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object[] getSections() {
        // One section per row, labelled "1" to n. It is rebuilt on every call from the current
        // result size.
        String[] Sections = new String[searchResult.size()];
        for (int i = 0; i < searchResult.size(); i++) {
            Sections[i] = String.valueOf(i + 1);
        }
        return Sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Maps a section index in proportion onto the rows. Because there are as many sections as
        // rows, index 4 of 8 gives 0.5 × 8 = 4, the same row.
        float percentage = (float) sectionIndex / (float) getSections().length;
        return (int) (searchResult.size() * percentage);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread with the list that performFiltering built. Swapping
                // searchResult changes what every position-based method returns, and the redraw
                // then rebinds all rows.
                searchResult = (List<QuestionModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<QuestionModel> filteredArrayNames = new ArrayList<QuestionModel>();

                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<QuestionModel>(mDisplayedValues);

                // An empty or null query returns the original list object itself, so clearing the
                // search makes searchResult the full list again.
                if (constraint == null || constraint.length() == 0) {

                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    constraint = constraint.toString().toLowerCase();

                    // Matching is a case-insensitive substring test on getQuesStat. For example,
                    // the query "Fire" keeps a question whose text is "Check fire exits". The kept
                    // QuestionModel objects are the same instances as in the full list.
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).getQuesStat();
                        if (data.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            QuestionModel pj = mOriginalValues.get(i);
                            filteredArrayNames.add(pj);
                        }
                    }
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                }
                return results;
            }
        };
    }

    @Override
    public void onItemClick(View view, int position, RiskScoreModel riskScore, ViewHolder viewHolder) { // Set selected risk score to the QuestionModel
        try {
            // Runs before the new id is stored, so the comparison inside getScoreSelected is made
            // against the row's previous risk score id.
            getScoreSelected(-1, riskScore.getCode(), viewHolder);
            for(int i = 0; i < _listQuestionModel.size(); i++){
                // Only the question with the tapped row's id receives the new score. Every other
                // question keeps a non-zero score, and a null score is normalised to 0.
                if(_listQuestionModel.get(i).getId().equals(searchResult.get(viewHolder.ref).getId())){
                    searchResult.get(viewHolder.ref).setRiskScoreId(riskScore.getId());
                } else {
                    if ((_listQuestionModel.get(i).getRiskScoreId() != null) && (_listQuestionModel.get(i).getRiskScoreId() != 0))
                        _listQuestionModel.get(i).setRiskScoreId(_listQuestionModel.get(i).getRiskScoreId());
                    else
                        _listQuestionModel.get(i).setRiskScoreId(0);
                }
            }

            // The section score is recomputed after the new id is stored. The risk score row is
            // then rebuilt so it marks the new selection.
            setSectionScore();
            riskScoreAdapter = new RiskScoreAdapter(
                    this._context,
                    _listRiskScoreModel,
                    searchResult.get(viewHolder.ref).getRiskScoreId().toString(),
                    this,
                    viewHolder,
                    isEnabled
            );

            viewHolder.riskScores.setAdapter(this.riskScoreAdapter);
            this.notifyDataSetChanged();
        } catch (Exception e){
            commonFunctions.appendLog("On risk score click "+e.getMessage());
        }

    }

    /**
     * Looks up a risk score either by id (when id > 0) or by code (when id ≤ 0 and the code is
     * non-empty). It then sets the row's critical flag from that score's isCritical value ("Y"
     * means critical) and recomputes the section score. With id ≤ 0 and an empty code it does
     * nothing.
     */
    private void getScoreSelected(int id, String questionCode, ViewHolder viewHolder) {
        ArrayList<String> arr = new ArrayList<>();
        if (id > 0) {
            for(RiskScoreModel riskScore : _listRiskScoreModel){
                if(riskScore.getId() != null && riskScore.getId() == id){
                    // The list holds, at indexes 0 to 3, the score's id, code, colour and critical
                    // flag as strings. Only indexes 0 and 3 are read.
                    arr.add(0, String.valueOf(riskScore.getId()));
                    arr.add(1, String.valueOf(riskScore.getCode()));
                    arr.add(2, String.valueOf(riskScore.getColourCode()));
                    arr.add(3, String.valueOf(riskScore.getIsCritical()));
                    break;
                }
            }
            searchResult.get(viewHolder.ref).setIsCriticalScore(arr.get(3).equals("Y"), false);
            setSectionScore();
        } else {
            if(!questionCode.isEmpty()){
                for(RiskScoreModel riskScore : _listRiskScoreModel){
                    if(riskScore.getId() != null && riskScore.getCode().equals(questionCode)){
                        arr.add(0, String.valueOf(riskScore.getId()));
                        arr.add(1, String.valueOf(riskScore.getCode()));
                        arr.add(2, String.valueOf(riskScore.getColourCode()));
                        arr.add(3, String.valueOf(riskScore.getIsCritical()));
                        break;
                    }
                }
                try {
                    // In the code path, the flag and section score are updated only behind this
                    // comparison of the stored id with the looked-up id. An exception in this step
                    // is logged and not rethrown.
                    if(searchResult.get(viewHolder.ref).getRiskScoreId() != Integer.valueOf(arr.get(0))) {
                        searchResult.get(viewHolder.ref).setIsCriticalScore(arr.get(3).equals("Y"), false);
                        setSectionScore();
                    }
                } catch (Exception e){
                    commonFunctions.appendLog("Setting section score "+e.getMessage());
                }
            }

        }
    }

    /**
     * Returns the index of answerId in answerModel, or -1 when answerId is negative or not
     * present. pos trails the loop by one, so pos + 1 is the current index. For example, ids [2,
     * 5] with answerId 5 gives pos 0 after the first item, then returns 1.
     */
    private Integer getSelectedAnswer(int answerId) {
        int pos = -1;
        if(answerId >= 0){
           for(AnswerMappingModel model : answerModel){
               if(model.getId() != null && model.getId() == answerId){
                   return pos + 1;
               } else {
                   pos++;
               }
           }
        }
        return -1;
    }

    /**
     * Delegates to the hosting screen, so the context given to the constructor must be a
     * SectionActivity.
     */
    private void setSectionScore() {
        ((SectionActivity) _context).setSectionScore();
    }

    /**
     * Sets the enabled state on each child view currently attached to the layout's riskScores
     * list. Off-screen items are not reached.
     */
    private void setViewEnable(View layoutView, boolean enabled) {
        RecyclerView view = (RecyclerView) layoutView.findViewById(R.id.riskScores);
        View vi= null;
        for(int i = 0; i < view.getChildCount(); i++) {
            vi = view.getChildAt(i);
                vi.setEnabled(enabled);
        }
    }

    /**
     * Maps a severity id to its spinner position. Ids of 0 or less, and ids not in the list, map
     * to position 0.
     */
    private int getIndex(int severityId) {
        if (severityId > 0) {
            for (int i = 0; i < severityList.size(); i++) {
                if (severityList.get(i).getId() == severityId)
                    return i;
            }
        }
        return 0;
    }

    /**
     * Name of the PopupMenu field and of the method that the popup reflection code looks up.
     */
    private static String POPUP_CONSTANT = "mPopup";
    private static String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
}
