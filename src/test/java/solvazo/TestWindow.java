package solvazo;

import java.awt.Window;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import app.api.AppSettings;

/**
 * Starts the program once for all tests, with SolvaZoMain.main(). The unregistered copy shows the
 * expiry warning; there the tests' own licensed settings take over, so main() goes on behind the
 * check. Dialogs of the start are answered by closing them; their texts are kept in shown.
 */
public final class TestWindow {

    /** A licensed copy; only tests create one. */
    public static class LicensedSettings extends AppSettings {
        public LicensedSettings() {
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

        @Override
        public boolean isLimitDisabled() {
            return true;
        }
    }

    /** Texts of the dialogs shown so far. */
    public static final List<String> shown = new CopyOnWriteArrayList<String>();
    /** The option the next dialogs are answered with; null closes them without an answer. */
    public static volatile String answer = null;
    private static MainWindow window;

    public static synchronized MainWindow get() throws Exception {
        if (window != null)
            return window;
        try (FileWriter props = new FileWriter("user.props")) {
            props.write("screenposx1=20\nscreenposy1=30\nscreenposx2=820\nscreenposy2=630\n"
                    + "path.to.dngconverter=/nowhere/dngconverter\n");
        }
        Thread answerer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && !shown.contains(w.toString())) {
                        shown.add(w.toString());
                        Object pane = ((JDialog) w).getContentPane().getComponent(0);
                        if (pane instanceof JOptionPane)
                            shown.add(String.valueOf(((JOptionPane) pane).getMessage()));
                        if (!(SolvaZoMain.appSettings instanceof LicensedSettings))
                            SolvaZoMain.appSettings = new LicensedSettings();
                        String option = answer;
                        SwingUtilities.invokeLater(() -> {
                            if (option != null && pane instanceof JOptionPane)
                                ((JOptionPane) pane).setValue(option);
                            w.dispose();
                        });
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.setDaemon(true);
        answerer.start();
        SolvaZoMain.main(new String[0]);
        answer = Messages.get("NO");
        window = SolvaZoMain.mainWindow;
        return window;
    }
}
