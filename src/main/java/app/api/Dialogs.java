/*
 * Thin static helpers over JOptionPane. The only added behaviour is wrapping multi-line text in
 * HTML.
 */
package app.api;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Static wrappers of the {@link JOptionPane} dialogs.
 */
public final class Dialogs {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Dialogs() {
    }

    /**
     * Shows a dialog with the given options and returns the index of the chosen one, or -1 when
     * the dialog was closed.
     */
    public static int showOptions(Component parent, Object message, String title, int optionType, int messageType,
            Object[] options, Object initial) {
        // a text with line breaks (<br>) is shown as HTML
        if (message instanceof String && ((String) message).contains("<br>") && !((String) message).startsWith("<html>"))
            message = "<html>" + message + "</html>";
        // A null icon lets JOptionPane pick the default icon for messageType. For example,
        // "a<br>b" is shown as "<html>a<br>b</html>", while text that already starts with <html>
        // is left unchanged.
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, null, options, initial);
    }

    /**
     * Shows a message dialog.
     */
    public static void showMessage(Component parent, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
