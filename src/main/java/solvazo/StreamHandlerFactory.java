/*
 * Lets SolvaZoMain.lookupStreamHandler answer for every protocol; whatever it returns goes back
 * unchanged.
 */
package solvazo;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Hands URLs the stream handlers the runtime has for their protocol.
 */
final class StreamHandlerFactory implements URLStreamHandlerFactory {

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		return SolvaZoMain.lookupStreamHandler(protocol);
	}
}
