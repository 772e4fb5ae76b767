package app.api;

import com.twelvemonkeys.imageio.plugins.tiff.TIFFImageReader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads an image file, optionally subsampled towards a requested size.
 *
 */
public final class ImageDecoder {

	// size of the last image read
    private Dimension lastSize = null;

    /**
     * Reads and returns a decoded image.
     */
    public final BufferedImage readScaled(File file, int subsamplingX, int subsamplingY, boolean absoluteDimensions)
            throws IOException {

        // Stays null if no reader could decode the file, and that null is returned to the caller.
        BufferedImage tmpImage = null;

        // disable cache writing to a file (the default behavior is to write
        // cache files
        // in the temp dir)
        ImageIO.setUseCache(false);

        // Closed in the finally block below, whether or not any reader succeeds.
        ImageInputStream iis = ImageIO.createImageInputStream(file);
        
        try {

            Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
            while (iter.hasNext()) {
                ImageReader reader = iter.next();
                // TIF files are only read by the TwelveMonkeys reader
                if (reader.getFormatName().toLowerCase().contains("tif")) {
                    if (!(reader instanceof TIFFImageReader))
                        continue;
                }
                reader.setInput(iis);
                ImageReadParam param = new ImageReadParam();

                // The size is recorded before decoding, so getLastSize reports the last reader
                // tried even when its read failed.
                int origWidth = reader.getWidth(reader.getMinIndex());
                int origHeight = reader.getHeight(reader.getMinIndex());
                this.lastSize = new Dimension(origWidth, origHeight);

                try {
                    // subsampling
                    if (subsamplingX > 0 && subsamplingY > 0
                            && (origWidth != subsamplingX || origHeight != subsamplingY)) {

                        if (absoluteDimensions) {
                            // The arguments are a target size here: a 4000x3000 image with
                            // 1000x750 requested reads every 4th pixel in each direction; a
                            // target larger than the image reads every pixel.
                            param.setSourceSubsampling(Math.max(1, origWidth / subsamplingX),
                                    Math.max(1, origHeight / subsamplingY), 0, 0);
                        } else {
                            // The step is one larger, so the result stays at or below the
                            // requested size: 4000/1000 + 1 = 5 gives 800 pixels wide.
                            param.setSourceSubsampling(origWidth / subsamplingX + 1, origHeight / subsamplingY + 1, 0,
                                    0);
                        }

                        tmpImage = reader.read(0, param);
                    } else { // no subsampling
                        tmpImage = reader.read(0);
                    }
                } catch (Exception e) {
                    // if read doesn't work, try with next reader
                    continue;
                } finally {
                    // free up resources of this reader.
                    reader.dispose();
                }

                // Stop at the first reader that decoded the image; a failed read continues with
                // the next one.
                break;
            }
        } finally {
            if (iis != null)
                iis.close();
        }

        return tmpImage;
    }

    /**
     * Gets the size (w, h) of the image read.
     */
    public final Dimension getLastSize() {
        return lastSize;
    }
}
