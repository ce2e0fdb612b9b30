package audioRecorder.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws an FFT capture as vertical bars, one for every `divisions`-th frequency, each as tall as
 * the frequency's level in decibels. Bars grow down from the top edge when top is true, else up
 * from the bottom edge.
 */
public class BarGraphRenderer {

    // Loudest level drawn at full height; an 8-bit FFT magnitude stays below about 45 dB
    private static final float MAX_DB = 45f;

    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        // Values below 1 become 1, so every frequency is drawn and the bar count never divides by
        // zero.
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
        this.top = top;
    }

    /**
     * fft holds the Visualizer's layout: bytes 2k and 2k+1 are the real and imaginary parts of
     * frequency k (k >= 1).
     */
    public void render(Canvas canvas, byte[] fft, Rect rect) {
        int frequencies = fft.length / 2;
        // Frequency 0 is skipped. For example, a 1024-byte capture with divisions 4 gives 512
        // frequencies, (512 - 1) / 4 = 127 bars, k = 1, 5, ..., 505.
        int bars = (frequencies - 1) / divisions;
        if (bars <= 0) {
            return;
        }
        float barWidth = rect.width() / (float) bars;
        for (int i = 0; i < bars; i++) {
            int k = 1 + i * divisions;
            float re = fft[2 * k];
            float im = fft[2 * k + 1];
            float magnitude = re * re + im * im;
            // Parts are whole numbers, so magnitude is 0 or at least 1: db is never negative, and
            // 0 avoids log10(0).
            float db = magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0f;
            // For example, magnitude 1000 is 30 dB, drawn at 30/45 = 2/3 of the height.
            float height = Math.min(1f, db / MAX_DB) * rect.height();

            // Each bar sits at the centre of its slot.
            float x = rect.left + barWidth * i + barWidth / 2;
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + height, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
            }
        }
    }
}
