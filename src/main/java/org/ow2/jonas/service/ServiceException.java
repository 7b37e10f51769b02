/*
 * Unchecked service failure that keeps its message and cause.
 */
package org.ow2.jonas.service;

/**
 * Failure of a service.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
