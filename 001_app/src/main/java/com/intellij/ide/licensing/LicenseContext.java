package com.intellij.ide.licensing;

import com.intellij.ide.about.CachedPages;

import java.math.BigInteger;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/** A licensing variant: decides at start-up whether the application may go on. Every default refuses. */
public abstract class LicenseContext {
  private static volatile LicenseContext instance;

  private final Policy policy = new Policy();

  public abstract void validate(UpdateAction action);

  public abstract String getLicenseName();

  public abstract ActivationContext getUpgradeLicense();

  public abstract ActivationContext getLicense();

  public abstract boolean isFreeLicense();

  public abstract boolean canExtend();

  public abstract Date getExpirationDate();

  public abstract boolean isTrialExpired();

  public abstract boolean isTrial();

  public abstract void reset();

  /** Without a key of its own, a variant renders the number as it is (hexadecimal). */
  public String encode(BigInteger value) {
    return value.toString(16);
  }

  /** The licence state accepted so far; none by default. */
  public CachedPages cachedPages() {
    return null;
  }

  public Policy getPolicy() {
    return policy;
  }

  public void refresh() {
  }

  /** The registered variant, if any; registration happens in the start-up sequence. */
  public static LicenseContext getInstance() {
    return instance;
  }

  public boolean isRegistered() {
    return false;
  }

  public boolean isEvaluation() {
    return false;
  }

  public boolean hasActivation() {
    return false;
  }

  public ActivationContext getActivation() {
    return null;
  }

  public static class Policy {
    private final Updater updater = new Updater();

    public Updater getUpdater() {
      return updater;
    }
  }

  /** Whether a licence update is pending. */
  public static class Updater {
    private final AtomicBoolean pending = new AtomicBoolean();

    public void setPending(boolean value) {
      pending.set(value);
    }

    /** Returns whether an update was pending and leaves the flag at {@code value}. */
    public boolean checkPending(boolean value) {
      return pending.getAndSet(value);
    }
  }

  /** What to do once a variant has decided. */
  public static abstract class UpdateAction {
    public void proceed() {
    }

    public abstract void cancel();

    public abstract boolean cancelMeansShutdown();
  }
}
