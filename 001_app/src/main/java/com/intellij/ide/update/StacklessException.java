/*
 * A LicenseException subclass whose fillInStackTrace returns itself, so it records no stack trace.
 */
package com.intellij.ide.update;

import com.jetbrains.ls.http.LicenseException;

final class StacklessException extends LicenseException {
    @Override
    public synchronized Throwable fillInStackTrace() {
      return this;
    }
  }
