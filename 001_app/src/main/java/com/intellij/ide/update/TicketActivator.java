/*
 * Manages a floating license ticket on top of AbstractActivator, using FloatingTicketClient to
 * obtain, validate, release and make permanent the ticket for a license code. Most server calls
 * first run checkIntegrity, which reflectively invokes methods resolved from packed ids against
 * each lookup name and aborts with StacklessException when one reports a match. Class and method
 * handles are resolved lazily into a shared static cache: an index is decoded, then turned into a
 * Class or Method and stored back in place. UI and log strings come from decode during class
 * initialization. Ticket state is persisted through the context's DataFile.
 */
package com.intellij.ide.update;

import com.intellij.dates.cache.Item;
import com.intellij.dates.util.BuildDateUtil;
import com.intellij.ide.licensing.Activatable;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.jetbrains.ls.http.ClientBase;
import com.jetbrains.ls.http.FloatingTicketClient;
import com.jetbrains.ls.http.LicenseException;
import com.jetbrains.ls.responses.GetPermanentActivationResponse;
import com.jetbrains.ls.responses.ObtainPermanentTicketResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TicketActivator extends AbstractActivator implements Activatable {

  /**
   * Assigned in the second static block, after messages is built.
   */
  private static final Logger log;

  /**
   * The major release build date converted by BuildDateUtil once at construction; it is sent with
   * every obtain and permanent-obtain request.
   */
  private final int buildDate;
  /**
   * Forwarded to the server with obtain and permanent-obtain requests; the short constructor
   * passes false.
   */
  private final boolean strict;
  /**
   * Read by deactivate and written by saveState.
   */
  private final DataFile store;

  public static boolean enabled;

  public TicketActivator(@NotNull ActivationContext context, UpdateService updateService) {
    // The context gives seconds, and the base class gets milliseconds, so a 30 second timeout
    // becomes 30000.
    this(context, updateService, context.getTimeoutSeconds() * 1000, false);
  }

  public TicketActivator(@NotNull ActivationContext context, UpdateService updateService,
                         int timeout, boolean strict) {
    super(context, timeout, updateService);
    this.strict = strict;
    this.buildDate = BuildDateUtil.toBuildDate(
      ApplicationInfoImpl.getShadowInstance().getMajorReleaseBuildDate().getTime());
    this.store = context.getDataFile();
  }

  @Override
  protected String getProductCode() {
    return ClientBase.getDefaultProductCode();
  }

  @Override
  protected String getServiceName() {
    return messages[27];
  }

  @Override
  protected String getHostName() {
    return messages[36];
  }

  @Override
  protected String getLicenseType() {
    return messages[37];
  }

  @Override
  public void deactivate() {
    // Without a stored entry or a license code, this returns early and the base deactivation never
    // runs.
    BuildRecord ticket = store.readEntry();
    if (ticket == null) {
      return;
    }

    String licenseCode = ticket.getLicenseCode();
    if (licenseCode == null) {
      return;
    }

    // The ticket for this code is released before the base class deactivates.
    release(licenseCode);
    super.deactivate();
  }

  @Override
  public void refresh() {
    // Copies the permanent record's code, ticket id and permanent flag into state, or passes null,
    // null and false when there is no record. It then clears the current ticket.
    BuildRecord ticket = getPermanentRecord();
    String licenseCode = null;
    String userName = null;
    boolean installed = false;
    if (ticket != null) {
      licenseCode = ticket.getLicenseCode();
      // The ticket id is what fills the userName argument of updateState.
      userName = ticket.getTicketId();
      installed = ticket.isPermanent();
    }
    updateState(licenseCode, userName, installed);
    setTicket(null);
  }

  @Override
  protected void restore(BuildRecord ticket) {
    // A failed save is ignored so the base restore still runs.
    try {
      saveState(ticket);
    }
    catch (UpdateException ignored) {
    }
    super.restore(ticket);
  }

  @Override
  public void saveState(Item ticket) throws UpdateException {
    store.save(ticket);
  }

  @Nullable
  public BuildRecord activatePermanently() {
    BuildRecord ticket = getPermanentRecord();
    if (ticket == null) {
      return null;
    }

    String licenseCode = ticket.getLicenseCode();
    String userName = Messages.showInputDialog(
      messages[45], messages[48], Messages.getQuestionIcon());
    // A null from the dialog means the user cancelled.
    if (userName == null) {
      return null;
    }

    try {
      checkIntegrity(licenseCode);
      GetPermanentActivationResponse response = FloatingTicketClient.getPermanentActivation(
        licenseCode, getClientId(), userName);

      // Only ERROR counts as failure here; any other response code continues.
      if (response.getResponseCode() == ResponseCode.ERROR) {
        showError(
          messages[49],
          messages[44] + response.getMessage());
        return null;
      }

      String sponsorName = Messages.showInputDialog(
        messages[56] + userName + messages[50],
        messages[54], Messages.getQuestionIcon());
      if (sponsorName == null) {
        return null;
      }

      // The permanent ticket is requested for getCurrentLicenseCode(), not for the code read from
      // the record above.
      ObtainPermanentTicketResponse resp = obtainPermanentTicket(getCurrentLicenseCode(), userName, sponsorName);
      if (resp == null) {
        return null;
      }
      if (resp.getResponseCode() == ResponseCode.ERROR) {
        showError(messages[46], messages[47] + resp.getMessage());
        return null;
      }

      Messages.showInfoMessage(messages[51], messages[43]);

      // Checks stop before the ticket is replaced. The old ticket's prolongation period carries
      // over to the new permanent ticket, which is then installed and prolonged.
      stopChecking();
      long prolongPeriod = ticket.getProlongationPeriod();
      resetChecks();
      BuildRecord newTicket = createTicket(licenseCode, resp.getTicketId(), prolongPeriod, resp.parseTicketProperties());
      newTicket.setPermanent(true);
      setTicket(newTicket);
      startProlongation(newTicket);
      return newTicket;
    }
    catch (LicenseException e) {
      showError(
        messages[55],
        messages[42] + e.getMessage());
    }
    catch (IOException e) {
      showError(
        messages[52],
        messages[53] + e.getLocalizedMessage());
    }
    return null;
  }

  @NotNull
  @Override
  protected TicketStatus checkTicket(BuildRecord ticket) {
    // There are three outcomes: OK when the server answers OK, and REFUSED for any other code or
    // for a LicenseException, integrity failure included. DISCONNECTED covers any other throwable,
    // after the ticket id, code and exception class are logged.
    String licenseCode = ticket.getLicenseCode();
    try {
      checkIntegrity(licenseCode);
      if (FloatingTicketClient.validateTicket(
        licenseCode, ticket.getTicketId(), getClientId()).getResponseCode() != ResponseCode.OK) {
        return TicketStatus.REFUSED;
      }
      return TicketStatus.OK;
    }
    catch (LicenseException e) {
      return TicketStatus.REFUSED;
    }
    catch (Throwable e) {
      StringBuilder b = new StringBuilder();
      b.append(messages[4])
        .append(ticket.getTicketId())
        .append(messages[9])
        .append(licenseCode)
        .append(messages[12])
        .append(e.getClass().getName());
      String message = e.getMessage();
      // The message is appended only when non-null.
      if (message != null) {
        b.append(messages[5]).append(message);
      }
      log.info(b.toString());
      return TicketStatus.DISCONNECTED;
    }
  }

  @Override
  protected boolean releaseTicket(String licenseCode, String userName) {
    try {
      if (licenseCode == null || userName == null) {
        return false;
      }
      ReleaseTicketResponse releaseResponse = FloatingTicketClient.releaseTicket(
        licenseCode, userName, getClientId());
      return releaseResponse.getResponseCode() == ResponseCode.OK;
    }
    catch (LicenseException e) {
      return false;
    }
    catch (Throwable e) {
      return false;
    }
  }

  /**
   * Pings the server for the code. It returns false on LicenseException or IOException, while
   * other unchecked exceptions propagate.
   */
  boolean isTicketValid(String licenseCode) {
    try {
      checkIntegrity(licenseCode);
      return FloatingTicketClient.ping(licenseCode, getClientId()).getResponseCode() == ResponseCode.OK;
    }
    catch (LicenseException e) {
      return false;
    }
    catch (IOException e) {
      return false;
    }
  }

  @NotNull
  @Override
  protected BuildRecord obtainTicket(String licenseCode)
    throws LicenseRefusedException, LicenseLoadException, LicenseNotFoundException {

    try {
      checkIntegrity(licenseCode);
      ObtainTicketResponse response = FloatingTicketClient.obtainTicket(
        licenseCode, getClientId(), getProductVersion(), buildDate, strict);

      if (response.getResponseCode() != ResponseCode.OK) {
        throw new LicenseRefusedException(response.getMessage());
      }
      return createTicket(
        licenseCode, response.getTicketId(), response.getProlongationPeriod(), response.parseTicketProperties());
    }
    catch (LicenseRefusedException e) {
      // This catch must precede the broader ones below so that a refusal is not rewrapped as a
      // not-found or load failure.
      throw new LicenseRefusedException(e.getMessage());
    }
    catch (LicenseException e) {
      String message = e.getMessage();
      // The message-less constructor is used when the exception carries no message.
      throw message != null ?
            new LicenseNotFoundException(message) :
            new LicenseNotFoundException();
    }
    catch (IOException e) {
      // The second argument is the exception's class name, and the text includes the license code
      // and the cause's message.
      throw new LicenseLoadException(
        messages[25] + licenseCode + messages[26] + e.getMessage(),
        e.getClass().getName());
    }
    catch (Throwable e) {
      throw new LicenseLoadException(
        messages[23] + licenseCode + messages[20] + e.getMessage(),
        e.getClass().getName());
    }
  }

  @Nullable
  protected ObtainPermanentTicketResponse obtainPermanentTicket(String licenseCode, String userName, String sponsor) {
    ObtainPermanentTicketResponse ticketResponse;
    try {
      checkIntegrity(licenseCode);
      ticketResponse = FloatingTicketClient.obtainPermanentTicket(
        licenseCode, getClientId(), getProductVersion(), buildDate, strict, userName, sponsor);
    }
    catch (LicenseException e) {
      showError(
        messages[32], 
        messages[35] + e.getMessage());
      return null;
    }
    catch (Throwable e) {
      showError(
        messages[34], 
        messages[33] + e.getLocalizedMessage());
      return null;
    }
    return ticketResponse;
  }

  /**
   * Releases the permanent record's ticket, then marks the state installed, resets checks and
   * updates the server. If the release fails, it shows an error and changes nothing.
   */
  public void activate() {
    BuildRecord ticket = getPermanentRecord();
    if (ticket == null) {
      return;
    }

    String licenseCode = ticket.getLicenseCode();
    // The ticket id is passed as the userName argument of releaseTicket.
    boolean released = releaseTicket(licenseCode, ticket.getTicketId());
    if (!released) {
      showError(messages[2], messages[1]);
      return;
    }
    updateState(licenseCode, ticket.getTicketId(), true);
    resetChecks();
    updateServer(licenseCode, false);
    Messages.showInfoMessage(messages[3], messages[0]);
  }

  // Runs each lookup entry reflectively against the code and fails when one of them reports a match.
  private static void checkIntegrity(String licenseCode) throws LicenseException {
    // This call sits outside the per-entry try, so anything it throws escapes to the caller.
    ProxyManager.getInstance();
    // Each lookup name goes through three chained reflective calls. A static method takes the name
    // and 2, a method on its result takes the license code, and a no-argument boolean method on
    // that gives the verdict.
    for (String s : lookupNames) {
      try {
        Object connection;
        try {
          connection = resolveMethod(2710574770345975L)
            .invoke(null, makeArgs(s, 2));
        } catch (InvocationTargetException e) {
          // Unwrapping lets a LicenseException thrown inside the target reach the rethrow below
          // instead of being swallowed.
          throw e.getTargetException();
        }

        Object builder;
        try {
          builder = resolveMethod(2389407756658679L)
            .invoke(connection, wrapArg(licenseCode));
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        boolean corrupted;
        try {
          corrupted = (Boolean)resolveMethod(2162594591730802L)
            .invoke(builder, emptyArgs());
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // A true verdict aborts the whole check.
        if (corrupted) {
          throw new StacklessException();
        }
      } catch (LicenseException e) {
        throw e;
      } catch (Throwable ignored) {
      }
    }
  }

  /**
   * Each slot starts as an encoded string, becomes its decoded name, and may later be replaced by
   * the Class or Method it resolves to. Slots 1 and 5 hold primitive classes and are marked ready
   * so they are never decoded.
   */
  private static final boolean[] cacheReady;
  private static final Object[] cache;
  static {
    cacheReady = new boolean[10];
    cache = new Object[10];
    cache[0] = "";

    cache[1] = boolean.class;
    cacheReady[1] = true;

    cache[2] = "";
    cache[3] = "";
    cache[4] = "";
    cache[5] = int.class;
    cacheReady[5] = true;
    cache[6] = "";
    cache[7] = "";
    cache[8] = "";
    cache[9] = "";
  }

  // The upper 16 bits of the id select the cache entry; the rest yield the key that decodes it on first use.
  private static int resolveCacheIndex(long id) {
    // Decoding a slot and setting its ready flag happen together under this lock.
    synchronized(cache) {
      try {
        // The top 16 bits give the slot, and the low 6 bits pick a table value that is subtracted
        // from six 7-bit fields of the id.
        int i = (int)(id >>> 48);
        Object name = cache[i];
        if (!cacheReady[i]) {
          final int cacheMask = (int)((id >> 0) & 0x3F);
          int nameLength = 0;
          // The 6-bit selector covers 0 to 63, and each value has a case.
          switch(cacheMask) {
            case 0: nameLength = 41; break;
            case 1: nameLength = 5; break;
            case 2: nameLength = 16; break;
            case 3: nameLength = 44; break;
            case 4: nameLength = 59; break;
            case 5: nameLength = 1; break;
            case 6: nameLength = 32; break;
            case 7: nameLength = 38; break;
            case 8: nameLength = 25; break;
            case 9: nameLength = 42; break;
            case 10: nameLength = 6; break;
            case 11: nameLength = 8; break;
            case 12: nameLength = 40; break;
            case 13: nameLength = 24; break;
            case 14: nameLength = 29; break;
            case 15: nameLength = 28; break;
            case 16: nameLength = 18; break;
            case 17: nameLength = 48; break;
            case 18: nameLength = 63; break;
            case 19: nameLength = 51; break;
            case 20: nameLength = 15; break;
            case 21: nameLength = 19; break;
            case 22: nameLength = 60; break;
            case 23: nameLength = 61; break;
            case 24: nameLength = 33; break;
            case 25: nameLength = 0; break;
            case 26: nameLength = 14; break;
            case 27: nameLength = 62; break;
            case 28: nameLength = 30; break;
            case 29: nameLength = 22; break;
            case 30: nameLength = 43; break;
            case 31: nameLength = 17; break;
            case 32: nameLength = 52; break;
            case 33: nameLength = 23; break;
            case 34: nameLength = 53; break;
            case 35: nameLength = 12; break;
            case 36: nameLength = 46; break;
            case 37: nameLength = 49; break;
            case 38: nameLength = 55; break;
            case 39: nameLength = 7; break;
            case 40: nameLength = 31; break;
            case 41: nameLength = 13; break;
            case 42: nameLength = 39; break;
            case 43: nameLength = 50; break;
            case 44: nameLength = 36; break;
            case 45: nameLength = 26; break;
            case 46: nameLength = 21; break;
            case 47: nameLength = 2; break;
            case 48: nameLength = 58; break;
            case 49: nameLength = 54; break;
            case 50: nameLength = 11; break;
            case 51: nameLength = 3; break;
            case 52: nameLength = 20; break;
            case 53: nameLength = 45; break;
            case 54: nameLength = 35; break;
            case 55: nameLength = 47; break;
            case 56: nameLength = 9; break;
            case 57: nameLength = 56; break;
            case 58: nameLength = 10; break;
            case 59: nameLength = 4; break;
            case 60: nameLength = 37; break;
            case 61: nameLength = 57; break;
            case 62: nameLength = 34; break;
            case 63: nameLength = 27; break;
          }
          int[] mask = new int[6];
          for (int j = 0; j < mask.length; j++) {
            // The fields sit at shifts 41, 34, 27, 20, 13 and 6.
            int shift = 7 * (6 - j) - 1;
            int off = (int)((id & (0x7FL << shift)) >>> shift);
            off -= nameLength;
            // This wraps the difference into 0 to 127: a field of 5 minus 9 gives -4, which
            // becomes 124.
            if (off < 0) {
              off += 128;
            }
            mask[j] = off;
          }

          char[] s = ((String)name).toCharArray();
          main: while(true) {
            // Characters are XORed with the six mask values in turn, so character 7 uses mask[1].
            for (int j = 0; j < s.length; j++) {
              int off = mask[j % mask.length];
              if (off == 0) {
                continue main;
              }
              s[j] ^= off;
            }
            break;
          }
          // The interned result replaces the encoded text, and the flag stops later calls from
          // decoding it again.
          name = cache[i] = new String(s).intern();
          cacheReady[i] = true;
        }

        return i;
      } catch (Throwable e) {
        // Any failure, such as a slot index past 9, surfaces as IllegalMonitorStateException.
        throw new IllegalMonitorStateException();
      }
    }
  }

  /**
   * Loads the class named in the slot and stores the Class back. Later calls and the preloaded
   * primitive slots skip Class.forName and return the stored object.
   */
  private static Class loadClass(long id) {
    int i = resolveCacheIndex(id);
    Object name = cache[i];
    Class cls = null;
    try {
      if (name instanceof String) {
        cache[i] = cls = Class.forName((String) name);
        return cls;
      }
    } catch (Exception e) {
      // Only the original exception's text is kept.
      throw new RuntimeException(e.toString());
    }
    cls = (Class) name;
    return cls;
  }

  private static Object[] emptyArgs() {
    return new Object[0];
  }

  private static Object[] makeArgs(Object arg1, int arg2) {
    // The int is autoboxed so it can be passed to an int parameter via Method.invoke.
    return new Object[] { arg1, arg2 };
  }

  private static Object[] wrapArg(Object arg) {
    return new Object[] { arg };
  }

  /**
   * Matches only methods declared directly on c. The name, return type, parameter count and each
   * parameter class must all be identical, and the method returns null when nothing matches.
   */
  private static Method findDeclaredMethod(Class c, String name, Class ret, int nArgs, Class[] args) {
    for (Method m : c.getDeclaredMethods()) {
      if (m.getName().equals(name) && m.getReturnType() == ret) {
        Class[] margs = m.getParameterTypes();
        if (margs.length == nArgs) {
          boolean okay = true;
          for (int i = 0; i < nArgs; ++i) {
            if (margs[i] != args[i]) {
              okay = false;
              break;
            }
          }
          if (okay) {
            return m;
          }
        }
      }
    }
    return null;
  }

  /**
   * Checks c's own declared methods first, then searches each superinterface depth first. The
   * first match wins.
   */
  private static Method findMethodInHierarchy(Class c, String name, Class ret, int nArgs, Class[] args) {
    Method found = findDeclaredMethod(c, name, ret, nArgs, args);
    if (found != null) {
      return found;
    }

    Class[] ifcs = c.getInterfaces();
    if (ifcs != null) {
      for (int i = 0; i < ifcs.length; ++i) {
        found = findMethodInHierarchy(ifcs[i], name, ret, nArgs, args);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  // An unresolved entry holds the class id, the method name, the parameter type ids and the return type id,
  // each terminated by '\b'; ids are base 36.
  private static Method resolveMethod(long id) {
    // Once resolved, the slot holds the Method and the parsing branch is skipped.
    int i = resolveCacheIndex(id);
    Object value = cache[i];
    if (value instanceof String) {
      String str = (String) value;
      int p = str.indexOf('\b');
      long ls = Long.parseLong(str.substring(0, p), 36) ;
      Class cls = loadClass(ls);
      p++;
      int p2 = str.indexOf('\b', p);
      String name = str.substring(p, p2);
      // Counts the type ids after the name. With three ids the loop ends at 3, giving two
      // parameters, and the last id is the return type.
      int numParms = -1;
      int p3 = p2;
      do {
        ++numParms;
        ++p3;
      } while ((p3 = str.indexOf('\b', p3)) > -1);

      Class retType = null;
      // The last id goes to retType, not into this array.
      Class[] parmTypes = new Class[numParms - 1];
      p3 = p2 + 1;
      for (int j = 0; j < numParms; ++j) {
        int p4 = str.indexOf('\b', p3);
        long rid = Long.parseLong(str.substring(p3, p4), 36);
        Class parm = loadClass(rid);

        if (j < numParms - 1) {
          parmTypes[j] = parm;
        } else {
          retType = parm;
        }
        p3 = p4 + 1;
      }

      Class cc = cls;
      // The first pass looks for a declared method on cls and then on each superclass in turn.
      while (true) {
        Method m = findDeclaredMethod(cc, name, retType, numParms - 1, parmTypes);
        if (m != null) {
          cache[i] = m;
          return m;
        }
        if (cc.getName().equals("")) {
          break;
        }
        if ((cc = cc.getSuperclass()) == null) {
          loadClass(1773540559124685L);
          break;
        }
      }

      // couldn't find declared method; recursively check interfaces
      cc = cls;
      // The second pass searches the interfaces of cls and of each of its superclasses.
      while (true) {
        Class[] interfaces = cc.getInterfaces();
        if (interfaces != null) {
          for (int k = 0; k < interfaces.length; ++k) {
            Method m = findMethodInHierarchy(interfaces[k], name, retType, numParms - 1, parmTypes);
            if (m!=null) {
              cache[i] = m;
              return m;
            }
          }
        }
        if (cc.getName().equals("")) {
          break;
        }
        if ((cc = cc.getSuperclass()) == null) {
          cc = loadClass(1773540559124685L);
        }
      }

      // If both passes fail, the method throws a RuntimeException naming the class, return type,
      // method name and parameter types.
      StringBuffer b = new StringBuffer();
      b.append("")
        .append(cls.getName())
        .append(' ')
        .append(retType.getName())
        .append(' ')
        .append(name)
        .append('(');
      for (int k = 0; k < numParms - 1; ++k) {
        b.append(parmTypes[k].getName());
        if (k + 1 < numParms - 1) {
          b.append("");
        }
      }
      b.append(')');
      throw new RuntimeException(b.toString());
    }

    return (Method) value;
  }

  /**
   * XORs each character with one of five keys chosen by position modulo 5, so the sixth character
   * reuses the first key. The result is interned.
   */
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 105;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 71;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

  /**
   * Indexed directly by number for dialog titles, dialog text and log lines.
   */
  private static final String[] messages;

  /**
   * Each entry is fed to checkIntegrity as the first argument of its first reflective call.
   */
  private static final String[] lookupNames;

  static {
    // log must be assigned in this block because it is static final, and it comes after messages.
    messages = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""),
    };
    log = Logger.getInstance(decode(""));
    lookupNames = new String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
    };
  }


}
