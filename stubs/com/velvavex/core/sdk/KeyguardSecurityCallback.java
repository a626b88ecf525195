/*
 * Stand-in for the locker app's KeyguardSecurityCallback (com.velvavex.core.sdk), which no registry
 * serves: only the result callback that Lockscreen.authenticate answers.
 */
package com.velvavex.core.sdk;

public interface KeyguardSecurityCallback {

  interface OnSecurityResult {
    void onSuccess();

    void onFailed();
  }
}
