// Stand-in for the platform's com.intellij.openapi.diagnostic.Logger (outside code, not shipped
// here): the members this project calls, logging through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger delegate;

  private Logger(java.util.logging.Logger delegate) {
    this.delegate = delegate;
  }

  public static Logger getInstance(String category) {
    return new Logger(java.util.logging.Logger.getLogger(category));
  }

  public static Logger getInstance(Class<?> cl) {
    return getInstance("#" + cl.getName());
  }

  public boolean isDebugEnabled() {
    return delegate.isLoggable(Level.FINE);
  }

  public void debug(String message) {
    delegate.fine(message);
  }

  public void debug(Throwable t) {
    delegate.log(Level.FINE, "", t);
  }

  public void debug(String message, Throwable t) {
    delegate.log(Level.FINE, message, t);
  }

  public void info(String message) {
    delegate.info(message);
  }

  public void error(Throwable t) {
    delegate.log(Level.SEVERE, String.valueOf(t), t);
  }
}
