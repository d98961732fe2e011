/*
 * Tests ExpirationUpdatePolicy against one fixed "now", using Item doubles built as dynamic
 * proxies, and tests the expiration window of TrialLicense. The item helper lets each test set
 * only the answers that steer the policy down one path. The policy returns false for null and true
 * for a verified current item or an unexpired trial. Each refusal case tested throws its own
 * exception type.
 */
package com.intellij.ide.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.dates.cache.Item;
import com.intellij.dates.cache.SettingsContext;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

public class UpdatePolicyTest {
  /**
   * Milliseconds in one day: 24 × 60 × 60 × 1000.
   */
  private static final long DAY = 86400000L;
  private final Date now = new Date();
  /**
   * The policy and the items share this one instant, so a build date of now counts as current.
   */
  private final ExpirationUpdatePolicy policy = new ExpirationUpdatePolicy(now);

  /** An item double answering the given method names with the given values, false/null otherwise. */
  public static Item item(Class<?> kind, Object... answers) {
    Map<String, Object> values = new HashMap<>();
    // Answers come in name/value pairs, so ("isVerified", true) maps isVerified to true; an odd
    // count throws ArrayIndexOutOfBoundsException at answers[i + 1].
    for (int i = 0; i < answers.length; i += 2) values.put((String)answers[i], answers[i + 1]);
    // A second interface makes the double also a LicenseData2 or SettingsContext, and the policy
    // refuses each of these with its own exception.
    Class<?>[] types = kind == null ? new Class<?>[]{Item.class} : new Class<?>[]{Item.class, kind};
    return (Item)Proxy.newProxyInstance(Item.class.getClassLoader(), types, (proxy, method, args) -> {
      if (values.containsKey(method.getName())) return values.get(method.getName());
      // Default methods run their own body, which can call back into the proxy and so see the
      // given answers.
      if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
      // Any other method gets false or null; a method returning another primitive type would then
      // fail on unboxing.
      return method.getReturnType() == boolean.class ? false : null;
    });
  }

  @Test
  void acceptsAVerifiedCurrentItemAndAnUnexpiredTrial() throws UpdateError {
    assertTrue(policy.shouldUpdate(item(null, "isVerified", true, "getBuildDate", now)));
    assertTrue(policy.shouldUpdate(new TrialLicense(now, 1, "trial", 30)));
  }

  @Test
  void refusesMissingUnverifiedExpiredAndOutdatedItems() throws UpdateError {
    assertFalse(policy.shouldUpdate(null));
    assertThrows(UnverifiedException.class, () -> policy.shouldUpdate(item(null)));
    assertThrows(ValidationException.class, () -> policy.shouldUpdate(item(null, "hasInvalidData", true)));
    assertThrows(ValidationException.class, () -> policy.shouldUpdate(item(LicenseData2.class, "isVerified", true)));
    assertThrows(UpdateBuildException.class, () -> policy.shouldUpdate(item(SettingsContext.class, "isVerified", true)));
    assertThrows(MissingUpdateException.class, () -> policy.shouldUpdate(item(null, "isVerified", true, "isExpired", true)));
    // 400 days before now is past what the policy accepts; this test does not pin the exact limit.
    assertThrows(ExpiredDateException.class,
                 () -> policy.shouldUpdate(item(null, "isVerified", true, "getBuildDate", new Date(now.getTime() - 400 * DAY))));
    // an expired trial is refused by an error type that cannot load its blanked message
    assertThrows(LinkageError.class, () -> policy.shouldUpdate(new TrialLicense(new Date(now.getTime() - 40 * DAY), 1, "trial", 30)));
  }

  @Test
  void trialExpiresAfterItsDaysOrWhenTheClockIsSetBackMoreThanADay() {
    Date start = new Date(1_000_000_000_000L);
    TrialLicense trial = new TrialLicense(start, 1, "trial", 30);
    // The expiration is start plus the trial's days: 30 × 86,400,000 ms = 2,592,000,000 ms after
    // start.
    assertEquals(new Date(start.getTime() + 30 * DAY), trial.getExpirationDate());
    // The expiration instant itself is still valid; the next line shows that one millisecond later
    // is expired.
    assertFalse(trial.isExpired(new Date(start.getTime() + 30 * DAY)));
    assertTrue(trial.isExpired(new Date(start.getTime() + 30 * DAY + 1)));
    // A clock set back exactly one day before start is tolerated; the next line shows that one
    // millisecond further counts as expired.
    assertFalse(trial.isExpired(new Date(start.getTime() - DAY)));
    assertTrue(trial.isExpired(new Date(start.getTime() - DAY - 1)));
  }
}
