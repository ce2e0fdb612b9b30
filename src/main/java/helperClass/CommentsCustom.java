/*
 * Compound view that pairs a comment text box with a microphone icon. init inflates the layout and
 * applies the hint, height and maximum length already held in the fields, so the XML constructors
 * set hint and height first; a later setHint, setCommentHeight or setMaxLength does not change the
 * text box. Tapping the icon opens AudioRecorder for a result, passing the current text, reference
 * row, file type and index, unless the session reports agreement. Question, section and image ids
 * are only stored for the host to read back.
 */
package helperClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import audioRecorder.main.AudioRecorder;

import com.zalranor.inspectionreporttool.R;

public class CommentsCustom extends LinearLayout {
    private static final int SET_COMMENTS = 200;
    private EditText title;
    private ImageView mic;

    private CharSequence hint;
    /**
     * The 150 stays an unconverted value until setCommentHeight replaces it, which the
     * one-argument constructor never does.
     */
    private int height = 150, maxLength = 500;
    private Context mContext;
    private Long QuestionID,refRowId;
    private Integer sectionID;
    private long imageID;
    private int index;
    private String fileType;
    private SessionManager session;
    public CommentsCustom(Context context) {
        super(context);
        init();
        mContext=context;
    }

    public CommentsCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentsCustom);

        // A missing attribute yields null, which setHint turns into "Comments"; the one-argument
        // constructor never calls setHint, so its hint stays null.
        setHint(a.getString(R.styleable.CommentsCustom_hint));
        setCommentHeight(a.getInt(R.styleable.CommentsCustom_commentheight,150));
        init();
        a.recycle();
    }

    public CommentsCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentsCustom);
        String hint = a.getString(R.styleable.CommentsCustom_hint);
        // Unlike the two-argument constructor, a missing hint attribute here leaves hint null
        // instead of "Comments".
        if (hint != null) {
            setHint(hint);
        }
        setCommentHeight(a.getInt(R.styleable.CommentsCustom_commentheight,150));
        init();
        a.recycle();
    }

    private void init(){
        // session to store user data
        session = new SessionManager(getContext());
        inflate(getContext(), R.layout.comment_custom, this);
        title = findViewById(R.id.comments);
        mic = findViewById(R.id.icon);

        title.setHint(getHint());
        title.setHeight(getCommentHeight());
        // The filter copies maxLength once, so calling setMaxLength after construction leaves the
        // limit at 500.
        title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});

        mic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!session.getAgreedBy()) {
                    // When getAgreedBy is true the tap does nothing. Otherwise the context must be
                    // an Activity, whose onActivityResult gets the outcome under request code 200.
                    Intent i = new Intent(getContext(), AudioRecorder.class);
                    i.putExtra("Comments", title.getText().toString());
                    i.putExtra("RefRowId", getRefRowId());
                    i.putExtra("FileType", getFileType());
                    i.putExtra("Index", index);
                    ((Activity) getContext()).startActivityForResult(i, SET_COMMENTS);
                }
            }
        });
    }

    public void setHint(CharSequence text) {
            if (text != null) {
            hint = text;
        } else {
            hint = "Comments";
        }
    }

    public void setCommentHeight(int text) {

        // Only the value returned by CommonFunctions.getdipsToPixels is stored, so
        // getCommentHeight returns that converted number, not the one passed in.
        height = CommonFunctions.getdipsToPixels(getContext(),text);
    }
    public CharSequence getHint() {
        return hint;
    }

    public int getCommentHeight() {
        return height;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength=maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setQuestionID(Long questionID) {
        QuestionID=questionID;
    }

    public Long getQuestionID(){
        return QuestionID;
    }

    public void setSectionID(Integer sectionID) {
        this.sectionID=sectionID;
    }

    public Integer getSectionID(){
        return sectionID;
    }

    public long getImageID(){
        return imageID;
    }

    public void setImageID(long imageID){
        this.imageID= imageID;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Long getRefRowId() {
        return refRowId;
    }

    public void setRefRowId(Long refRowId) {
        this.refRowId = refRowId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
