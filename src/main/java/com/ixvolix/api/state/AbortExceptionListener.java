package com.ixvolix.api.state;

import java.beans.ExceptionListener;

/**
 * class for detecting errors during serialization or deserialization
 *
 */
public class AbortExceptionListener implements ExceptionListener {

    public Exception exception = null;

    /**
     * The method is called while an unexpected exception is thrown.
     *
     * @param e the exception
     */
    @Override
	public void exceptionThrown(Exception e) {
        // redirect first exception
        if (exception == null) {
            exception = e;
        }
    }
}
