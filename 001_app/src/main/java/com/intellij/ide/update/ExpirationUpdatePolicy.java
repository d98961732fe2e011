package com.intellij.ide.update;

import com.intellij.dates.cache.ExtendedContext;
import com.intellij.dates.cache.Item;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ExpirationUpdatePolicy extends AbstractUpdatePolicy {
  @NotNull
  private final Date expirationDate;

  static final long ONE_YEAR_MILLIS = 365 * (1000L * 60 * 60 * 24);

  public ExpirationUpdatePolicy(@NotNull final Date expirationDate) {
    this.expirationDate = expirationDate;
  }

  @Override
  protected void processRequest(final Item item) throws UpdateError {
    int debug = ActivationState.debugFlag;
    if (debug == 0 && item instanceof ExtendedContext) {
      ExtendedContext context = (ExtendedContext) item;
      validateDate(context.getExpirationDate());
      return;
    }
    extendExpiration(item);
  }

  private void extendExpiration(@NotNull final Item item) throws UpdateError {
    final Date buildDate = item.getBuildDate();
    final Date listExpirationDate = new Date(buildDate.getTime() + ONE_YEAR_MILLIS);
    validateDate(listExpirationDate);
  }

  private void validateDate(@NotNull final Date listExpirationDate) throws UpdateError {
    final Date current = ActivationState.debugFlag != 0 ? listExpirationDate : expirationDate;
    if (current.getTime() > listExpirationDate.getTime()) {
      throw new ExpiredDateException(listExpirationDate);
    }
  }

  public static boolean updateEnabled;

  private static final String[] messages;

  static {
    messages = new String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
    };
  }

  // Strings are stored XOR-masked with a five-character key.
  private static String decode(String encoded) {
    char[] ac = encoded.toCharArray();
    for (int j = 0; j < ac.length; j++) {
      char c1;
      switch (j % 5) {
        default:
          c1 = '[';
          break;
        case 0:
          c1 = 'V';
          break;
        case 1:
          c1 = 'S';
          break;
        case 2:
          c1 = 'e';
          break;
        case 3:
          c1 = 'R';
          break;
      }
      ac[j] = (char) (ac[j] ^ c1);
    }
    return (new String(ac)).intern();
  }
}
