/*
 * Builds a fresh SettingsPanel on the event thread for each test, fills its fields, and calls
 * OkListener directly to check which values it writes into SolvaZoMain's static settings or which
 * message it shows.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import solvazo.Messages;
import solvazo.SolvaZoMain;
import solvazo.TestWindow;

/**
 * OK in the settings dialog: valid values are stored, a wrong fps is refused with its message.
 */
public class SettingsPanelTest {

    private SettingsPanel panel;

    @Before
    public void openDialog() throws Exception {
        TestWindow.get();
        // a licensed copy, as behind the expiry check
        SolvaZoMain.appSettings = new TestWindow.LicensedSettings();
        // A known starting value lets okRefusesAnFpsOf70 prove that a refused entry leaves the
        // stored fps unchanged.
        SolvaZoMain.playbackFps = 30;
        SwingUtilities.invokeAndWait(() -> {
            panel = new SettingsPanel();
            // The dialog is never made visible; it only gives the panel a parent.
            new JDialog().setContentPane(panel);
        });
    }

    @Test
    public void okStoresValidValues() {
        panel.fpsField.setText("25");
        panel.previewWidthField.setText("800");
        panel.factorField.setText("1.5");
        panel.x2Field.setText("1.2");
        panel.wideGamutBox.setSelected(true);
        panel.defaultCropBox.setSelected(true);
        // The spinner is given a String rather than an Integer, and OK must still store 8.
        panel.threadsSpinner.setValue("8");
        new OkListener(panel).actionPerformed(null);

        assertEquals(25, SolvaZoMain.playbackFps);
        assertEquals(800, SolvaZoMain.previewWidth);
        assertEquals(1.5f, SolvaZoMain.uiScale, 0);
        // 1.2 was typed into x2Field, yet 1.0 is expected, so OK does not store that field as
        // typed.
        assertEquals(1.0f, SolvaZoMain.defaultReferenceX2, 0);
        assertTrue(SolvaZoMain.wideGamutH264);
        assertTrue(SolvaZoMain.setDefaultCrop);
        assertEquals(8, SolvaZoMain.numberOfThreadsDNG);
    }

    @Test
    public void okRefusesAnFpsOf70() throws Exception {
        // Only messages shown after this point are checked, so earlier entries in TestWindow.shown
        // are ignored.
        int before = TestWindow.shown.size();
        panel.fpsField.setText("70");
        new OkListener(panel).actionPerformed(null);

        assertEquals(30, SolvaZoMain.playbackFps);
        assertTrue(TestWindow.shown.subList(before, TestWindow.shown.size()).toString()
                .contains(Messages.get("PLEASE.ENTER.A.NUMBER.FOR.FPS")));
    }
}
