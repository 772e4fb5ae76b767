/*
 * Drains one output stream of a running encoder on its own thread. Every line is written to the
 * debug log under the stream's prefix. Status lines that start with "frame=" are turned into a
 * progress value for the "RENDER" task, measured against the number of output frames expected at
 * the chosen speed. The thread ends when the stream ends or fails.
 */
package app.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import solvazo.MainWindow;

/**
 * Reads an output stream of the encoder: every line goes to the debug log, and the frame number
 * of ffmpeg's "frame=" status lines is shown as the render's progress.
 */
final class EncoderProgressLogger implements Runnable {

  private InputStream stream;
  /**
   * The playback speed factor. The expected frame total is divided by it.
   */
  private float speed;
  private String label;
  /**
   * Tags each log line and joins the label in the progress text.
   */
  private String prefix;
  private int frameCount;

  EncoderProgressLogger(InputStream stream, float speed, String label, String prefix, int frameCount) {
    this.stream = stream;
    this.speed = speed;
    this.label = label;
    this.prefix = prefix;
    this.frameCount = frameCount;
  }

  @Override
  public final void run() {
    // The speed stretches or shortens the video: at 1/2 speed every input frame gives two output
    // frames.
    int total = Math.max(1, (int) (frameCount / speed));
    // BufferedReader.readLine also treats a lone '\r' as the end of a line, so each status update
    // that is rewritten in place arrives as a separate line.
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      String line;
      while ((line = reader.readLine()) != null) {
        MainWindow.log.debug(prefix + ": " + line);
        String status = line.trim();
        if (status.startsWith("frame=")) {
          // For "frame=  120 fps=25", the text after the tag is trimmed to "120 fps=25". Only the
          // leading digits, "120", are kept.
          String number = status.substring(6).trim();
          int end = 0;
          while (end < number.length() && Character.isDigit(number.charAt(end)))
            end++;
          // A status line with no leading digit is skipped. Progress is capped at total, so an
          // encoder that emits more frames than expected stops at 100%.
          if (end > 0)
            MainWindow.setProgress("RENDER", label + " " + prefix, Math.min(total, Integer.parseInt(number.substring(0, end))), total);
        }
      }
    } catch (IOException e) {
      MainWindow.log.debug("Encoder output closed: " + e.getMessage());
    }
  }
}
