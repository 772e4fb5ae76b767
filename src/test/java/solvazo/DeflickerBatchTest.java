/*
 * Covers batch jobs on temporary folders: simple and multi-pass deflicker on twelve JPEGs that
 * alternate between grey 80 and 140, DNG conversion of a raw file copied from a test resource, and
 * renaming a raw file together with its sidecar by capture time. Folders are opened through
 * FolderTest.open, which waits until loading is done, and workers run by calling doInBackground on
 * the test thread. The multi-pass run is asynchronous, so the test polls the folder's stored XMP
 * until the pass count appears.
 */
package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.api.XmpMap;
import deflicker.MultiPassDeflicker;
import solvazo.photo.Photo;

/**
 * The simple and the multi-pass deflicker on a flickering sequence, the DNG conversion through the
 * converter stand-in, and the rename with the capture date.
 */
public class DeflickerBatchTest {

    /** A folder of count grey JPEGs, alternately dark and bright. */
    static File flickering(String name, int count) throws Exception {
        File dir = Files.createTempDirectory(name).toFile();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g = image.createGraphics();
            // Even indexes are dark (80) and odd ones bright (140), so neighbours differ by a
            // factor of 140 / 80 = 1.75, far beyond the 1.06 the simple deflicker has to reach.
            g.setColor(i % 2 == 0 ? new Color(80, 80, 80) : new Color(140, 140, 140));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ImageIO.write(image, "jpg", new File(dir, String.format("img_%02d.jpg", i)));
        }
        return dir;
    }

    /**
     * Returns 0 when the photo has no Exposure2012, or holds it as something other than a Double.
     */
    static double exposure(Photo photo) {
        Object exposure = photo.getProperty("Exposure2012");
        return exposure instanceof Double ? (Double) exposure : 0;
    }

    @Test
    public void simpleDeflickerEvensAFlickeringSequence() throws Exception {
        MainWindow window = FolderTest.open(flickering("simple", 12));
        assertEquals(12, window.sequence.size());
        SwingUtilities.invokeAndWait(() -> window.applyDeflicker());
        double min = Double.MAX_VALUE, max = 0;
        for (Photo photo : window.sequence) {
            // Weights the preview's luminance by 2^exposure; for example, a luminance of 80 at
            // +0.5 counts as about 113.
            double seen = MultiPassDeflicker.luminance(photo.loadPreview(), null) * Math.pow(2, exposure(photo));
            min = Math.min(min, seen);
            max = Math.max(max, seen);
            assertEquals("0.0", photo.getMetadataValue(Photo.exposureBeforeDeflicker));
        }
        // 80 against 140 before: now within a few percent
        assertTrue(min + " .. " + max, max / min < 1.06);
        // Dark photo 0 must be raised and bright photo 1 lowered, each by more than 0.3, so the
        // correction runs in the right direction for both.
        assertTrue(exposure(window.sequence.get(0)) > 0.3 && exposure(window.sequence.get(1)) < -0.3);
    }

    @Test
    public void multiPassRunStoresItsSettingsAndConverges() throws Exception {
        MainWindow window = TestWindow.get();
        File dir = flickering("multi", 12);
        // Per-folder preferences set before the run: three passes, smoothing 10 and accuracy -1,
        // which the run is expected to write back into the folder's XMP.
        app.keyframes.PreferenceStore.set(dir, "Deflicker.Passes", "3");
        app.keyframes.PreferenceStore.set(dir, "DeflickerSmooth", "10");
        app.keyframes.PreferenceStore.set(dir, "Deflicker.Accuracy", "-1");
        SwingUtilities.invokeAndWait(() -> window.batchController.deflickerFolder(dir, true, false));
        XmpMap stored = MainWindow.loadXmp(dir);
        // Polls up to 1200 × 100 ms = 2 min, reloading the XMP each time, until
        // Workflow.visualDeflicker reaches 3.
        for (int i = 0; i < 1200 && !"3".equals(stored.get("Workflow.visualDeflicker")); i++) {
            Thread.sleep(100);
            stored = MainWindow.loadXmp(dir);
        }
        assertEquals("3", stored.get("Workflow.visualDeflicker"));
        assertEquals("1", stored.get("Workflow.visualPreviews"));
        assertEquals("-1", stored.get("Deflicker.Accuracy"));
        Thread.sleep(1000);
        // the target: the average over 10 photos on each side of the brightness before
        File[] files = dir.listFiles(MainWindow.imageFilter);
        java.util.Arrays.sort(files);
        double[] before = new double[files.length];
        for (int i = 0; i < files.length; i++)
            before[i] = i % 2 == 0 ? 80 : 140;
        for (int i = 0; i < files.length; i++) {
            double sum = 0;
            int count = 0;
            // The window is clipped at both ends: for i = 0 it spans rows 0..10, which is 6 dark
            // and 5 bright photos, so the target is (6 × 80 + 5 × 140) / 11 ≈ 107.3.
            for (int j = Math.max(0, i - 10); j <= Math.min(files.length - 1, i + 10); j++, count++)
                sum += before[j];
            Photo photo = SolvaZoMain.readPhotoInfo(files[i], null);
            assertNotNull(photo.getMetadataValue(Photo.exposureBeforeDeflicker));
            double seen = MultiPassDeflicker.luminance(ImageIO.read(new File(photo.getVisualPreviewPath())), null);
            // The tolerance is 0.005 × 255 + 1 ≈ 2.3 luminance levels.
            assertEquals(files[i].getName(), sum / count, seen, 0.005 * 255 + 1);
        }
    }

    @Test
    public void conversionThroughTheStandInReplacesTheRawFileAndWritesItsSidecar() throws Exception {
        MainWindow window = TestWindow.get();
        File dir = Files.createTempDirectory("dng").toFile();
        try (InputStream in = MainWindow.class.getResourceAsStream("resources/lrt-test.dng")) {
            // The resource is a DNG that is saved under a .CR2 name so the converter treats it as
            // a raw source.
            Files.copy(in, new File(dir, "IMG_0001.CR2").toPath());
        }
        // getCanonicalPath resolves the working-directory-relative path, so the worker gets an
        // absolute converter root.
        SolvaZoMain.setDngConverterRoot(new File("../../stubs/dngconverter/dngconverter").getCanonicalPath());
        new DngConvertWorker(window.batchController, "CONVERT.TO.DNG", dir).doInBackground();
        // After conversion the source raw file and the temporary .dng~ must both be gone, leaving
        // the .dng and an .xmp sidecar.
        assertFalse(new File(dir, "IMG_0001.CR2").exists());
        assertTrue(new File(dir, "IMG_0001.dng").isFile());
        assertFalse(new File(dir, "IMG_0001.dng~").exists());
        assertTrue(new File(dir, "IMG_0001.xmp").isFile());
        // exiftool -s3 prints the bare DNGVersion value, so the check reads the converted file's
        // content, not just its name.
        Process exif = new ProcessBuilder("exiftool", "-s3", "-DNGVersion", new File(dir, "IMG_0001.dng").getPath()).start();
        assertEquals("1.4.0.0", new String(exif.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void renamePutsTheCaptureTimeInFrontOfBothNames() throws Exception {
        File dir = Files.createTempDirectory("rename").toFile();
        try (InputStream in = MainWindow.class.getResourceAsStream("resources/lrt-test.dng")) {
            Files.copy(in, new File(dir, "IMG_0002.CR2").toPath());
        }
        // A sidecar with the same base name, which the rename has to move along with the raw file.
        Files.write(new File(dir, "IMG_0002.xmp").toPath(), ("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF "
                + "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><rdf:Description rdf:about=\"\" "
                + "xmlns:crs=\"http://ns.adobe.com/camera-raw-settings/1.0/\" crs:Exposure2012=\"0.5\"/>"
                + "</rdf:RDF></x:xmpmeta>").getBytes("UTF-8"));
        MainWindow window = FolderTest.open(dir);
        assertEquals(1, window.sequence.size());
        // The int array selects sequence row 0 for renaming.
        new RenameWithDateWorker(window, "RENAMEWITHDATE", new int[] { 0 }).doInBackground();
        assertTrue(new File(dir, "2020-01-02_030405_IMG_0002.CR2").isFile());
        assertTrue(new File(dir, "2020-01-02_030405_IMG_0002.xmp").isFile());
        assertEquals("2020-01-02_030405_IMG_0002.xmp", window.sequence.get(0).getFileName());
        // No file keeps the old IMG_ prefix afterwards.
        assertEquals(0, dir.listFiles((d, n) -> n.startsWith("IMG_")).length);
    }
}
