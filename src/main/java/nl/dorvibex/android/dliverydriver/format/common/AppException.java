/*
 * Checked exception that carries a BillingResult; a code and message pair is wrapped into one, and
 * its message becomes the exception message.
 */
package nl.dorvibex.android.dliverydriver.format.common;

public class AppException extends Exception {
    BillingResult mError;

    public AppException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public AppException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public AppException(BillingResult r) {
        this(r, null);
    }

    public AppException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        // Read back through getError; the cause is null when a constructor without one is used.
        mError = r;
    }

    public BillingResult getError() {
        return mError;
    }
}
