/* Stand-in for the Facebook SDK's FacebookException (sign-in service, not served by Maven): only the members this project calls. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
