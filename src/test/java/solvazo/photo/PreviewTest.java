package solvazo.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solvazo.Messages;
import solvazo.SolvaZoMain;
import solvazo.TestWindow;

/**
 * Previews of a JPEG and of a raw file's embedded preview; the reference area dragged on a photo
 * shown turned by its orientation.
 */
public class PreviewTest {

    @Test
    public void previewsOfAJpegAndOfARawFileAreWritten() throws Exception {
        TestWindow.get();
        File dir = Files.createTempDirectory("previews").toFile();
        File jpeg = new File(dir, "a.jpg");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File raw = new File(dir, "b.dng");
        Files.copy(SolvaZoMain.class.getResourceAsStream("resources/lrt-test.dng"), raw.toPath());

        for (File file : new File[] { jpeg, raw }) {
            Photo photo = SolvaZoMain.readPhotoInfo(file, null);
            photo.createPreview(0, true, false);
            BufferedImage preview = ImageIO.read(new File(photo.getPreviewPath()));
            assertTrue(file.getName(), preview.getWidth() > 0 && preview.getWidth() <= SolvaZoMain.previewWidth
                    && preview.getHeight() <= SolvaZoMain.previewHeight);
        }
        assertEquals("RAW", SolvaZoMain.readPhotoInfo(raw, null).getFormat());
    }

    @Test
    public void aDragSetsTheAreaInImageCoordinatesForATurnedPhoto() throws Exception {
        TestWindow.get();
        Photo photo = new Photo("/tmp");
        photo.setXmpMeta(com.adobe.xmp.XMPMetaFactory.create());
        photo.setExif(new String[] { "p.jpg", "-", "-", "-", "-", "64", "48", "6" });
        PhotoList photos = new PhotoList();
        photos.add(photo);
        ImagePanel panel = new ImagePanel();
        // the photo is shown turned: 48 x 64 pixels fitted into 400 x 300 give 225 x 300 from x 87
        int x1 = 87 + (int) (0.25 * 225), y1 = (int) (0.5 * 300), x2 = 87 + (int) (0.75 * 225), y2 = (int) (0.9 * 300);
        MouseListener mouse = panel.getMouseListeners()[0];
        TestWindow.answer = Messages.get("ANIMATED.REFERENCE.AREA");
        try {
            // painted in the same run as the drag, so no other image panel repaints in between
            SwingUtilities.invokeAndWait(() -> {
                panel.setSize(400, 300);
                panel.show(photos, 0, new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB));
                panel.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
                mouse.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false));
                mouse.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false));
            });
        } finally {
            TestWindow.answer = Messages.get("NO");
        }

        SlotBounds area = photo.getBounds();
        assertTrue(area.isCustom());
        assertEquals(0.5, area.getX1(), 0.02);
        assertEquals(0.9, area.getX2(), 0.02);
        assertEquals(0.25, area.getY1(), 0.02);
        assertEquals(0.75, area.getY2(), 0.02);
    }
}
