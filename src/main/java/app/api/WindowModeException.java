/*
 * The exception thrown when full screen mode cannot be turned on. Its message carries the numeric
 * code, for example "Full screen mode not available (1)".
 */
package app.api;

/**
 * Thrown when the full screen mode cannot be enabled.
 * 
 * @see FrameResult#enableFullScreen(java.awt.Window)
 */
public final class WindowModeException extends Exception {
    /**
     * Throwable is Serializable, so the class declares a version number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor.
     * 
     * @param code 0 when the full screen classes are missing, 1 when the call failed
     */
    public WindowModeException(int code) {
        super("Full screen mode not available (" + code + ")");
    }
}
