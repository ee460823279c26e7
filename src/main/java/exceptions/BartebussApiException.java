package exceptions;

/**
 * Any failure of a backend call, wrapped so that callers handle a single (unchecked) type.
 */
public class BartebussApiException extends RuntimeException {

    public BartebussApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    /** An exception that already is one is returned as it is. */
    public static BartebussApiException getInstance(Exception e) {
        return e instanceof BartebussApiException ? (BartebussApiException) e : new BartebussApiException(e);
    }
}
