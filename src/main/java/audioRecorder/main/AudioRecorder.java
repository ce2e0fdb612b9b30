/*
 * Records microphone clips as MPEG-4/AAC files and stores a row for each through CommonDAO, keyed
 * by refRowId and fileType from the launching intent. It also shows those clips newest first in an
 * expandable list backed by PlayListAdapter. The mic button toggles between starting a
 * MediaRecorder and stopping it; a successful stop inserts a row and puts the clip at the head of
 * fileNames. A long press deletes a clip's row and file, then reloads the list from the database.
 * Any way of leaving the screen goes through exitAudioRecorder, which stops playback and recording
 * and returns the edited comments as the activity result.
 */
package audioRecorder.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import audioRecorder.renderer.BarGraphRenderer;
import audioRecorder.utils.NotificationUtils;
import audioRecorder.utils.StorageUtils;

import com.zalranor.inspectionreporttool.R;

import helperClass.FileUploadDownload;
import helperClass.SessionManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import renviVik.CommonDAO;

public class AudioRecorder extends AppCompatActivity {
    /**
     * Shared with each adapter built here; onDestroy releases it and sets it to null.
     */
    VisualizerView mVisualizerView;
    Button record;
    EditText edtComments;
    TextView txtPlaylist, txtRecording, txtEmpty;
    LinearLayout llAudioRecorder, listViewLayout;
    ExpandableListView playList;
    PlayListAdapter playListAdapter;
    /**
     * -1 means no group has been expanded yet; otherwise the only group left open.
     */
    private int lastExpandedPosition = -1;
    CommonDAO commonDao;
    Chronometer myChronometer;
    long refRowId;
    /**
     * Read from the "Index" extra and handed back unchanged in the result; stays -1 when there are
     * no extras.
     */
    int customCommentIndex = -1;
    /**
     * Used as the result code, not a request code.
     */
    private static final int SET_COMMENTS = 200;
    /**
     * Newest clip first; every adapter built here is given this same list.
     */
    ArrayList<AudioModel> fileNames = new ArrayList<>();
    MediaRecorder mediaRecorder = null;
    /**
     * True only between a start that succeeded and the next click of the mic button.
     */
    boolean blnRecord = false;
    private Boolean agreedby = false;
    /**
     * Number of the clip being saved: 1 for the first one, otherwise the value from
     * fetchMaxFileName.
     */
    int fileName;
    String filePath, comments, fileType;
    private SessionManager sessionManager;
    private String inspectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_recorder_custom);
        restoreActionBar();
        Bundle bundle = getIntent().getExtras();
        // Without extras, refRowId stays 0 and comments and fileType stay null, so the DAO queries
        // run with those values.
        if (bundle != null) {
            refRowId = bundle.getLong("RefRowId");
            customCommentIndex = bundle.getInt("Index");
            comments = bundle.getString("Comments");
            fileType = bundle.getString("FileType");
        }
        llAudioRecorder = (LinearLayout) findViewById(R.id.llAudioRecorder);
        record = (Button) findViewById(R.id.btnMic);
        edtComments = (EditText) findViewById(R.id.edtComments);
        txtPlaylist = (TextView) findViewById(R.id.txtPlaylist);
        txtRecording = (TextView) findViewById(R.id.txtRecording);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        playList = (ExpandableListView) findViewById(R.id.playLists);
        listViewLayout = (LinearLayout) findViewById(R.id.listViewLayout);
        myChronometer = (Chronometer) findViewById(R.id.chronometer);
        txtRecording.setVisibility(View.INVISIBLE);
        myChronometer.setVisibility(View.INVISIBLE);
        playList.setGroupIndicator(null);
        playList.setClickable(true);
        edtComments.setText(comments);
        edtComments.setSelection(edtComments.getText().length()); // for setting the cursor at last
        commonDao = new CommonDAO(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        // Returning here skips the visualizer, the list, the adapter and every listener, so
        // playListAdapter stays null for the later exit path.
        if (!StorageUtils.checkExternalStorageAvailable()) {
            NotificationUtils.showInfoDialog(this, "No External Storage Available");
            return;
        }
        inspectionId = String.valueOf(sessionManager.getInspecID());
        mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        setupVisualizer();
        // Reversed so the list is newest first, the same order the save branch keeps by inserting
        // at index 0.
        fileNames = commonDao.fetchAudioFiles(refRowId,fileType);
        Collections.reverse(fileNames);
        // With the agreed-by flag set, no view inside the recorder layout can take focus.
        if (sessionManager.getAgreedBy()) {
            llAudioRecorder.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        // The empty view is set only when the list starts empty here or becomes empty after a
        // delete.
        if (fileNames.size() == 0) {
            playList.setEmptyView(txtEmpty);
        }
        playListAdapter = new PlayListAdapter(getApplicationContext(), fileNames, mVisualizerView, record);
        playList.setAdapter(playListAdapter);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start branch: the clip file goes into this inspection's Audio folder under a
                // path from StorageUtils, and the recorder must be configured in this order:
                // source, format, encoder, file.
                if (!blnRecord) {
                    FileUploadDownload fileUploadDownload = new FileUploadDownload(AudioRecorder.this);
                    String myDir = fileUploadDownload.getPath(getApplicationContext(), "/VesselInspection/" + inspectionId + "/Audio");
                    filePath = StorageUtils.getFileName(true, myDir);
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setOutputFile(filePath);
                    // record() has already released the recorder on failure; blnRecord stays
                    // false, so the next click tries again with a new recorder.
                    if (!record()) {
                        return;
                    }
                    record.setBackgroundResource(R.drawable.stop);
                    blnRecord = true;
                    // Resetting the base makes the display count from 00:00; its text at stop
                    // becomes the saved duration.
                    myChronometer.setBase(SystemClock.elapsedRealtime());
                    myChronometer.start();
                } else {
                    // Stop branch: the button icon and flag are reset before stopping, so the
                    // screen is ready to record again even if the stop fails.
                    record.setBackgroundResource(R.drawable.record);
                    blnRecord = false;
                    myChronometer.stop();
                    // A recording that could not be stopped holds no clip, so no row is saved.
                    if (!recordStop()) {
                        Toast.makeText(AudioRecorder.this, "Audio could not be saved", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The in-memory list decides the first-clip case: with no clips shown, the
                    // number is 1 without asking the DAO.
                    if (fileNames.size() == 0)
                        fileName = 1;
                    else
                        fileName = commonDao.fetchMaxFileName(refRowId,fileType);
                    // Date and time in the device's default locale style, stored as text.
                    String fileDate = DateFormat.getDateTimeInstance().format(new Date());
                    // The returned Id is kept in the model so a later long press can delete this
                    // exact row.
                    int Id =commonDao.insertAudio(refRowId,fileType,fileDate,fileName,filePath,(String) myChronometer.getText());
                    fileNames.add(0, new AudioModel(Id, refRowId,fileType,fileDate, fileName, filePath,(String) myChronometer.getText()));
                    // The new clip goes first, as the list is newest first. The adapter is rebuilt
                    // so the list shows it.
                    playListAdapter = new PlayListAdapter(getApplicationContext(), fileNames, mVisualizerView, record);
                    playList.setAdapter(playListAdapter);
                    playListAdapter.notifyDataSetChanged();
                    Toast.makeText(AudioRecorder.this, "Audio saved successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
        playList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps a single group open: with group 0 open, expanding group 2 collapses 0 and
                // records 2.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    playList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        playList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // position is a flat list position; the clip is its group, whichever row is open.
                final int group = ExpandableListView.getPackedPositionGroup(playList.getExpandableListPosition(position));
                // Collapsed first so the open child rows don't stay on screen behind the dialog.
                playList.collapseGroup(group);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AudioRecorder.this);
                alertDialogBuilder.setTitle("Delete audio");
                alertDialogBuilder.setMessage(R.string.audio_delete);
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialogBuilder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // group was fixed at the long press; the clip is dropped from the list
                        // before its row and file are deleted.
                        AudioModel data = fileNames.get(group);
                        fileNames.remove(group);
                        // An empty list puts the recording controls back into their idle, enabled
                        // state.
                        if (fileNames.size() == 0) {
                            playList.setEmptyView(txtEmpty);
                            record.setVisibility(View.VISIBLE);
                            record.setEnabled(true);
                            txtRecording.setVisibility(View.INVISIBLE);
                            myChronometer.setVisibility(View.INVISIBLE);
                            enable(listViewLayout);
                        }
                        commonDao.deleteAudio(data.getId());
                        File file1 = new File(data.getFilePath());
                        file1.delete();
                        Toast.makeText(AudioRecorder.this, "Audio removed successfully", Toast.LENGTH_SHORT).show();
                        arg0.dismiss();
                        // Playback stops before the list is rebuilt from the database, which
                        // replaces the local removal above with the stored rows in newest-first
                        // order.
                        playListAdapter.stopPlayer();
                        fileNames = commonDao.fetchAudioFiles(refRowId,fileType);
                        Collections.reverse(fileNames);
                        if(fileNames.size()==0) {
                            playList.setEmptyView(txtEmpty);
                        }
                        playListAdapter = new PlayListAdapter(getApplicationContext(), fileNames, mVisualizerView, record);
                        playList.setAdapter(playListAdapter);
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
                return true;
            }
        });
    }

    /**
     * One bar-graph renderer drawn with a 5-pixel, anti-aliased, mostly opaque red stroke.
     */
    private void setupVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 227, 69, 53));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2, paint, false);
        mVisualizerView.addRenderer(barGraphRendererBottom);
    }

    @Override
    protected void onPause() {
        // Pausing for any reason finishes the screen with its result; see exitAudioRecorder.
        exitAudioRecorder();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The recorder is usually null here already, so recordStop catches the
        // NullPointerException from stop and returns false, yet its finally block still resets the
        // views.
        recordStop();
        releaseVisualizer();
        super.onDestroy();
    }

    private void releaseVisualizer() {
        mVisualizerView.release();
        mVisualizerView = null;
    }

    /**
     * Starts the recorder and shows the recording UI; false when prepare or start fails (e.g. the
     * microphone is busy), after the recorder is released.
     */
    private boolean record() {
        try {
            // prepare must come before start; IOException comes from prepare and RuntimeException
            // from either call.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            recordStop();
            Toast.makeText(getApplicationContext(), "Recording could not start", Toast.LENGTH_LONG).show();
            return false;
        }
        txtRecording.setVisibility(View.VISIBLE);
        myChronometer.setVisibility(View.VISIBLE);
        // The list is disabled while recording, so no clip can be played or deleted until
        // recordStop enables it again.
        disable(listViewLayout);
        Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Walks the view tree depth first and disables every nested view, not only direct children;
     * enable mirrors it.
     */
    private void disable(ViewGroup layout) {
        layout.setEnabled(false);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                disable((ViewGroup) child);
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * Stops and releases the recorder and gives the list back. False when stop throws: no recorder,
     * one that never started, or a stop with no captured data.
     */
    private boolean recordStop() {
        try {
            mediaRecorder.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on success and on failure; the null check covers a recorder that was never
            // created or was already released.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            record.setVisibility(View.VISIBLE);
            record.setEnabled(true);
            txtRecording.setVisibility(View.INVISIBLE);
            myChronometer.setVisibility(View.INVISIBLE);
            enable(listViewLayout);
        }
    }

    private void enable(ViewGroup layout) {
        layout.setEnabled(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enable((ViewGroup) child);
            } else {
                child.setEnabled(true);
            }
        }
    }

    public void restoreActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, and the next line
        // would then throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Audio Recorder");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press, not key repeats. While recording, exiting waits for
        // OK in a dialog; pressing OK drops the recording.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (blnRecord) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.cancel_record);
                alertDialogBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        exitAudioRecorder();
                    }
                });
                alertDialogBuilder.create().show();
                return true;
            } else {
                exitAudioRecorder();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from onPause too, so leaving the screen for any reason finishes it with a result.
     * A running recording is stopped and its recorder released, without saving a clip.
     */
    private void exitAudioRecorder() {
        // The catch lets the result be set and finish run even when playListAdapter was never
        // created, as after the storage check fails.
        try {
            playListAdapter.stopPlayer();
            if (mediaRecorder != null) {
                recordStop();
            }
        } catch (Exception e) {
        }
        Intent returnIntent = new Intent();
        // The caller gets the edited comments plus the type and index it passed in, so it can tell
        // which entry to update.
        returnIntent.putExtra("Comments", edtComments.getText().toString());
        returnIntent.putExtra("Type", fileType);
        returnIntent.putExtra("Index", customCommentIndex);
        setResult(SET_COMMENTS, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up button included, just leaves the screen with its result.
        exitAudioRecorder();
        return true;
    }
}
