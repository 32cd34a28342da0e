package com.ixvolix.api.state;

import java.io.IOException;

/**
 * Exception thrown when loading or saving a session state fails.
 *
 */
public class LSException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates new LSException.
     *
     * @param message the message
     * @param cause the cause
     */
    public LSException(String message, Throwable cause) {
        super(message, cause);
    }
}
