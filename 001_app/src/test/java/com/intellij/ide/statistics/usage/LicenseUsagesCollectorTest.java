/*
 * Installs a LicenseContext double into the context's private static instance field, runs
 * LicenseUsagesCollector against it, and then sets the field to null again. The context factory
 * can make the double registered, evaluation or activated. Its activation is a dynamic proxy whose
 * state holds an item that is not expired. The test checks which usage sets result from each
 * combination and from having no context at all.
 */
package com.intellij.ide.statistics.usage;

import static com.intellij.ide.update.UpdatePolicyTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.intellij.ide.about.CachedPages;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.idea.Main;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Set;
import org.junit.jupiter.api.Test;

class LicenseUsagesCollectorTest {
  /** A licence context double: registered or evaluation, with an activation holding an unexpired item. */
  private static LicenseContext context(boolean registered, boolean evaluation, boolean activation) {
    // CachedPages is built from a lambda here; every call returns the same unexpired item.
    CachedPages state = () -> item(null, "isExpired", false);
    ActivationContext activationContext = (ActivationContext)Proxy.newProxyInstance(ActivationContext.class.getClassLoader(),
      new Class<?>[]{ActivationContext.class}, (proxy, method, args) -> method.getName().equals("getState") ? state : "key");
    return new LicenseContext() {
      @Override public boolean isRegistered() { return registered; }
      @Override public boolean isEvaluation() { return evaluation; }
      @Override public boolean hasActivation() { return activation; }
      @Override public ActivationContext getActivation() { return activationContext; }
      // Validation cancels the given action immediately.
      @Override public void validate(UpdateAction action) { action.cancel(); }
      @Override public String getLicenseName() { return null; }
      @Override public ActivationContext getUpgradeLicense() { return null; }
      @Override public ActivationContext getLicense() { return null; }
      @Override public boolean isFreeLicense() { return false; }
      @Override public boolean canExtend() { return false; }
      @Override public Date getExpirationDate() { return null; }
      @Override public boolean isTrialExpired() { return false; }
      @Override public boolean isTrial() { return false; }
      @Override public void reset() { }
    };
  }

  private static Set<UsageDescriptor> usagesWith(LicenseContext context) throws Exception {
    Field instance = LicenseContext.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // The double is written straight into the static field through reflection, so the collector
    // reads it like the real one.
    instance.set(null, context);
    try {
      return new LicenseUsagesCollector().getUsages();
    }
    finally {
      // Runs even when getUsages throws, so later tests never see this double.
      instance.set(null, null);
    }
  }

  @Test
  void usagesOfARegisteredAndAnEvaluationLicence() throws Exception {
    // Skipped when the application runs headless, since no usages would be reported then.
    assumeFalse(Main.isHeadless(), "a headless application reports no usages");
    // usage keys are blanked: a registered licence's two usages fall together
    assertEquals(Set.of(new UsageDescriptor("", 1)), usagesWith(context(true, false, true)));
    // An evaluation licence without activation gives one usage, while a registered licence without
    // activation and a missing context both give none.
    assertEquals(Set.of(new UsageDescriptor("", 1)), usagesWith(context(false, true, false)));
    assertEquals(Set.of(), usagesWith(context(true, false, false)));
    assertEquals(Set.of(), usagesWith(null));
  }
}
