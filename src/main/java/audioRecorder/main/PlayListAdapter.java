/*
 * Binds recorded clips to an expandable list: each group row shows one clip's name, date and
 * duration, and its single child row is a player with a play button, seek bar and elapsed-time
 * label. One MediaPlayer, Handler and set of child controls are shared in fields, so the most
 * recently bound child row owns playback and each new bind releases the previous player. A
 * Runnable ticks once a second to move the seek bar. Playing hides the record button and shows the
 * visualizer, and stopping reverses both; stopPlayer tears everything down.
 */
package audioRecorder.main;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zalranor.inspectionreporttool.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayListAdapter extends BaseExpandableListAdapter {

	/**
	 * Backing list of clips. A group position is an index into it.
	 */
	private ArrayList<AudioModel> file;

	private Context context;

	AudioRecorder audioRecorder;

	VisualizerView mVisualizerView;

	/**
	 * These fields hold whichever child row was bound last. The listeners created in getChildView
	 * read them at event time rather than capturing them.
	 */
	MediaPlayer mediaPlayer = null;
	SeekBar seekBar;
	TextView txtcurrentDuration;
	Button btnPlay;

	Button rec;
	String strDate, duration, filePath;
	int finalTime, startTime;
	boolean playing = false;
	Handler seekHandler;
	/**
	 * Reads the player position in milliseconds, shows it as mm:ss, moves the seek bar and reposts
	 * itself until removed from seekHandler. For example, 125000 ms gives minutes 2 and seconds
	 * 125 - 120 = 5, so the label reads "02:05".
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			startTime = mediaPlayer.getCurrentPosition();
			String minutes = String.format(
					"%02d",
					TimeUnit.MILLISECONDS.toMinutes(startTime));
			String seconds = String
					.format("%02d",
							TimeUnit.MILLISECONDS.toSeconds(startTime)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes(startTime)));

			txtcurrentDuration.setText(minutes + ":" + seconds);
			seekBar.setProgress(startTime);
			seekHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * The visualizer and the record button are passed in so playback can show or hide them outside
	 * this list.
	 */
	public PlayListAdapter(Context context, ArrayList<AudioModel> file,
			VisualizerView mVisualizerView, Button rec) {
		this.context = context;
		this.file = file;
		this.mVisualizerView = mVisualizerView;
		this.rec = rec;
	}

	/**
	 * Returns the child index rather than a model object, since the child row is only a player for
	 * its group's clip.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public class ViewHolder {
		TextView name;
		TextView date;
		TextView duration;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A recycled view already carries its holder in its tag, so lookups by id run once per
		// inflated view.
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.audio_custom_group_xml,
					null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.date = (TextView) convertView.findViewById(R.id.txtDate);
			holder.duration = (TextView) convertView
					.findViewById(R.id.txtDuration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Overwritten on every group bind; it shows the stored duration string as is.
		duration = file.get(groupPosition).getDuration();

		// The date the recorder saved with the clip.
		String myDate = file.get(groupPosition).getFileDate();
		String audioName = "Audio " + file.get(groupPosition).getFileName();
		holder.name.setText(audioName);
		holder.date.setText(myDate);
		holder.name.setTextColor(Color.WHITE);
		holder.duration.setText(duration);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each clip has exactly one child, its player row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return file.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return file.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.audio_custom_child_row,
					parent, false);
		}
		// Saved in a field so later binds and listeners refer to the clip of the last bound child.
		filePath = file.get(groupPosition).getFilePath();
		txtcurrentDuration = (TextView) convertView
				.findViewById(R.id.txtcurrentDuration);

		btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
		seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);

		// Stop the previous row's ticker and release its player before replacing them. On the first
		// bind both fields are still null, so the resulting exception is swallowed on purpose.
		try {
			seekHandler.removeCallbacks(run);
			mediaPlayer.release();
		} catch (Exception e) {
			// no previous player to stop yet
		}

		// A fresh handler per bind, so the removeCallbacks above targets only the ticker of the
		// previous row.
		seekHandler = new Handler();

		seekBar.setProgress(0);

		mediaPlayer = new MediaPlayer();

		// A clip whose file is missing or unreadable is not prepared, and its row opens without
		// playing.
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
		} catch (IOException e2) {
			e2.printStackTrace();
			return convertView;
		}
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				mediaPlayer.start();
				playing = true;
				btnPlay.setBackgroundResource(R.drawable.pause);
				mVisualizerView.setVisibility(View.VISIBLE);
				mVisualizerView.link(mediaPlayer);
				rec.setVisibility(View.INVISIBLE);
			}
		});

		// Read after a successful prepare. The bar's max is in milliseconds, the same unit as the
		// ticker's progress.
		finalTime = mediaPlayer.getDuration();
		seekBar.setMax(finalTime);

		txtcurrentDuration.setText("00:00");

		// The first tick runs one second after binding.
		seekHandler.postDelayed(run, 1000);
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				// Pins the bar to its end so the next play click sees progress equal to finalTime
				// and rewinds.
				seekBar.setProgress(finalTime);
				btnPlay.setBackgroundResource(R.drawable.play);
				mVisualizerView.setVisibility(View.INVISIBLE);
				rec.setVisibility(View.VISIBLE);
				playing = false;
			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromUser) {
				// Only a drag seeks; the ticker's own updates follow the player.
				if (fromUser)
					mediaPlayer.seekTo(progress);
				// Reaching the max, whether from a tick or a drag, resets the row to its stopped
				// look.
				if (progress == bar.getMax()) {
					btnPlay.setBackgroundResource(R.drawable.play);
					mVisualizerView.setVisibility(View.INVISIBLE);
					rec.setVisibility(View.VISIBLE);
					playing = false;
				}

			}
		});

		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The playing flag decides whether a click pauses or resumes.
				if (playing) {
					btnPlay.setBackgroundResource(R.drawable.play);
					mediaPlayer.pause();
					mVisualizerView.setVisibility(View.INVISIBLE);
					rec.setVisibility(View.VISIBLE);
					mVisualizerView.setEnabled(false);
					playing = false;
				} else {
					// If the clip has finished, rewind before starting. For example, with
					// finalTime 30000 and progress 30000, both the bar and the player go back to
					// 0.
					if (seekBar.getProgress() == finalTime) {
						seekBar.setProgress(0);
						mediaPlayer.seekTo(0);
					}
					mediaPlayer.start();
					mVisualizerView.setVisibility(View.VISIBLE);
					rec.setVisibility(View.INVISIBLE);
					mVisualizerView.setEnabled(true);
					btnPlay.setBackgroundResource(R.drawable.pause);
					playing = true;
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across changes to the list.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows handle their own buttons and seek bar, so the list does not select them.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// Collapsing stops the shared player and restores the record button.
		mediaPlayer.stop();
		mVisualizerView.setVisibility(View.INVISIBLE);
		rec.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the ticker first so it cannot read a released player. Nulling the field makes
	 * repeated calls do nothing.
	 */
	public void stopPlayer() {
		if (mediaPlayer != null) {
			seekHandler.removeCallbacks(run);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
