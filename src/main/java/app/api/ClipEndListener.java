/*
 * Closes a sound clip once playback stops, so the line it holds is released.
 */
package app.api;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Closes a {@link Clip} once it has stopped playing.
 * 
 * @see FrameResult#playClip(java.io.File)
 */
final class ClipEndListener implements LineListener {
    private final Clip clip;

    /**
     * The constructor.
     */
    ClipEndListener(Clip clip) {
        this.clip = clip;
    }

    @Override
    public final void update(LineEvent event) {
        // Other line events, such as OPEN, START and CLOSE, are ignored.
        if (event.getType() == LineEvent.Type.STOP) {
            this.clip.close();
        }
    }
}
