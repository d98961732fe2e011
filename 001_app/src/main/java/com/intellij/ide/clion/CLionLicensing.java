package com.intellij.ide.clion;

import common.state.PlaceholderNode;

import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.BuildSource;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.licensing.Registry;
import com.intellij.ide.statistics.usage.EvalLicenseProvider;
import com.intellij.ide.licensing.update.CheckTask;
import com.intellij.ide.update.TicketActivator;
import com.intellij.ide.update.UpdateService;

import org.jetbrains.annotations.Nullable;

public class CLionLicensing extends UpdateService {

  @Override
  protected BuildSource getTokenCache() {
    return tokenCache;
  }

  @Override
  public ActivationContext getLicense()
  {
    ActivationContext localActivationContext = this.context;
    if (!(disabled)) {
      if (localActivationContext == null)
        localActivationContext = this.context = createLicense(getTokenCache(),this);
    }
    return (localActivationContext);
  }

  static EvalLicenseProvider createLicense(BuildSource paramTokenCache, LicenseContext paramUpdateService){
    boolean f = disabled;
    EvalLicenseProvider c = new EvalLicenseProvider(paramTokenCache, Registry.CLION, buildNumber, validityDays, buildNumberText, paramUpdateService, new CLionLicenseCallback());
    if (PlaceholderNode.counter != 0)
      disabled = !f;
    return c;
  }

  static final String buildNumberText = String.valueOf(CLionLicensing.buildNumber);
  public static final int buildNumber = 162;
  static final int validityDays = 30;
  protected CLionLicenseCache tokenCache = new CLionLicenseCache(validityDays);

  @Override
  protected TicketActivator createRefreshTask()
  {
    return new TicketActivator(this.context, this, 1000 * this.context.getRefreshInterval(), true); }

  @Override
  @Nullable
  protected CheckTask createCheckTask() { return new CheckTask(this.context, this, null); }

  @Override
  protected long getGracePeriod()
  {
    return 30L;
  }

  public static boolean disabled = false;

}
