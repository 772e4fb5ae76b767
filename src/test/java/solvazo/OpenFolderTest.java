package solvazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * What the window does with an open folder: old snapshots moved in, Select keyframes, scrolling to a
 * row, the mixed-types warning's selection, Delete previews, the preview window, and Shift + Preview
 * video.
 */
public class OpenFolderTest {

    static AbstractButton button(Container parent, String text) {
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText())
                    || text.equals(((AbstractButton) c).getToolTipText())))
                return (AbstractButton) c;
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Waits until the window has made the previews of the folder's photos. */
    static File previews(File dir, int count) throws Exception {
        File previews = new File(dir, ".lrt/previews");
        for (int i = 0; i < 100 && (previews.list() == null || previews.list().length < count); i++)
            Thread.sleep(100);
        return previews;
    }

    static void settle() throws Exception {
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void oldSnapshotsMoveIntoTheHelperFolder() throws Exception {
        File dir = FolderTest.folder("snapshots", 2);
        String key = com.drew.imaging.EXIF.getFolderKey(dir.getPath());
        new File("stubs", key).mkdirs();
        File old = new File("snapshots/" + key + "/first");
        old.mkdirs();
        Files.write(new File(old, "snapshot.properties").toPath(), "a=1".getBytes());
        FolderTest.open(dir);
        assertTrue(new File(dir, ".lrt/snapshots/first/snapshot.properties").exists());
    }

    @Test
    public void selectKeyframesSelectsEveryKeyframeRow() throws Exception {
        MainWindow window = FolderTest.open(FolderTest.folder("select", 6));
        SwingUtilities.invokeAndWait(() -> {
            for (int row : new int[] { 0, 3, 5 })
                window.sequence.get(row).setProperty(0, Integer.valueOf(4));
            window.frameSlider.setValue(2);
        });
        settle();
        SwingUtilities.invokeAndWait(() -> button(window.getContentPane(), Messages.get("KEYFRAMES.SELECT")).doClick());
        settle();
        assertArrayEquals(new int[] { 0, 3, 5 }, window.table.getSelectedRows());
    }

    @Test
    public void movingToARowKeepsTheColumnsInView() throws Exception {
        MainWindow window = FolderTest.open(FolderTest.folder("scroll", 6));
        SwingUtilities.invokeAndWait(() -> window.table.scrollRectToVisible(
                window.table.getCellRect(0, window.table.getColumnCount() - 1, true)));
        int x = window.table.getVisibleRect().x;
        assertTrue(x > 0);
        SwingUtilities.invokeAndWait(() -> window.frameSlider.setValue(4));
        settle();
        assertEquals(x, window.table.getVisibleRect().x);
    }

    @Test
    public void theOddFileTypeStaysSelectedAfterLoading() throws Exception {
        File dir = FolderTest.folder("mixed", 3);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "tiff", new File(dir, "img_4.tif"));
        MainWindow window = FolderTest.open(dir);
        Thread.sleep(1500);
        settle();
        int tiff = window.sequence.indexOf(window.sequence.stream().filter(p -> p.getFile().getName().endsWith(".tif"))
                .findFirst().get());
        assertArrayEquals(new int[] { tiff }, window.table.getSelectedRows());
    }

    @Test
    public void deletedPreviewsStayDeleted() throws Exception {
        File dir = FolderTest.folder("delete", 3);
        MainWindow window = FolderTest.open(dir);
        File previews = previews(dir, 3);
        SwingUtilities.invokeAndWait(() -> button(window.getContentPane(), Messages.get("DELETE.PREVIEWS")).doClick());
        FolderTest.waitFor(window);
        Thread.sleep(1500);
        assertEquals(0, previews.list().length);
    }

    @Test
    public void thePreviewWindowOpensOnTheCurrentFrame() throws Exception {
        File dir = FolderTest.folder("popout", 2);
        MainWindow window = FolderTest.open(dir);
        previews(dir, 2);
        SwingUtilities.invokeAndWait(() -> window.frameSlider.setValue(0));
        settle();
        SwingUtilities.invokeAndWait(() -> window.openPreviewWindow());
        try {
            assertTrue(window.getPreviewWindow().imagePanel.isPictureLoaded());
        } finally {
            SwingUtilities.invokeAndWait(() -> window.getPreviewWindow().setVisible(false));
        }
    }

    @Test
    public void previewVideoOfMissingVisualPreviewsSaysSo() throws Exception {
        MainWindow window = FolderTest.open(FolderTest.folder("novisual", 2));
        int before = TestWindow.shown.size();
        SwingUtilities.invokeAndWait(() -> window.renderController.renderPreviewVideo(
                new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "", ActionEvent.SHIFT_MASK)));
        assertTrue(TestWindow.shown.subList(before, TestWindow.shown.size()).toString()
                .contains(Messages.get("NO.SUITABLE.SEQUENCE")));
    }
}
