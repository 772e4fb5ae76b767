package app.api;

import javax.swing.JLabel;

/**
 * A class to generate a label element with padded text on the leftmost side.
 * 
 *
 */
public final class PaddedLabel extends JLabel {

    /**
     * Empty constructor.
     */
    public PaddedLabel() {
        super();
        padText();
    }
    /**
     * The constructor
     */
    public PaddedLabel(String text) {
        super(text);
        padText();
    }

    /**
     * Adds padding to the label text on the left side.
     */
    private void padText() {
        // Padding is applied once at construction; text set later through setText is not padded.
        setText(" " + getText());
    }

}
