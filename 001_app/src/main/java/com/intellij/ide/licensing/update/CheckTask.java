/*
 * Holds the activation context, the update service and an owner object for one variant's licence
 * check; all three are fixed at construction.
 */
package com.intellij.ide.licensing.update;

import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.update.UpdateService;

/** The check a variant hands its service. */
public class CheckTask {
  private final ActivationContext context;
  private final UpdateService service;
  private final Object owner;

  public CheckTask(ActivationContext context, UpdateService service, Object owner) {
    this.context = context;
    this.service = service;
    this.owner = owner;
  }
}
