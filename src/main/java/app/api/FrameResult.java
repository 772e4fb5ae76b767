package app.api;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

/**
 * A decoded frame image or a text message together with its frame number.
 * Also holds some static helpers.
 * 
 *
 */
public final class FrameResult {

    /**
     * Each constructor sets either the image or the text; the other stays null.
     */
    private BufferedImage image = null;
    private String text = null;
    private int frameNumber = -1;

    /**
     * The constructor.
     */
    public FrameResult(BufferedImage img, int frame) {
        this.image = img;
        this.frameNumber = frame;
    }
    
    /**
     * The constructor.
     */
    public FrameResult(String text, int frame) {
        this.text = text;
        this.frameNumber = frame;
    }


    /**
     * Gets the frame number.
     */
    public final int getFrameNumber() {
        return this.frameNumber;
    }

    /**
     * Gets the frame image.
     */
    public final BufferedImage getImage() {
        return this.image;
    }

    /**
     * Gets the text message of the frame.
     */
    public final String getText() {
        return this.text;
    }
    
    /**
     * Enables fullscreen
     * 
     * @throws WindowModeException 
     */
    public static void enableFullScreen(Window window) throws WindowModeException {
        try {
            // Reflection lets this class load on platforms without the com.apple.eawt classes.
            Class.forName("com.apple.eawt.FullScreenUtilities")
                    .getMethod("setWindowCanFullScreen", new Class[] { Window.class, boolean.class })
                    .invoke(null, new Object[] { window, true });
        } catch (ClassNotFoundException e) {
            // 0 is thrown when the class is missing, 1 for any other failure of the call.
            throw new WindowModeException(0);
        } catch (Exception e) {
            throw new WindowModeException(1);
        }
    }
    
    /**
     * Returns {@code true} if full screen is supported by the OS.
     */
    public static boolean isFullScreenSupported() {
        try {
            Class.forName("com.apple.eawt.FullScreenUtilities");
            // Both classes must be present; either one missing yields false.
            Class.forName("com.apple.eawt.Application");
            return true;
        } catch (ClassNotFoundException c) {

            return false;
        }
    }
    
    /**
     * Plays an audio file as a {@code Clip}.
     *
     * @param file The file to be played
     */
    public static void playClip(File file) {
        try {
            final Clip clip = (Clip) AudioSystem.getLine(new Line.Info(Clip.class));
            // The listener is added before open and start, so it sees every event from this clip.
            clip.addLineListener(new ClipEndListener(clip));

            final AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(file);
            clip.open(audioInputStream);
            // the clip holds the sound data once opened
            audioInputStream.close();

            clip.start();
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace(System.out);
        }
    }
	 
	 /**
	 * Computes the cubic spline segments through the given values.
	 */
	static CubicSegment[] computeSegments(int n, float y[]) {

        // n is the number of segments, so y needs n + 1 values and n must be at least 1.
        float[] d = new float[n + 1];
        float[] b = new float[n + 1];
        float[] a = new float[n + 1];
        CubicSegment[] s = new CubicSegment[n];

        // Forward elimination of the tridiagonal system with diagonal 2, 4, ..., 4, 2; d holds
        // reciprocal pivots: d[0] = 0.5, d[1] = 1 / 3.5.
        d[0] = 1.0f / 2.0f;
        for (int i = 1; i < n; i++) {
            d[i] = 1.0f / (4.0f - d[i - 1]);
        }
        d[n] = 1.0f / (2.0f - d[n - 1]);

        b[0] = 3.0f * (y[1] - y[0]) * d[0];
        for (int i = 1; i < n; i++) {
            b[i] = (3.0f * (y[i + 1] - y[i - 1]) - b[i - 1]) * d[i];
        }
        b[n] = (3.0f * (y[n] - y[n - 1]) - b[n - 1]) * d[n];

        // Back substitution leaves a[i] as the slope at point i.
        a[n] = b[n];
        for (int i = n - 1; i >= 0; i--) {
            a[i] = b[i] - d[i] * a[i + 1];
        }

        //compute splines
        for (int i = 0; i < n; i++) {
            float y0 = y[i];
            float y1 = y[i + 1];
            float slope0 = a[i];
            float slope1 = a[i + 1];

            // These give A + B + C + D = y1 and B + 2C + 3D = slope1, so the cubic over t from 0
            // to 1 runs from y0 to y1 with the end slopes slope0 and slope1.
            float A = y0;
            float B = slope0;
            float C = 3.0f * (y1 - y0) - 2.0f * slope0 - slope1;
            float D = 2.0f * (y0 - y1) + slope0 + slope1;
            s[i] = new CubicSegment(A, B, C, D);
        }

        return s;
    }
}
