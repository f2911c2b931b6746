/*
 * Checked exception for billing failures that carries both a message and the underlying cause.
 */
package com.mivirio.iknow.inappbilling;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class BillingException extends Exception {
   public BillingException(String message, Throwable cause) {
      super(message, cause);
   }
}
