/*
 * Builds small JPEG folders whose capture times are written by exiftool, opens them through the
 * window's file chooser, and checks capture-time ordering, table values, Save and Reload through
 * XMP sidecars, and the unsaved-changes prompt when switching folders. open and waitFor are shared
 * with other test classes; they poll window.runningTask and flush the event queue instead of
 * waiting on a callback. Prompt answers come from TestWindow.answer, which tests set before a
 * switch and reset to NO in finally so later tests get the default.
 */
package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.api.NamedWorker;
import solvazo.photo.Photo;
import xmp.XmpFileWriter;

/**
 * Opening a folder into the table, Save and Reload, and leaving a changed folder.
 */
public class FolderTest {

    /** JPEGs whose capture times run against their names: img_1 is the latest. */
    static File folder(String name, int count) throws Exception {
        File dir = Files.createTempDirectory(name).toFile();
        List<String> cmd = new ArrayList<String>();
        cmd.add("exiftool");
        cmd.add("-q");
        cmd.add("-overwrite_original");
        for (int i = 1; i <= count; i++) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            // Red steps by 40 per image, so count must stay at most 6: at 7, 40 × 7 = 280 exceeds
            // 255 and Color throws.
            g.setColor(new Color(40 * i, 80, 120));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            File file = new File(dir, "img_" + i + ".jpg");
            ImageIO.write(image, "jpg", file);
            // The minute is count - i, so img_1 gets the latest time; with 3 images, img_1 is at
            // minute 2 and img_3 at minute 0. Only one digit fits, which holds while count - i <
            // 10.
            run("exiftool", "-q", "-overwrite_original", "-DateTimeOriginal=2024:05:01 10:0" + (count - i) + ":00",
                    file.getPath());
        }
        return dir;
    }

    static void run(String... cmd) throws Exception {
        // inheritIO sends the tool's output to the test console, and any non-zero exit fails the
        // test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** Opens the folder the way choosing it in the tree does, and waits until it is loaded. */
    static MainWindow open(File dir) throws Exception {
        MainWindow window = TestWindow.get();
        // Setting the selection is what starts the load; the work then runs as window.runningTask,
        // which waitFor watches.
        SwingUtilities.invokeAndWait(() -> window.fileChooser.setSelectedFiles(new File[] { dir }));
        waitFor(window);
        return window;
    }

    static void waitFor(MainWindow window) throws Exception {
        // Waits up to 20 s for a task to exist and finish. The empty invokeAndWait then runs only
        // after every event queued before it, and a fixed 300 ms pause follows.
        for (int i = 0; i < 200 && (window.runningTask == null || !window.runningTask.isDone()); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        Thread.sleep(300);
    }

    @Test
    public void opensAFolderInCaptureTimeOrderWithExifAndXmp() throws Exception {
        File dir = folder("open", 3);
        Files.write(new File(dir, "img_2.xmp").toPath(), ("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF "
                + "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><rdf:Description rdf:about=\"\" "
                + "xmlns:crs=\"http://ns.adobe.com/camera-raw-settings/1.0/\" crs:Exposure2012=\"+0.75\"/>"
                + "</rdf:RDF></x:xmpmeta>").getBytes("UTF-8"));
        MainWindow window = open(dir);

        assertEquals(3, window.sequence.size());
        // Sorting by capture time reverses the names: img_3 has the earliest time, so it is row 0.
        assertEquals("img_3.jpg", window.sequence.get(0).getFile().getName());
        assertEquals("img_1.jpg", window.sequence.get(2).getFile().getName());
        assertEquals("2024-05-01 10:00:00", window.tableModel.getValueAt(0, 4));
        // Property columns follow PhotoTableModel.COLUMN_OFFSET fixed columns, so a property's
        // table column is that offset plus its property index.
        int exposure = PhotoTableModel.COLUMN_OFFSET + Photo.getColumnIndex("Exposure2012");
        // Row 1 is img_2, the photo with the sidecar; the leading + in +0.75 must still parse to
        // 0.75.
        assertEquals(0.75, (Double) window.tableModel.getValueAt(1, exposure), 1e-9);
        assertTrue(window.table.isEnabled());
    }

    @Test
    public void saveWritesTheXmpThatReloadReadsBack() throws Exception {
        MainWindow window = open(folder("save", 2));
        Photo photo = window.sequence.get(0);
        photo.setProperty("Exposure2012", 1.5);
        SwingUtilities.invokeAndWait(() -> window.saveButton.doClick());
        waitFor(window);
        assertEquals("1.5", XmpFileWriter.read(photo.getFile()).getPropertyString(XmpSidecarWriter.NS_CRS, "Exposure2012"));

        // The edit in memory is replaced by 1.5 after Reload, so Reload has to read the sidecar
        // rather than keep the unsaved value.
        photo.setProperty("Exposure2012", -2.0);
        SwingUtilities.invokeAndWait(() -> window.reloadButton.doClick());
        waitFor(window);
        assertEquals(1.5, (Double) photo.getProperty("Exposure2012"), 1e-9);
    }

    @Test
    public void leavingAChangedFolderAsksToSave() throws Exception {
        File first = folder("first", 2);
        File second = folder("second", 2);
        MainWindow window = open(first);
        window.sequence.get(1).setProperty("Exposure2012", 0.5);
        int before = TestWindow.shown.size();
        // YES answers the unsaved-changes prompt, so the first folder gets saved before the
        // switch.
        TestWindow.answer = Messages.get("YES");
        try {
            open(second);
            Thread.sleep(1000);
            waitFor(window);
        } finally {
            TestWindow.answer = Messages.get("NO");
        }
        List<String> asked = TestWindow.shown.subList(before, TestWindow.shown.size());

        assertTrue(asked.toString().contains(Messages.get("UNSAVED.CHANGES")));
        // In a two-file folder img_2 is earlier and so is row 0, which means the edit on row 1
        // must appear in img_1's sidecar.
        assertEquals("0.5", XmpFileWriter.read(new File(first, "img_1.jpg")).getPropertyString(XmpSidecarWriter.NS_CRS,
                "Exposure2012"));
        assertEquals(second.getPath(), window.getDirectory());
    }

    @Test
    public void leavingWithAQueuedRefinementButNoCurrentWorkerOpensTheNewFolder() throws Exception {
        File second = folder("refined", 1);
        MainWindow window = open(folder("refine", 1));
        CountDownLatch hold = new CountDownLatch(1);
        // the refinement waits in the queue behind a running task
        MainWindow.taskQueue.tasks.add(new NamedWorker("HOLD", false) {
            protected Object doInBackground() throws Exception {
                hold.await();
                return null;
            }
        });
        MainWindow.taskQueue.tasks.add(new NamedWorker("AUTO.REFINE", false) {
            protected Object doInBackground() {
                return null;
            }
        });
        // With currentWorker null, no worker counts as current even though the queue still holds
        // work.
        MainWindow.currentWorker = null;
        // Saving and prompting are switched on for the switch, and a plain licensed copy is put
        // back in finally.
        SolvaZoMain.appSettings = new TestWindow.LicensedSettings() {
            public boolean isSaveEnabled() {
                return true;
            }

            public boolean isPromptEnabled() {
                return true;
            }
        };
        TestWindow.answer = Messages.get("YES");
        try {
            open(second);
            Thread.sleep(1500);
            waitFor(window);
        } finally {
            TestWindow.answer = Messages.get("NO");
            SolvaZoMain.appSettings = new TestWindow.LicensedSettings();
            hold.countDown();
        }
        assertEquals(second.getPath(), window.getDirectory());
    }
}
