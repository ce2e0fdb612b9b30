/*
 * Draws a vertical strip of section labels taken from the SectionIndexer of an ExpandableListView
 * adapter, and moves the list when the strip is touched or dragged. setListView must run first to
 * supply the list and the indexer. onDraw then refreshes the section array that onTouchEvent maps
 * touch heights onto, so touch handling relies on a draw having happened. A short toast shows the
 * touched label, and positions after lastQuestion are shifted by one before the list is moved.
 */
package helperClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

public class SideBar extends View {
    private String[] sections;
    private ExpandableListView list;
    private Object[] sectionsArr;
    private Paint paint;
    /**
     * This is the list position after which touched positions are moved down by one; a negative
     * value turns that shift off.
     */
    int lastQuestion;

    private SectionIndexer sectionIndexer = null;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {}

    public void setListView(ExpandableListView _list, int lastQuest) {


        list = _list;
        // The adapter must implement SectionIndexer, or this cast throws ClassCastException.
        sectionIndexer = (SectionIndexer) _list.getExpandableListAdapter();
        lastQuestion = lastQuest;

    }

    public static final int BOTTOM_PADDING = 10;
    /**
     * The drawing and touch mapping use the view height minus 10 pixels of bottom padding.
     */
    private int getPaddedHeight() {
        return getHeight() - BOTTOM_PADDING;
    }
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // The super result is ignored. Returning true keeps the view receiving move events while
        // the touch is dragged.
        super.onTouchEvent( event );

        // Maps the touch position to a section index
        float yPos = (float) ( int ) event.getY() / getPaddedHeight() * sectionsArr.length;
        int position = 0;

        if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ) {

            // Re-reads the indexer if it was not set, using the list given to setListView.
            if(sectionIndexer == null) {

                sectionIndexer = (SectionIndexer) list.getExpandableListAdapter();

            }

            // The touch y is truncated to an int, divided by the padded height and scaled by the
            // section count. For example, with a padded height of 500 and 20 sections, a touch at
            // y=250 gives 250/500*20 = 10, so section 10 is looked up.
            position = sectionIndexer.getPositionForSection( Math.round(yPos) );
            if( position == -1) {
                // A section with no position still consumes the touch without moving the list.
                return true;
            }

            // The toast shows sectionsArr[position-1] only for positions 1 through the section
            // count.
            if(position <= sectionsArr.length && position > 0) {

                final Toast toast = Toast.makeText(getContext(), String.valueOf(sectionsArr[position - 1]), Toast.LENGTH_SHORT);
                toast.show();
                toast.setGravity(Gravity.RIGHT, 80, 0);

                // A one-millisecond timer with one-millisecond ticks shows the toast again on a
                // tick, and cancels it in onFinish.
                new CountDownTimer(1, 1) {
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    public void onFinish() {
                        toast.cancel();
                    }
                }.start();

            }

            // Adds one to any position after lastQuestion, so position 7 with lastQuestion 5
            // selects 8.
            if(position > lastQuestion && lastQuestion >= 0) {

                position = position + 1;

            }

            list.setSelection(position);

        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is rebuilt on every draw, with 25-pixel bold, centered, dark gray text.
        int height = getPaddedHeight();
        paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(25);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setAntiAlias(true);

        try{

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // This is the screen height in dp, and it is used only to decide whether every label
            // fits.
            float dp = metrics.heightPixels / metrics.density;

            // Refreshes the shared section array that onTouchEvent divides by.
            sectionsArr  = sectionIndexer.getSections();

            // This is each section's slice of the padded view height in pixels. Labels sit on the
            // baseline (i+1)*sectionHeight.
            float sectionHeight = (float) height /  (float) sectionsArr.length;
            float availableHeight = dp / (float) sectionsArr.length;
            float xCoor = this.getMeasuredWidth() / 2;

            // Every label is drawn when each section gets at least 25 dp of screen height.
            if(availableHeight >= 25) {

                for (int i = 0; i < sectionsArr.length; i++) {

                    canvas.drawText(String.valueOf(sectionsArr[i]), xCoor,
                            i * sectionHeight + sectionHeight, paint);

                }

            } else {

                // Not enough room for every label, so some are skipped
                int skip = 0;
                // The step is round(25/sectionHeight) plus the loop's own step of 1. With
                // sectionHeight 10, round(2.5) is 3, so labels 0, 4, 8 and so on are drawn.
                for(int i = 0; i < sectionsArr.length; i+=skip) {

                    skip = Math.round((float) 25 / sectionHeight);
                    canvas.drawText(String.valueOf(sectionsArr[i]), xCoor,
                            i * sectionHeight + sectionHeight, paint);
                    i = i + skip;
                    skip = 1;

                }
            }

        } catch (Exception e) {}

        // Any exception while drawing labels is swallowed, and the base view still draws.
        super.onDraw(canvas);
    }
}
