package app.api;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.apache.log4j.Logger;

/**
 * Reads frames from a stream, decodes them and puts the results into a queue.
 *
 */
final class FrameProducer implements Runnable {

    // save frames in a queue
    private BlockingQueue queue;

    // the stream the frames are read from
    private BufferedReader reader;

    // log4j
    private Logger log;

    // the data byte[] to save for each frame
    private ByteArrayOutputStream buffer;

    /**
     * The constructor
     */
    public FrameProducer(BlockingQueue queue, BufferedReader reader) {
        this.queue = queue;
        this.reader = reader;
        this.log = ExifTool.log;
        // Collects every byte of the current frame, including the end marker.
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public final void run() {

        // pos is the number of end marker characters matched so far.
        int ch, pos = 0;
        StringBuilder token;
        // keep ImageIO caches in memory
        ImageIO.setUseCache(false);

        try {
            while (true) {
                ch = this.reader.read();
                // End of stream ends the producer without putting a final result.
                if (ch == -1) {
                    break;
                }

                // process interruption
                if (Thread.currentThread().isInterrupted()) {
                    log.error("Producer has been interrupted!");
                    buffer.reset();
                    // Consumers get this text with frame number -1 in place of a frame.
                    this.queue.put(new FrameResult("interrupted.", -1));
                    break;
                }

                synchronized (this) {

                    // pos counts how many characters of the end marker have
                    // been matched so far
                    if (ch == ExifTool.MARKER[pos++]) {
                        // the end marker has been read completely
                        if (pos == ExifTool.MARKER.length) {
                            // The last marker byte is added here because the buffer is reset
                            // before the write at the end of this block.
                            buffer.write(ch);
                            // read the frame number up to the end of the line
                            token = new StringBuilder();
                            while (true) {
                                ch = this.reader.read();
                                // the end of the stream also ends the frame number
                                if (ch == -1) {
                                    break;
                                }
                                // skip closing curly brackets
                                if (ch != '}') {
                                    token.append((char) ch);
                                }

                                // the line ends the frame number
                                if (ch == '\r' || ch == '\n') {

                                    break;
                                }

                            }

                            // -1 stands for a missing or unparsable frame number.
                            int frameId = -1;
                            String tokenString = "";
                            try {
                                tokenString = token.toString();
                                if (!tokenString.trim().isEmpty()) {
                                    frameId = Integer.parseInt(tokenString.trim());
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // reset the position counter
                            pos = 0;

                            // at this point, the entire frame has been read
                            // and saved in the variable buffer
                            byte[] byteArray = this.buffer.toByteArray();
                            this.buffer.reset();

                            // skip leading [CR] and [LF]
                            int jfirst = 0;
                            // Leading line breaks come from the previous frame's number line,
                            // which the write at the end of the block puts into the emptied
                            // buffer.
                            while (byteArray[jfirst] == '\n' || byteArray[jfirst] == '\r') {
                                jfirst++;
                            }
                            // short data is a text message rather than an image
                            if (byteArray.length < 250) {

                                this.queue.put(new FrameResult(new String(byteArray), frameId));

                            } else {

                                // leave out the trailing end marker
                                InputStream is = new ByteArrayInputStream(byteArray, jfirst,
                                        byteArray.length - ExifTool.MARKER.length - jfirst);
                                MemoryCacheImageInputStream mis = new MemoryCacheImageInputStream(is);
                                // ImageIO.read returns null when no registered reader recognises
                                // the bytes; that case is reported as text.
                                BufferedImage img = ImageIO.read(mis);
                                is.close();
                                if (img != null) {
                                    this.queue.put(new FrameResult(img, frameId));
                                } else {
                                    this.queue.put(new FrameResult("no image found", frameId));
                                }
                            }

                        }
                    } else {
                        // restart matching; a '{' begins a new match
                        if (ch == '{') {
                            // A '{' that breaks a match may itself begin the marker, so it counts
                            // as the first matched character.
                            pos = 1;
                        } else {
                            pos = 0;
                        }
                    }
                    // Every byte is buffered; after a completed frame this is the line break that
                    // ended the frame number.
                    this.buffer.write(ch);
                }
            }
        } catch (InterruptedException e) {
            // as soon as we get interrupted...
        } catch (IOException problem) {
            // if problem then exception
            log.error("Producer died.");
        } finally {
            // Closing here also runs after an interruption or an I/O failure.
            try {
                // close all handles
                this.reader.close();
                this.buffer.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

}
