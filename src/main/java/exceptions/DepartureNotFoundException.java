package exceptions;

/**
 * Thrown when a forecast no longer holds the departure an alarm follows.
 */
public class DepartureNotFoundException extends Exception {

    public DepartureNotFoundException(String message) {
        super(message);
    }
}
