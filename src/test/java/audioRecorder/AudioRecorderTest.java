/*
 * Exercises the audio-notes screen opened from the first question of the Navigation and Bridge
 * section. It covers recording with the mic button, the clip list with its player rows, deletion,
 * dates, the comment sent back to the section, and a failing microphone or a missing file.
 * Microphone replaces Robolectric's MediaRecorder shadow so a test can make start or stop throw.
 * storageAndMedia resets that switch, makes every clip playable and collects each MediaPlayer
 * created into players, newest last. recordClips and open drive the ExpandableListView, whose flat
 * positions count an open clip's player row right after its group.
 */
package audioRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import audioRecorder.main.AudioModel;
import audioRecorder.main.AudioRecorder;

import com.zalranor.inspectionreporttool.R;
import com.zalranor.inspectionreporttool.SectionActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import renviVik.CommonDAO;
import renviVik.SectionsListDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecorderTest.Microphone.class)
public class AudioRecorderTest {

    /** Robolectric's recorder, which never fails; told to, it fails as a busy microphone or a too short recording does. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Names the call that throws, "start" or "stop"; any other value, null included, lets both
         * run. It is static, so it outlives a test and is reset before each one.
         */
        static String failing;
        static Microphone last;

        @Implementation
        protected void start() {
            // Set before the throw, so a test still reaches the recorder whose start failed and
            // can check that the screen released it.
            last = this;
            if ("start".equals(failing)) {
                throw new RuntimeException("start failed.");
            }
            // Robolectric's own start keeps the recorder's state, which the release checks read.
            super.start();
        }

        @Implementation
        protected void stop() {
            if ("stop".equals(failing)) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void storageAndMedia() {
        // Robolectric reports external storage as removed, and its MediaPlayer plays only clips it is told of.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source is reported as a 4000 ms clip with no preparation delay, so any
        // recorded path can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // players fills in creation order, so its last entry is the player of the clip opened
        // last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Microphone.failing = null;
    }

    /** The audio notes of the first question of Navigation and Bridge (question 1001). */
    private static AudioRecorder openRecorder() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        App.expandQuestion(section, 0).findViewById(R.id.customid).findViewById(R.id.icon).performClick();
        return App.next(section, AudioRecorder.class);
    }

    /** Opens the audio notes of question 1001 and records the given number of clips there; the clip list. */
    private static ExpandableListView recordClips(int count) throws Exception {
        AudioRecorder recorder = openRecorder();
        // Each clip takes two clicks: the first starts recording and the second stops and saves,
        // so 3 clips take 6 clicks.
        for (int i = 0; i < 2 * count; i++) {
            recorder.findViewById(R.id.btnMic).performClick();
        }
        return recorder.findViewById(R.id.playLists);
    }

    /** Opens the clip of the given group of the list and scrolls to its player row. */
    private static void open(ExpandableListView list, int group) {
        // Lets the list lay out its rows before positions are read.
        App.settle();
        // Group 0 sits at flat position 0 when no group is open; an open group's player row takes
        // the next flat position.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.setSelection(flat);
        App.settle();
        // getChildAt counts from the first visible row, so the flat position is shifted by it. The
        // click expands the group and shows its player.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        // Scrolls to the new player row, the group's child 0, so it is laid out for the
        // assertions.
        list.setSelection(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)));
        App.settle();
    }

    @Test
    public void aRecordedClipIsStoredAndPlayedAndTheCommentGoesBackToTheQuestion() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        App.expandQuestion(section, 0).findViewById(R.id.customid).findViewById(R.id.icon).performClick();
        // Kept so the recorder's result can be handed back to the section with the same request
        // further down.
        ShadowActivity.IntentForResult started = shadowOf(section).peekNextStartedActivityForResult();
        AudioRecorder recorder = App.next(section, AudioRecorder.class);

        Button record = recorder.findViewById(R.id.btnMic);
        record.performClick();
        record.performClick();
        assertEquals("Audio saved successfully", ShadowToast.getTextOfLatestToast());
        List<AudioModel> clips = new CommonDAO(recorder).fetchAudioFiles(1001, "QUES");
        assertEquals(1, clips.size());
        assertEquals(new File(recorder.getFilesDir(), "VesselInspection/4101/Audio"), new File(clips.get(0).getFilePath()).getParentFile());

        ExpandableListView list = recorder.findViewById(R.id.playLists);
        App.settle();
        // Opening a clip shows its player, which plays it at once; Play then pauses it.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Flat position 1 is the open clip's player row; selecting it lays that row out.
        list.setSelection(1);
        App.settle();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // Recording is hidden while a clip is open.
        assertEquals(View.INVISIBLE, record.getVisibility());
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.btnPlay).performClick();
        assertFalse(player.isPlaying());

        ((EditText) recorder.findViewById(R.id.edtComments)).setText("Radar 2 flickers at long range.");
        // Back finishes the screen with code 200 and the comment in its result.
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(recorder.isFinishing());
        assertEquals(200, shadowOf(recorder).getResultCode());
        // Robolectric does not deliver results by itself, so the recorder's code and intent are
        // passed to the section here.
        shadowOf(section).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        assertEquals("Radar 2 flickers at long range.", new SectionsListDAO(section).getSectionQuestionList("102", "NO").get(0).getComment());
        // The question's row now shows the audio icon, as the question has a clip.
        assertEquals(View.VISIBLE, App.questionRow(section, 0).findViewById(R.id.audioIcon).getVisibility());
    }

    @Test
    public void aLongPressDeletesAClip() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        App.expandQuestion(section, 0).findViewById(R.id.customid).findViewById(R.id.icon).performClick();
        AudioRecorder recorder = App.next(section, AudioRecorder.class);
        Button record = recorder.findViewById(R.id.btnMic);
        record.performClick();
        record.performClick();

        ExpandableListView list = recorder.findViewById(R.id.playLists);
        App.settle();
        // A long press on the clip's group row asks for confirmation, and the positive button
        // deletes the clip.
        list.getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();

        assertEquals("Audio removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CommonDAO(recorder).fetchAudioFiles(1001, "QUES").size());
        // The adapter drops the clip too, not only the database.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void eachClipShowsTheDateItWasRecorded() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        App.expandQuestion(section, 0).findViewById(R.id.customid).findViewById(R.id.icon).performClick();
        // An earlier clip with a fixed date string is put in the database before the recorder
        // opens, so the list holds one stored clip and one new one.
        new CommonDAO(section).insertAudio(1001, "QUES", "Mar 5, 2024, 2:30:00 PM", 1, "/earlier.m4a", "00:04");
        AudioRecorder recorder = App.next(section, AudioRecorder.class);
        Button record = recorder.findViewById(R.id.btnMic);
        record.performClick();
        record.performClick();

        ExpandableListView list = recorder.findViewById(R.id.playLists);
        // fetchAudioFiles gives the inserted clip first, so index 1 is the one just recorded.
        String saved = new CommonDAO(recorder).fetchAudioFiles(1001, "QUES").get(1).getFileDate();
        assertFalse(saved.isEmpty());
        assertEquals(saved, date(list, 0));
        // A stored date string is shown as it is, unchanged.
        assertEquals("Mar 5, 2024, 2:30:00 PM", date(list, 1));
    }

    private static String date(ExpandableListView list, int group) {
        // Builds a fresh group view from the adapter, so the date can be read whether or not the
        // row is on screen.
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(R.id.txtDate)).getText().toString();
    }

    @Test
    public void clipsAreListedNewestFirstAndALongPressBelowAnOpenClipDeletesThatClip() throws Exception {
        ExpandableListView list = recordClips(3);
        // Clips are named 1, 2 and 3 in recording order and listed newest first.
        assertEquals(List.of(3, 2, 1), names(list));

        // The oldest clip, below the open clip's player row, is at flat position 3.
        open(list, 0);
        // With clip 3 open at flat position 0 and its player at 1, clip 2 is at 2.
        list.setSelection(3);
        App.settle();
        list.getChildAt(3 - list.getFirstVisiblePosition()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        // Clip 1 is removed, and the open clip 3 stays.
        assertEquals(List.of(3, 2), names(list));
    }

    private static List<Integer> names(ExpandableListView list) {
        List<Integer> names = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((AudioModel) list.getExpandableListAdapter().getGroup(i)).getFileName());
        }
        return names;
    }

    @Test
    public void playbackIsNotSeekedByItsOwnProgressAndAReplacedPlayerIsReleased() throws Exception {
        ExpandableListView list = recordClips(2);
        open(list, 0);
        MediaPlayer player = players.get(players.size() - 1);
        // An array so the lambda can count.
        int[] seeks = {0};
        player.setOnSeekCompleteListener(seeked -> seeks[0]++);
        // Two seconds of playback let the progress updates run. No seek means the seek bar's
        // updates are not fed back into the player.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertEquals(0, seeks[0]);

        open(list, 1);
        // Opening clip 2 makes a new player, and every earlier player has been released, which
        // puts it in END.
        for (MediaPlayer replaced : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
        }
    }

    @Test
    public void aClipWhoseFileIsMissingOpensWithoutPlaying() throws Exception {
        ExpandableListView list = recordClips(1);
        // Robolectric's player opens any clip; it is told that this clip's file is gone.
        String path = new CommonDAO(list.getContext()).fetchAudioFiles(1001, "QUES").get(0).getFilePath();
        // setDataSource now throws FileNotFoundException for this path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));

        open(list, 0);
        assertFalse(players.get(players.size() - 1).isPlaying());
        // The failed open leaves recording available again.
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.btnMic).getVisibility());
    }

    @Test
    public void leavingWhileRecordingReleasesTheMicrophone() throws Exception {
        AudioRecorder recorder = openRecorder();
        // One click starts recording; Back then asks for confirmation, which the positive button
        // accepts.
        recorder.findViewById(R.id.btnMic).performClick();
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();

        assertTrue(recorder.isFinishing());
        // The recorder in use when the screen was left has been released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
    }

    @Test
    public void aRecordingTheMicrophoneFailsIsNeitherShownNorSaved() throws Exception {
        AudioRecorder recorder = openRecorder();
        Button record = recorder.findViewById(R.id.btnMic);
        View list = recorder.findViewById(R.id.playLists);
        // A busy microphone: the recording does not start.
        Microphone.failing = "start";
        record.performClick();
        // The failed start leaves the recording label hidden and the list enabled.
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.txtRecording).getVisibility());
        assertTrue(list.isEnabled());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
        // Too short a recording: it starts, and stop finds nothing recorded.
        Microphone.failing = "stop";
        // Start succeeds, then the second click's stop throws.
        record.performClick();
        record.performClick();
        assertTrue(list.isEnabled());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
        // No clip row is written for the failed recording.
        assertEquals(0, new CommonDAO(recorder).fetchAudioFiles(1001, "QUES").size());
    }
}
