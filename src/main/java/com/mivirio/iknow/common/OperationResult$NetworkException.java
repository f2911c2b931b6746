package com.mivirio.iknow.common;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Exception that records which kind of network result caused it, as an int code.
 */
@StabilityInferred(parameters = 0)
public final class OperationResult$NetworkException extends Exception {

    private final int resultType;
    
    /**
     * Initializes a new instance of {@link OperationResult$NetworkException}.
     * 
     * @param resultType
     *      the kind of result to store
     */
    public OperationResult$NetworkException(final int resultType) {
        this.resultType = resultType;
    }
}
