/*
 * Holds the inputs of one licence state request, namely a context, reload states and an info text.
 * It keeps the last answer passed to handleResponse.
 */
package com.intellij.ide.licensing;

import com.intellij.ide.about.CachedPages;

/** A request for licence state: answered by {@link #handleResponse}, closed by {@link #finish}. */
public abstract class UpdateRequest {
  private final CachedPages[] reloads;
  private final CachedPages checkReload;
  private final ActivationContext context;
  private final String info;
  /**
   * Volatile, so an answer stored by handleResponse on one thread is visible to other threads
   * reading this field.
   */
  private volatile CachedPages response;

  protected UpdateRequest(CachedPages[] reloads, CachedPages checkReload, ActivationContext context, String info) {
    this.reloads = reloads;
    this.checkReload = checkReload;
    this.context = context;
    this.info = info;
  }

  public void handleResponse(CachedPages response) {
    this.response = response;
  }

  public void finish() {
  }

  public abstract void cancel();

  public abstract boolean cancelMeansShutdown();

  public String getDetails() {
    return info;
  }
}
