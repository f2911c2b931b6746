/*
 * Mutable holder pairing a biometric prompt with its prompt info.
 */
package com.mivirio.iknow.helper;

import androidx.biometric.BiometricPrompt;

public final class BiometricPromptHolder {
  public BiometricPrompt biometricPrompt;
  public BiometricPrompt.PromptInfo promptInfo;
}
