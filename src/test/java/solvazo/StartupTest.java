package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import org.junit.Test;

/**
 * The start as main() does it: the unregistered copy stops at the expiry check; behind it (the
 * tests' licensed settings) the window shows with the tools' state and the stored bounds.
 */
public class StartupTest {

    @Test
    public void startsBehindTheExpiryCheckWithToolsAndBounds() throws Exception {
        MainWindow window = TestWindow.get();
        assertTrue(window.isShowing());
        assertEquals(new Rectangle(20, 30, 800, 600), window.getBounds());
        boolean exiftool = app.api.ExifTool.getInstance().isAvailable();
        boolean ffmpeg = new File("/usr/local/bin/ffmpeg").exists();
        assertEquals(exiftool ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE, window.addonStatusLabel.getBackground());
        assertEquals(ffmpeg ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE, window.ffmpegStatusLabel.getBackground());
        assertEquals(ColorPalette.DARK_ROSE, window.dngConverterStatusLabel.getBackground());
        assertTrue(TestWindow.shown.toString().contains(Messages.get("SOLVAZO.EXPIRED")));
        assertTrue(TestWindow.shown.toString().contains(Messages.get("DNG.CONVERTER.MISSING.DESC")));
        assertFalse(new app.api.AppSettings(SolvaZoMain.getInstance(), MainWindow.log).isRegistered());
    }
}
