package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.Test;

import app.api.AppSettings;

/**
 * Starts the program with main(). The unregistered copy shows the expiry warning; there the test
 * puts its own licensed settings in place, so main() goes on behind the check.
 */
public class StartupTest {

    /** A licensed copy; only tests create one. */
    static final class LicensedSettings extends AppSettings {
        LicensedSettings() {
            super(SolvaZoMain.getInstance(), Logger.getLogger("test"));
        }

        @Override
        public boolean isRegistered() {
            return true;
        }

        @Override
        public boolean isLicensed() {
            return true;
        }
    }

    /**
     * Answers every dialog of the start by closing it, and records its text. At the first one, the
     * expiry warning, the test's licensed settings take over.
     */
    static Thread dialogCloser(List<String> shown) {
        Thread closer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && !shown.contains(w.toString())) {
                        shown.add(w.toString());
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        shown.add(String.valueOf(pane.getMessage()));
                        if (!(SolvaZoMain.appSettings instanceof LicensedSettings))
                            SolvaZoMain.appSettings = new LicensedSettings();
                        SwingUtilities.invokeLater(w::dispose);
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        return closer;
    }

    @Test
    public void startsBehindTheExpiryCheckWithToolsAndBounds() throws Exception {
        try (FileWriter props = new FileWriter("user.props")) {
            props.write("screenposx1=20\nscreenposy1=30\nscreenposx2=820\nscreenposy2=630\n"
                    + "path.to.dngconverter=/nowhere/dngconverter\n");
        }
        List<String> shown = new CopyOnWriteArrayList<String>();
        Thread closer = dialogCloser(shown);
        SolvaZoMain.main(new String[0]);
        closer.interrupt();

        MainWindow window = SolvaZoMain.mainWindow;
        assertTrue(window.isShowing());
        assertEquals(new Rectangle(20, 30, 800, 600), window.getBounds());
        boolean exiftool = app.api.ExifTool.getInstance().isAvailable();
        boolean ffmpeg = new File("/usr/local/bin/ffmpeg").exists();
        assertEquals(exiftool ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE, window.addonStatusLabel.getBackground());
        assertEquals(ffmpeg ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE, window.ffmpegStatusLabel.getBackground());
        assertEquals(ColorPalette.DARK_ROSE, window.dngConverterStatusLabel.getBackground());
        assertTrue(shown.toString().contains(Messages.get("SOLVAZO.EXPIRED")));
        assertTrue(shown.toString().contains(Messages.get("DNG.CONVERTER.MISSING.DESC")));
        SwingUtilities.invokeAndWait(window::dispose);
    }
}
