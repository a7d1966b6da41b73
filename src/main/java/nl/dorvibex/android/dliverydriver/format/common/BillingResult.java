package nl.dorvibex.android.dliverydriver.format.common;

/**
 * The response code of a billing call and its message.
 */
public class BillingResult {
    int mResponse;
    String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
