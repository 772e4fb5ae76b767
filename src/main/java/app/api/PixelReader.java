package app.api;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Reads pixel values directly from the byte buffer of an image.
 * 
 *
 */
public final class PixelReader {
	
	// width of the image in pixels
	private int width;
    private byte[] pixels;
    private int channels;
    private boolean hasAlpha;


    /**
     * Constructor.
     */
    public PixelReader(BufferedImage img) {
        // Works only for byte-backed rasters; any other buffer type fails this cast.
        this.pixels = ((DataBufferByte)img.getRaster().getDataBuffer()).getData();
        this.width = img.getWidth();

        this.hasAlpha = (img.getAlphaRaster() != null);
        // Pixels are taken as 3 bytes, or 4 when an alpha raster exists, with no padding between
        // rows.
        this.channels = 3;
        if(this.hasAlpha) {
            this.channels = 4;
        }
    }

    
    /**
     * Gets the weighted luminance of the pixel
     */
    public final int getLuminance(int x, int y) {

        /**
         * 
         * Low level byte Manipulation:
         */

        // with alpha the pixel starts with its alpha byte, which is skipped
        int pos = y * this.channels * this.width + x * this.channels + (this.hasAlpha ? 1 : 0);

        // Bytes are read in blue, green, red order; for width 100 and 3 channels, pixel (2, 1)
        // starts at 1*300 + 6 = 306.
        int b = (pixels[pos++] & 0xff);
        int g = (pixels[pos++] & 0xff);
        int r = (pixels[pos++] & 0xff);

        // Weights red 2, green 3, blue 1 over 6: r = g = b = 60 gives 60.
        return (r + r + b + g + g + g)/6;

    }
    
    /**
     * Gets the (r, g, b) components of the selected pixel
     */
    public final int[] getPixel(int x, int y) {

        // with alpha the pixel starts with its alpha byte, which is skipped
        int pos = y * this.channels * this.width + x * this.channels + (this.hasAlpha ? 1 : 0);

        int rgb[] = new int[3];

        // Stored blue first, so the array is filled backwards to return red, green, blue.
        rgb[2] = (pixels[pos++] & 0xff);
        rgb[1] = (pixels[pos++] & 0xff);
        rgb[0] = (pixels[pos] & 0xff);

        return rgb;

    }
}
