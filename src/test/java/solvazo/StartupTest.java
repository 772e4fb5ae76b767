package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.Test;

import app.api.AppSettings;
import app.api.TaskExecutor;

/**
 * Starts the program as main() does. The unregistered copy stops at the expiry check; the test
 * then goes on behind it with its own licensed settings, as main() goes on for a registered copy.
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

    /** Turns System.exit into an exception. */
    static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
            if (perm.getName().startsWith("exitVM"))
                throw new SecurityException(perm.getName());
        }
    }

    /** Closes every dialog the start shows, as a user answering nothing would. */
    static Thread dialogCloser() {
        Thread closer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        SwingUtilities.invokeLater(w::dispose);
                try {
                    Thread.sleep(200);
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
            props.write("screenposx1=20\nscreenposy1=30\nscreenposx2=820\nscreenposy2=630\n");
        }
        Thread closer = dialogCloser();
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            SolvaZoMain.main(new String[0]);
        } catch (SecurityException expected) {
            // the unregistered copy ends at the expiry check
        } finally {
            System.setSecurityManager(old);
            closer.interrupt();
        }
        assertTrue(!SolvaZoMain.appSettings.isRegistered());

        // behind the check, as main() goes on
        SolvaZoMain.appSettings = new LicensedSettings();
        MainWindow window = SolvaZoMain.mainWindow;
        SwingUtilities.invokeAndWait(() -> {
            TaskExecutor.getInstance().submit(new ProjectLoader(window));
            window.revalidate();
            window.setVisible(true);
            window.finishStartup();
        });

        assertTrue(window.isShowing());
        assertEquals(new Rectangle(20, 30, 800, 600), window.getBounds());
        boolean exiftool = app.api.ExifTool.getInstance().isAvailable();
        boolean ffmpeg = new File("/usr/local/bin/ffmpeg").exists();
        assertEquals(exiftool ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE, window.addonStatusLabel.getBackground());
        assertEquals(ffmpeg ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE, window.ffmpegStatusLabel.getBackground());
        assertEquals(ColorPalette.DARK_ROSE, window.dngConverterStatusLabel.getBackground());
        SwingUtilities.invokeAndWait(window::dispose);
    }
}
