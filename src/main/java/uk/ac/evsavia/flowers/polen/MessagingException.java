/*
 * Checked exception raised when publishing or polling messages fails, optionally carrying the
 * underlying cause.
 */
package uk.ac.evsavia.flowers.polen;

public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }
    public MessagingException(String message, Exception e) {
        super(message, e);
    }
}
