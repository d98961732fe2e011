package com.intellij.ide.update;

import com.intellij.dates.logging.Logger;
import com.intellij.dates.logging.LoggerFactory;

class DiagnosticLoggerFactory implements LoggerFactory {
  @Override
  public Logger getLogger(String name) {
    return new DiagnosticLogger(com.intellij.openapi.diagnostic.Logger.getInstance(name));
  }

  private static class DiagnosticLogger implements Logger {
    private final com.intellij.openapi.diagnostic.Logger delegate;

    public DiagnosticLogger(com.intellij.openapi.diagnostic.Logger logger) {
      this.delegate = logger;
    }

    @Override
    public void info(String message) {
      delegate.info(message);
    }

    @Override
    public boolean isDebugEnabled() {
      return delegate.isDebugEnabled();
    }

    @Override
    public void debug(Throwable exception) {
      delegate.debug(exception);
    }
  }
}
