package org.velreren.network.error;

import android.content.Intent;

import org.velreren.network.model.RequestContent;

/**
 * Subclass of {@link NetworkException} thrown when an error occurs due to Auth
 * credentials.
 */
public class AuthRequiredException extends NetworkException {

    public AuthRequiredException() {
        super();
    }

    public AuthRequiredException(RequestContent request) {
        super(request);
    }


    private Intent intent;

    @Override
    public String getMessage() {
        if (intent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }

}
