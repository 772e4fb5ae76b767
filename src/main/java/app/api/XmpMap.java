/*
 * A map from text keys to values of any type, the same as a HashMap.
 */
package app.api;

import java.util.HashMap;

/**
 * The stored settings of a folder, by key.
 */
public final class XmpMap extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
