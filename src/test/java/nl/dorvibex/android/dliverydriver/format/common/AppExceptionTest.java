/*
 * Checks that an AppException made from a code, a message and a cause gives that message both
 * directly and through its BillingResult, and keeps the same cause.
 */
package nl.dorvibex.android.dliverydriver.format.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class AppExceptionTest {

    @Test
    public void messageComesFromTheBillingResultThatIsKept() {
        Exception cause = new Exception();
        AppException exception = new AppException(4, "Item unavailable", cause);

        assertEquals("Item unavailable", exception.getMessage());
        assertEquals("Item unavailable", exception.getError().getMessage());
        assertSame(cause, exception.getCause());
    }
}
