package exceptions;

/**
 * Thrown when a quay or trip stop has no known compass bearing.
 */
public class BearingNotFoundException extends Exception {

    public BearingNotFoundException(String message) {
        super(message);
    }
}
