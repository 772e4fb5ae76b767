package solvazo;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Loading an image resource for a canvas of a given width.
 */
public class ScaleSettingsImageTest {

    @Test
    public void anImageNarrowerThanItsCanvasIsScaledUpToIt() throws Exception {
        File file = File.createTempFile("icon", ".png");
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB), "png", file);
        ScaleSettings scale = ScaleSettings.getInstance();
        BufferedImage image = scale.loadImage(file.toURI().toURL(), 20);
        assertEquals((int) (20 * scale.getScale()), image.getWidth());
    }
}
