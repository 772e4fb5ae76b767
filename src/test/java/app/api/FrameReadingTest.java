/*
 * Checks three small readers on their own: a frame producer given text that ends right after its
 * marker, pixel and luminance reads on an ABGR image, and a decoder asked for a size larger than
 * its source.
 */
package app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Frames read from an exiftool stream, pixels read from an image's bytes, and images decoded
 * towards a requested size.
 */
public class FrameReadingTest {

    @Test(timeout = 10000)
    public void aStreamEndingAfterTheMarkerStillGivesItsFrame() throws Exception {
        BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
        // run() is called on the test thread, so the frame is already queued when take() runs; the
        // timeout fails the test if no frame is ever queued and take() blocks.
        new FrameProducer(queue, new BufferedReader(new StringReader("no preview{ready3}"))).run();
        assertEquals(3, ((FrameResult) queue.take()).getFrameNumber());
    }

    @Test
    public void pixelsOfAnImageWithAlphaAreReadAfterTheAlphaByte() {
        // TYPE_4BYTE_ABGR stores an alpha byte among each pixel's four bytes, and the reader has
        // to step over it to return red, green and blue in that order.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_4BYTE_ABGR);
        image.setRGB(1, 0, 0xff3c78b4);
        PixelReader reader = new PixelReader(image);
        assertArrayEquals(new int[] { 60, 120, 180 }, reader.getPixel(1, 0));
        // (2 * 60 + 3 * 120 + 180) / 6
        assertEquals(110, reader.getLuminance(1, 0));
    }

    @Test
    public void aTargetLargerThanTheImageGivesTheWholeImage() throws Exception {
        File file = File.createTempFile("small", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_3BYTE_BGR), "png", file);
        // A target of 80 by 60 against a 40 by 30 source: the test expects the original width of
        // 40, so the decoder must not enlarge.
        BufferedImage image = new ImageDecoder().readScaled(file, 80, 60, true);
        assertEquals(40, image.getWidth());
    }
}
