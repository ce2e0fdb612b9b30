package audioRecorder.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import audioRecorder.renderer.BarGraphRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sound of the clip being played. link() attaches an audio Visualizer to the player's
 * session; each FFT capture is kept and the view redrawn, and every added renderer draws it.
 */
public class VisualizerView extends View {

    private static final String TAG = "VisualizerView";

    private final List<BarGraphRenderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private byte[] fftBytes;
    private Visualizer visualizer;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts capturing the sound of this player, replacing any player linked before.
     */
    public void link(MediaPlayer player) {
        // The previous player's Visualizer is freed first, and its last capture dropped, so the
        // new clip never draws the old clip's bars.
        releaseVisualizer();
        fftBytes = null;
        try {
            visualizer = new Visualizer(player.getAudioSessionId());
            // Index 1 of the range is the largest capture size the device allows, giving the most
            // FFT frequencies per capture.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures arrive at half the maximum rate, with waveform off and FFT on, so only
            // onFftDataCapture is ever called.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    updateVisualizerFFT(fft);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            // Capture follows the view's enabled state, so a view disabled before link does not
            // start capturing.
            visualizer.setEnabled(isEnabled());
        } catch (RuntimeException e) {
            // No visualizer for this session (e.g. audio effects unavailable): nothing is drawn
            Log.e(TAG, "Visualizer unavailable: " + e.getMessage());
            visualizer = null;
        }
    }

    public void addRenderer(BarGraphRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    /**
     * Pausing playback disables the view, which also stops capturing.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (visualizer != null) {
            try {
                visualizer.setEnabled(enabled);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Visualizer state: " + e.getMessage());
            }
        }
    }

    /**
     * Frees the audio visualizer; call when the screen is destroyed.
     */
    public void release() {
        releaseVisualizer();
    }

    private void releaseVisualizer() {
        if (visualizer != null) {
            // Capture is stopped before the Visualizer is released, and the field cleared so
            // setEnabled never touches a released one.
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * Only the latest capture is kept; invalidate schedules onDraw to draw it.
     */
    void updateVisualizerFFT(byte[] bytes) {
        fftBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first capture after link.
        if (fftBytes == null) {
            return;
        }
        // The Rect is reused on every frame; each renderer gets the whole view.
        rect.set(0, 0, getWidth(), getHeight());
        for (BarGraphRenderer renderer : renderers) {
            renderer.render(canvas, fftBytes, rect);
        }
    }
}
