package audioRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import audioRecorder.main.AudioModel;
import audioRecorder.main.AudioRecorder;

import com.zalranor.inspectionreporttool.R;
import com.zalranor.inspectionreporttool.SectionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import renviVik.CommonDAO;
import renviVik.SectionsListDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void storageAndMedia() {
        // Robolectric reports external storage as removed, and its MediaPlayer plays only clips it is told of.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void aRecordedClipIsStoredAndPlayedAndTheCommentGoesBackToTheQuestion() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        App.expandQuestion(section, 0).findViewById(R.id.customid).findViewById(R.id.icon).performClick();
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
        list.setSelection(1);
        App.settle();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, record.getVisibility());
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.btnPlay).performClick();
        assertFalse(player.isPlaying());

        ((EditText) recorder.findViewById(R.id.edtComments)).setText("Radar 2 flickers at long range.");
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(recorder.isFinishing());
        assertEquals(200, shadowOf(recorder).getResultCode());
        shadowOf(section).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        assertEquals("Radar 2 flickers at long range.", new SectionsListDAO(section).getSectionQuestionList("102", "NO").get(0).getComment());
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
        list.getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();

        assertEquals("Audio removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CommonDAO(recorder).fetchAudioFiles(1001, "QUES").size());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }
}
