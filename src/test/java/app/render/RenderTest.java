/*
 * Drives rendering end to end: temporary folders of solid-colour JPEG frames are fed to the render
 * dialog, the composite frame and the renderer, and the outputs are checked with ffprobe and
 * ImageIO. Static settings on SolvaZoMain are assigned before any dialog is built, because the
 * dialog's proposed output name is derived from them. Swing objects are created and driven through
 * invokeAndWait on the event thread. Several tests poll, within a bounded sleep loop, for a file
 * or a done flag instead of blocking on the worker.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solvazo.MainWindow;
import solvazo.SolvaZoMain;
import solvazo.TestWindow;

/**
 * The render dialog renders with its settings a video that ffprobe reads, names the video after
 * the options, and the composite shows one stripe for each frame in order.
 */
public class RenderTest {

    /** A copy licensed for every tier. */
    static class Commercial extends TestWindow.LicensedSettings {
        @Override
        public boolean isCommercial() {
            return true;
        }

        @Override
        public boolean isPremium() {
            return true;
        }
    }

    /**
     * Frame i gets COLORS[i % 5], so the composite test's five frames show each colour exactly
     * once, in order.
     */
    private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA };

    /**
     * Puts the frames in a named subfolder of a fresh temp directory, so the subfolder name feeds
     * the output name and the parent is left free for the video.
     */
    private static File frames(String name, int count, int width, int height) throws Exception {
        File dir = new File(Files.createTempDirectory("render").toFile(), name);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(COLORS[i % COLORS.length]);
            g.fillRect(0, 0, width, height);
            g.dispose();
            // %03d pads to three digits, so frame 12 becomes frame_012.jpg and the names sort in
            // frame order.
            ImageIO.write(image, "jpeg", new File(dir, String.format("frame_%03d.jpg", i + 1)));
        }
        return dir;
    }

    private static RenderDialog dialog(final MainWindow window, final File dir) throws Exception {
        // A one-element array lets the lambda hand back the dialog it builds on the event thread.
        final RenderDialog[] dialog = new RenderDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new RenderDialog(window, new TimelapseRenderer(window), true, null);
            dialog[0].setSequence(dir);
        });
        return dialog[0];
    }

    private static String outputName(RenderDialog dialog) throws Exception {
        // The field is read through reflection with access forced, since the test has no other way
        // to see the name the dialog proposed.
        java.lang.reflect.Field field = RenderDialog.class.getDeclaredField("outputFileField");
        field.setAccessible(true);
        return ((JTextField) field.get(dialog)).getText();
    }

    @Test
    public void rendersTheSequenceWithTheDialogSettings() throws Exception {
        MainWindow window = TestWindow.get();
        SolvaZoMain.appSettings = new Commercial();
        SolvaZoMain.renderEncoder = "h264";
        SolvaZoMain.renderOutputResolution = 1280;
        SolvaZoMain.renderFrameRate = "25";
        SolvaZoMain.renderOutputQuality = 2;
        SolvaZoMain.renderColorSpace = "420";
        SolvaZoMain.renderConstrain16to9 = true;
        SolvaZoMain.renderReveal = false;
        SolvaZoMain.renderSound = false;
        File dir = frames("LRT_Sunset", 12, 640, 480);
        final RenderDialog dialog = dialog(window, dir);
        String name = outputName(dialog);
        // The proposed file sits in the frame folder's parent, and its name is the folder name
        // without the LRT_ prefix, followed by the chosen options.
        assertEquals(new File(dir.getParentFile(), "Sunset_h264-420_720p_25_HQ.mp4").getPath(), name);

        // 1001 is ActionEvent.ACTION_PERFORMED. The loop below then waits for the video to appear,
        // up to 600 × 100 ms = 60 s.
        SwingUtilities.invokeAndWait(() -> RenderDialog.renderAction(dialog, new ActionEvent(dialog, 1001, "", 0)));
        File video = new File(name);
        for (int i = 0; i < 600 && !video.exists(); i++)
            Thread.sleep(100);
        // -count_frames makes ffprobe decode the whole first video stream and print codec, size
        // and frame count as bare CSV, so the 12 frames at 640x480 must come out as 12 frames at
        // 1280x720.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=codec_name,width,height,nb_read_frames", "-of", "csv=p=0", video.getPath()).start();
        String line = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
        assertEquals("h264,1280,720,12", line);
    }

    @Test
    public void theCompositeHasOneStripeForEachFrameInOrder() throws Exception {
        final MainWindow window = TestWindow.get();
        final File dir = frames("Colours", 5, 500, 100);
        SolvaZoMain.compositeDirection = "horizontal";
        SolvaZoMain.compositeInvert = false;
        // The frame is built and configured on the event thread, but buildComposite runs
        // afterwards on the test thread.
        final CompositeFrame[] frame = new CompositeFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new CompositeFrame(window, dir);
            // Five stripes over five frames with no transition give each frame its own band, about
            // 100 pixels wide across the 500-pixel width.
            frame[0].stripesSlider.setValue(5);
            frame[0].transitionSlider.setValue(0);
            frame[0].updateFrame();
        });
        File composite = frame[0].buildComposite(frame[0].sequenceFiles);
        BufferedImage image = ImageIO.read(composite);
        assertEquals(500, image.getWidth());
        for (int i = 0; i < 5; i++) {
            // Each band is sampled at its centre, with up to 30 allowed per channel to absorb JPEG
            // artefacts near colour edges.
            Color c = new Color(image.getRGB(50 + 100 * i, 50));
            assertTrue(i + ": " + c, Math.abs(c.getRed() - COLORS[i].getRed()) < 30
                    && Math.abs(c.getGreen() - COLORS[i].getGreen()) < 30 && Math.abs(c.getBlue() - COLORS[i].getBlue()) < 30);
        }
    }

    @Test
    public void theSequenceSummaryIsShownOnTheEventThread() throws Exception {
        final MainWindow window = TestWindow.get();
        final File dir = frames("Dawn", 2, 64, 48);
        final boolean[] offEventThread = new boolean[1];
        final RenderDialog[] dialog = new RenderDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new RenderDialog(window, new TimelapseRenderer(window), true, null);
            // The label is swapped in before setSequence so that every setText call records
            // whether it ran off the event thread; the flag only ORs, so a single off-thread call
            // fails the test.
            dialog[0].taskLabel = new JLabel() {
                @Override
                public void setText(String text) {
                    offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
                    super.setText(text);
                }
            };
            dialog[0].setSequence(dir);
        });
        // Polls for up to 10 s, because the summary text arrives some time after setSequence
        // returns.
        for (int i = 0; i < 100 && !dialog[0].taskLabel.getText().contains("[2]"); i++)
            Thread.sleep(100);
        assertTrue(dialog[0].taskLabel.getText(), dialog[0].taskLabel.getText().contains("JPG sequence [2]"));
        assertFalse(offEventThread[0]);
    }

    @Test
    public void theFrameListTakesAFolderNameWithAnApostrophe() throws Exception {
        TestWindow.get();
        File[] files = frames("Anna's trip", 3, 64, 48).listFiles();
        // listFiles guarantees no order, so the files are sorted to list the frames in sequence.
        Arrays.sort(files);
        File list = TimelapseRenderer.writeConcatFile(files);
        // -safe 0 lets the concat demuxer accept absolute paths; a count of 3 shows that the path
        // containing the apostrophe was written in a form the demuxer parses.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-safe", "0", "-f", "concat", "-count_frames",
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", list.getPath()).start();
        assertEquals("3", new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine());
    }

    @Test
    public void aFailedRenderKeepsTheVideoItWouldReplace() throws Exception {
        MainWindow window = TestWindow.get();
        SolvaZoMain.appSettings = new Commercial();
        File dir = frames("Night", 2, 64, 48);
        File video = new File(dir.getParentFile(), "Night.mp4");
        // A one-byte file stands where the output goes, so if it still exists afterwards, the
        // failed encode left the existing video in place.
        Files.write(video.toPath(), new byte[] { 1 });
        // an encoder that exits with an error
        String encoder = SolvaZoMain.mpegConverterPath;
        SolvaZoMain.mpegConverterPath = "/bin/false";
        try {
            new TimelapseRenderer(window).renderSequence(dir, video.getPath(), "h264", 64, 2, "25", "420", 0, false, 48,
                    false, 50, 1f, false, false, false, "", false, 3, false, false, null);
            // Waits up to 10 s on window.renderTask, since the render keeps running after
            // renderSequence returns.
            for (int i = 0; i < 100 && !window.renderTask.isDone(); i++)
                Thread.sleep(100);
        } finally {
            // mpegConverterPath is static, so it is restored even if the render throws; otherwise
            // later tests would inherit the failing encoder.
            SolvaZoMain.mpegConverterPath = encoder;
        }
        assertTrue(window.renderTask.isDone());
        assertTrue(video.exists());
    }
}
