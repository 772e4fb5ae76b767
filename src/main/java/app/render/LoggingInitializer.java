/*
 * Reads SolvaZoMain.numberOfThreadsDNG when the class loads; each construction creates an
 * ImageDecoder and reads SolvaZoMain.log.
 */
package app.render;

import app.api.ImageDecoder;
import solvazo.SolvaZoMain;

import org.apache.log4j.Logger;

public final class LoggingInitializer {

    static {
        final int threadCount = SolvaZoMain.numberOfThreadsDNG;
    }

    public LoggingInitializer() {
        new ImageDecoder();
        Logger log = SolvaZoMain.log;
    }

}
