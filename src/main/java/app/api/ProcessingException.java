/*
 * A checked exception that adds no fields or messages of its own.
 */
package app.api;

public final class ProcessingException extends Exception {

}
