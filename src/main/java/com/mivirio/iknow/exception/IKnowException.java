/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.mivirio.iknow.exception;

public class IKnowException extends RuntimeException {
    static final long serialVersionUID = 0;

    public IKnowException(String str) {
        super(str);
    }
}
