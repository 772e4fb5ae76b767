package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The settings that quit writes to user.props (SolvaZoMain.saveProperties, called from shutdown)
 * come back through loadProperties at the next start.
 */
public class SettingsStoreTest {

    private static Properties readUserProps() throws Exception {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream("user.props")) {
            props.load(in);
        }
        return props;
    }

    @Test
    public void settingsWrittenAtQuitAreReadBack() throws Exception {
        TestWindow.get();
        SolvaZoMain.playbackFps = 24;
        SolvaZoMain.previewWidth = 640;
        SolvaZoMain.setDefaultCrop = true;
        SolvaZoMain.wideGamutH264 = true;
        SolvaZoMain.numberOfThreadsDNG = 8;
        SolvaZoMain.defaultReferenceX2 = 0.75f;
        SolvaZoMain.saveProperties();

        assertEquals("24", readUserProps().getProperty("playbackFps"));
        SolvaZoMain.playbackFps = 30;
        SolvaZoMain.previewWidth = 750;
        SolvaZoMain.setDefaultCrop = false;
        SolvaZoMain.wideGamutH264 = false;
        SolvaZoMain.numberOfThreadsDNG = 4;
        SolvaZoMain.defaultReferenceX2 = 1.0f;
        SolvaZoMain.loadProperties();

        assertEquals(24, SolvaZoMain.playbackFps);
        assertEquals(640, SolvaZoMain.previewWidth);
        assertTrue(SolvaZoMain.setDefaultCrop);
        assertTrue(SolvaZoMain.wideGamutH264);
        assertEquals(8, SolvaZoMain.numberOfThreadsDNG);
        assertEquals(0.75f, SolvaZoMain.defaultReferenceX2, 0);
    }

    @Test
    public void aFailedSaveKeepsTheOldFile() throws Exception {
        TestWindow.get();
        SolvaZoMain.playbackFps = 24;
        SolvaZoMain.saveProperties();
        String copyright = SolvaZoMain.copyrightText;
        SolvaZoMain.copyrightText = null;
        SolvaZoMain.playbackFps = 50;
        try {
            SolvaZoMain.saveProperties();
        } finally {
            SolvaZoMain.copyrightText = copyright;
        }
        assertTrue(new File("user.props").length() > 0);
        assertEquals("24", readUserProps().getProperty("playbackFps"));
    }
}
