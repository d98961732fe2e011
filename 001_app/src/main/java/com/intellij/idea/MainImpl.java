/*
 * Starts the application and registers licensing support, making almost every call through
 * reflection. A static initializer decodes three tag strings and three lookup strings. start hands
 * an AppStarter to a method resolved by reflection. That starter gets a facade and passes it an
 * UpdateAction, whose proceed method runs consent checks, builds IdeaUltimateApplication and
 * schedules its launch on the Swing event thread. launchIdea compares the product code with the
 * decoded values, registers the first licensing variant whose condition holds, and installs a
 * LicenseFacade. Each class keeps its own static cache that turns numeric tokens into strings,
 * classes and methods, and the shared counter callDepth decides which branches run.
 */
package com.intellij.idea;

import common.state.PlaceholderNode;

import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.licensing.LicenseFacade;
import com.intellij.ide.appcode.AppCodeLicensing;
import com.intellij.ide.licensing.bundle.BundleLicensing;
import com.intellij.ide.licensing.check.LicenseCheck;
import com.intellij.ide.clion.CLionLicensing;
import com.intellij.ide.licensing.edition.EditionLicensing;
import com.intellij.ide.licensing.fallback.FallbackLicensing;
import com.intellij.ide.offline.OfflineHeadlessLicense;
import com.intellij.ide.offline.ProxyLicense;
import com.intellij.ide.licensing.product.ProductLicensing;
import com.intellij.ide.licensing.standard.StandardLicense;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.ui.LicensingFacade;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

public class MainImpl {
  /**
   * Filled by the first decoding pass of the static initializer, the one run with step 2.
   */
  private static final String productFlavorTag;
  /**
   * Filled by the second decoding pass, run with step 3.
   */
  private static final String productFamilyTag;
  /**
   * Filled by the third decoding pass, run with step 4.
   */
  private static final String productCodeTag;
  /**
   * Shared branch selector read by the anonymous classes in start, by launchIdea and by
   * hasFlavorMarker. It starts at the int default 0, and while it is 0 the guarded checks run.
   * AppStarter.start raises it only when PlaceholderNode.launchCount is non-zero.
   */
  public static int callDepth;
  /**
   * Three decoded strings. Index 0 is searched for by hasFlavorMarker, index 1 is the product code
   * that selects ProxyLicense, and index 2 is the code that selects OfflineHeadlessLicense in
   * launchIdea.
   */
  private static final String[] decodedValues;
  /**
   * Per-class lookup table indexed by the top 16 bits of a token. A slot starts as text or a
   * preset Class, and is replaced in place by the decoded String and then by the loaded Class or
   * Method.
   */
  private static Object[] resolvedCache;
  /**
   * Marks slots that need no more decoding, so decodeString returns their index without XORing
   * them a second time.
   */
  private static boolean[] resolvedFlags;

  // Decodes the string constants of this class
  static {
    // Must run first, because decodeString synchronizes on resolvedCache, which stays null until
    // this call.
    initCache();
    // values receives its three strings from the last three passes, in the order index 0, 1, 2.
    // The first three passes write to the local tag variables instead.
    String[] values = new String[3];
    String[] target = values;
    int slot = 0;
    String encoded = "";
    // step selects where the next decoded string goes. The passes run in the order 2, 3, 4, -1, 0,
    // 1, and the pass with step 1 leaves the outer loop.
    int step = 2;
    String flavorTag = null;
    String familyTag = null;
    String codeTag = null;
    decodeAll:
    while (true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] buffer = chars;
      int phase;
      // Strings of length 0 or 1 start directly in the XOR phase. Longer ones first go through the
      // end check in phase 1, which sends them back to phase 0 while characters remain.
      if (length <= 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] work = buffer;
          int index = pos;
          // Each visit to phase 0 XORs exactly one character: end equals the buffer length, so for
          // any non-empty buffer the break fires after the first character.
          while (true) {
            char ch = work[index];
            int key;
            // The key cycles with the position. Position 0 uses 44 and position 1 uses 120;
            // position 7, for example, uses the key for 7 % 5 = 2, which is 3.
            switch (pos % 5) {
              case 0: key = 44; break;
              case 1: key = 120; break;
              case 2: key = 3; break;
              case 3: key = 22; break;
              default: key = 41; break;
            }
            work[index] = (char) (ch ^ key);
            pos++;
            if (end != 0) {
              break;
            }
            work = buffer;
            index = end;
          }
          phase = 1;
          continue;
        }
        // Once pos reaches end, every character has been XORed exactly once. The buffer is then
        // interned, and the step switch stores it and sets up the next pass.
        if (end <= pos) {
          String decoded = new String(buffer).intern();
          switch (currentStep) {
            // Step 0 fills values[1] and sets up the final pass, which writes slot 2.
            case 0:
              target[slot] = decoded;
              target = values;
              slot = 2;
              encoded = "";
              step = 1;
              continue decodeAll;
            // Step 1 is the last pass. It fills values[2] and leaves decodeAll, so the assignments
            // to the static finals below run only after all six strings are set.
            case 1:
              target[slot] = decoded;
              break decodeAll;
            // Steps 2 to 4 fill the three tag locals in turn. Step 4 then hands over to step -1,
            // which takes the default branch.
            case 2:
              flavorTag = decoded;
              encoded = "";
              step = 3;
              continue decodeAll;
            case 3:
              familyTag = decoded;
              encoded = "";
              step = 4;
              continue decodeAll;
            case 4:
              codeTag = decoded;
              encoded = "";
              step = -1;
              continue decodeAll;
            // Reached with step -1, this branch writes values[0] while slot is still 0, then moves
            // slot to 1 for step 0.
            default:
              target[slot] = decoded;
              target = values;
              slot = 1;
              encoded = "";
              step = 0;
              continue decodeAll;
          }
        }
        // Characters remain, so control returns to phase 0 for the next one.
        phase = 0;
      }
    }
    // The static finals are assigned once, after the loop, from the locals.
    decodedValues = values;
    productFlavorTag = flavorTag;
    productFamilyTag = familyTag;
    productCodeTag = codeTag;
  }

  /**
   * No instances are created; every entry point of the class is static.
   */
  private MainImpl() {
  }

  /**
   * Wraps args and a new AppStarter in a two-element array and passes it to a static method
   * resolved from a token. InvocationTargetException is unwrapped, so the caller sees the target's
   * own exception, rethrown unchecked by sneakyThrow.
   */
  protected static void start(String[] args) {
    try {
      // The anonymous AppStarter carries its own cache and its own copies of the helpers, because
      // each class decodes tokens with its own shift table and slot count.
      Object[] starterArgs = packArgs(args, new StartupUtil.AppStarter() {
        private static Object[] resolvedCache;
        private static boolean[] resolvedFlags;

        static {
          // Fills this class's 9-slot cache before any token is resolved.
          initCache();
        }

        // Runs the startup sequence. It makes a static call with the original args, then calls a
        // static no-arg factory whose result becomes facade, then calls a method on facade with an
        // UpdateAction. newConfigFolder is captured here and read later by proceed.
        @Override
        public void start(boolean newConfigFolder) {
          try {
            // The counter is copied once into a local; the increment at the end writes the new
            // value back to the shared field.
            int callDepth = MainImpl.callDepth;
            Object[] initArgs = packArg(args);
            Method proxyInit = resolveMethod(1855206888933622L);
            try {
              proxyInit.invoke(null, initArgs);
            } catch (InvocationTargetException varCall) {
              // getTargetException yields the exception the invoked method threw, so the original
              // failure propagates instead of the reflection wrapper.
              throw(varCall.getTargetException());
            }
            Object[] licenseArgs = emptyArgs();
            Method licenseFactory = resolveMethod(2016409882909558L);
            Object facade;
            try {
              facade = licenseFactory.invoke(null, licenseArgs);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            // The callback passed to the method invoked on facade below. It captures args and
            // newConfigFolder from the enclosing start call.
            Object[] actionArgs = packArg(new LicenseContext.UpdateAction() {
              private static Object[] resolvedCache;
              private static boolean[] resolvedFlags;

              static {
                // Fills this class's 15-slot cache.
                initCache();
              }

              // Makes a static call, reads a boolean into confirmed, and runs the consent steps
              // while callDepth is 0. It then builds IdeaUltimateApplication from args and queues
              // its start on the Swing event thread.
              @Override
              public void proceed() {
                try {
                  int callDepth = MainImpl.callDepth;
                  Object[] varArgs = emptyArgs();
                  Method varMethod = resolveMethod(2771865071857673L);
                  try {
                    varMethod.invoke(null, varArgs);
                  } catch (InvocationTargetException varCall) {
                    throw(varCall.getTargetException());
                  }
                  Object[] varArgs0 = emptyArgs();
                  Method varMethod0 = resolveMethod(4036128049047901L);
                  boolean confirmed;
                  try {
                    confirmed = (Boolean) varMethod0.invoke(null, varArgs0);
                  } catch (InvocationTargetException varCall) {
                    throw(varCall.getTargetException());
                  }
                  // With callDepth 0, a false first answer triggers an extra static call.
                  // confirmed is then replaced by newConfigFolder, so the next block depends on
                  // the starter's flag.
                  if (callDepth == 0) {
                    if (!confirmed) {
                      Object[] varArgs1 = emptyArgs();
                      Method varMethod1 = resolveMethod(3396273512891758L);
                      try {
                        varMethod1.invoke(null, varArgs1);
                      } catch (InvocationTargetException varCall) {
                        throw(varCall.getTargetException());
                      }
                    }
                    confirmed = newConfigFolder;
                  }
                  // Example with callDepth 0: if newConfigFolder is false, the block is left at
                  // once. If it is true, a second boolean query decides, and a false answer there
                  // triggers the static call below.
                  consentCheck:
                  {
                    if (callDepth == 0) {
                      if (!confirmed) {
                        break consentCheck;
                      }
                      Object[] varArgs1 = emptyArgs();
                      Method varMethod1 = resolveMethod(3130416892383582L);
                      try {
                        confirmed = (Boolean) varMethod1.invoke(null, varArgs1);
                      } catch (InvocationTargetException varCall) {
                        throw(varCall.getTargetException());
                      }
                    }
                    // This is also reached when callDepth is non-zero; in that case confirmed
                    // still holds the first query's answer.
                    if (!confirmed) {
                      Object[] varArgs1 = emptyArgs();
                      Method varMethod1 = resolveMethod(3673525895049311L);
                      try {
                        varMethod1.invoke(null, varArgs1);
                      } catch (InvocationTargetException varCall) {
                        throw(varCall.getTargetException());
                      }
                    }
                  }
                  // The application object is built on the current thread; only the follow-up
                  // calls run later on the event thread.
                  IdeaUltimateApplication app = new IdeaUltimateApplication(args);
                  // The task reuses the token of proceed's first static call, then invokes an
                  // instance method on app. Any failure is rethrown unchecked from inside the
                  // event-queue task.
                  SwingUtilities.invokeLater(() -> {
                    try {
                      Object[] varArgs3 = emptyArgs();
                      Method varMethod3 = resolveMethod(2771865071857673L);
                      try {
                        varMethod3.invoke(null, varArgs3);
                      } catch (InvocationTargetException varCall) {
                        throw(varCall.getTargetException());
                      }
                      Object[] varArgs4 = emptyArgs();
                      Method varMethod4 = resolveMethod(2983878879504924L);
                      try {
                        varMethod4.invoke(app, varArgs4);
                        return;
                      } catch (InvocationTargetException varCall) {
                        throw(varCall.getTargetException());
                      }
                    } catch (Throwable t) {
                      throw sneakyThrow(t);
                    }
                  });
                  // The shared launch counter is raised only when callDepth is non-zero.
                  // AppStarter.start reads that counter afterwards to decide whether to raise
                  // callDepth.
                  if (callDepth != 0) {
                    int launchCount = PlaceholderNode.launchCount;
                    ++launchCount;
                    PlaceholderNode.launchCount = launchCount;
                  }
                } catch (Throwable t) {
                  throw sneakyThrow(t);
                }
              }

              // Ends the process with exit status 7.
              @Override
              public void cancel() {
                System.exit(7);
              }

              // Reports that cancelling shuts down, which matches the exit in cancel.
              @Override
              public boolean cancelMeansShutdown() {
                return true;
              }

              // Returns the cache slot for a token, decoding the slot's text on first use. The
              // slot is tokenHash >>> 48, and the low 6 bits pick a shift from this class's table.
              // Six 7-bit fields, read at bit offsets 41, 34, 27, 20, 13 and 6, each minus the
              // shift and wrapped into 0..127, form the XOR key. The key is applied to the
              // characters cyclically.
              private static int decodeString(long tokenHash) {
                synchronized (resolvedCache) {
                  try {
                    // An index past the slot count set by initCache throws inside the try, and the
                    // caller sees IllegalMonitorStateException.
                    int varIndex = (int) (tokenHash >>> 48);
                    Object varResult = resolvedCache[varIndex];
                    // Preset slots and slots already decoded return unchanged, so repeated calls
                    // never XOR a string twice.
                    if (resolvedFlags[varIndex]) {
                      return varIndex;
                    }
                    int varShift = 0;
                    switch ((int) (tokenHash & 0x3fL)) {
                      case 0: varShift = 52; break;
                      case 1: varShift = 31; break;
                      case 2: varShift = 13; break;
                      case 3: varShift = 5; break;
                      case 4: varShift = 29; break;
                      case 5: varShift = 38; break;
                      case 6: varShift = 16; break;
                      case 7: varShift = 24; break;
                      case 8: varShift = 60; break;
                      case 9: varShift = 39; break;
                      case 10: varShift = 12; break;
                      case 11: varShift = 37; break;
                      case 12: varShift = 9; break;
                      case 13: varShift = 8; break;
                      case 14: varShift = 54; break;
                      case 15: varShift = 26; break;
                      case 16: varShift = 47; break;
                      case 17: varShift = 11; break;
                      case 18: varShift = 43; break;
                      case 19: varShift = 6; break;
                      case 20: varShift = 33; break;
                      case 21: varShift = 58; break;
                      case 22: varShift = 35; break;
                      case 23: varShift = 3; break;
                      case 24: varShift = 45; break;
                      case 25: varShift = 34; break;
                      case 26: varShift = 63; break;
                      case 27: varShift = 50; break;
                      case 28: varShift = 57; break;
                      case 29: varShift = 28; break;
                      case 30: varShift = 25; break;
                      case 31: varShift = 7; break;
                      case 32: varShift = 22; break;
                      case 33: varShift = 51; break;
                      case 34: varShift = 15; break;
                      case 35: varShift = 42; break;
                      case 36: varShift = 18; break;
                      case 37: varShift = 0; break;
                      case 38: varShift = 1; break;
                      case 39: varShift = 59; break;
                      case 40: varShift = 46; break;
                      case 41: varShift = 36; break;
                      case 42: varShift = 2; break;
                      case 43: varShift = 20; break;
                      case 44: varShift = 49; break;
                      case 45: varShift = 44; break;
                      case 46: varShift = 14; break;
                      case 47: varShift = 10; break;
                      case 48: varShift = 4; break;
                      case 49: varShift = 48; break;
                      case 50: varShift = 40; break;
                      case 51: varShift = 41; break;
                      case 52: varShift = 56; break;
                      case 53: varShift = 53; break;
                      case 54: varShift = 19; break;
                      case 55: varShift = 62; break;
                      case 56: varShift = 55; break;
                      case 57: varShift = 21; break;
                      case 58: varShift = 27; break;
                      case 59: varShift = 30; break;
                      case 60: varShift = 61; break;
                      case 61: varShift = 32; break;
                      case 62: varShift = 17; break;
                      case 63: varShift = 23; break;
                      default: break;
                    }
                    int[] varKey = new int[6];
                    for (int varI = 0; varI < varKey.length; varI++) {
                      int varShift1 = (varKey.length - varI) * 7 - 1;
                      // Example: with shift 5, a field of 3 gives -2, which wraps to 126, while a
                      // field of 40 gives 35.
                      int varB = (int) (((tokenHash & (0x7FL << varShift1)) >>> varShift1) - varShift);
                      if (varB < 0) {
                        varB += 128;
                      }
                      varKey[varI] = varB;
                    }
                    char[] varString = ((String) varResult).toCharArray();
                    // a zero key byte restarts the pass from the first character
                    varDecode:
                    while (true) {
                      for (int varI = 0; varI < varString.length; varI++) {
                        int varShift1 = varKey[varI % varKey.length];
                        if (varShift1 == 0) {
                          continue varDecode;
                        }
                        varString[varI] ^= varShift1;
                      }
                      // Interning the result and setting the flag make the decode happen once per
                      // slot.
                      resolvedCache[varIndex] = new String(varString).intern();
                      resolvedFlags[varIndex] = true;
                      return varIndex;
                    }
                  } catch (Throwable e) {
                    // Any failure here, such as a non-String slot or a bad index, is reported as
                    // an IllegalMonitorStateException with no message.
                    throw new IllegalMonitorStateException();
                  }
                }
              }

              // Slots 1 and 4 hold void.class and boolean.class with their flags set, so these
              // return and parameter types resolve without decoding. Every other slot is decoded
              // on first use.
              private static void initCache() {
                resolvedFlags = new boolean[15];
                Object[] varCache = new Object[15];
                resolvedCache = varCache;
                varCache[0] = "";
                varCache[1] = void.class; resolvedFlags[1] = true;
                varCache[2] = "";
                varCache[3] = "";
                varCache[4] = boolean.class; resolvedFlags[4] = true;
                varCache[5] = "";
                varCache[6] = "";
                varCache[7] = "";
                varCache[8] = "";
                varCache[9] = "";
                varCache[10] = "";
                varCache[11] = "";
                varCache[12] = "";
                varCache[13] = "";
                varCache[14] = "";
              }

              // Turns a token into a Class. The first time, it loads the class with Class.forName
              // and caches the Class in place of the name. A load failure becomes a
              // RuntimeException carrying the original exception's toString.
              private static Class<?> resolveClass(long tokenHash) {
                Class<?> varResult = null;
                int varIndex = decodeString(tokenHash);
                Object varCache = resolvedCache[varIndex];
                try {
                  if (varCache instanceof String) {
                    varResult = Class.forName((String) varCache);
                    resolvedCache[varIndex] = varResult;
                    return varResult;
                  }
                } catch (Exception e) {
                  throw new RuntimeException(e.toString());
                }
                varResult = (Class<?>) varCache;
                return varResult;
              }

              // Returns a fresh zero-length array for invoking no-arg methods.
              private static Object[] emptyArgs() {
                return new Object[0];
              }

              // Finds a method declared directly on clazz, of any access. The name must match, and
              // the return type and each parameter type must be the identical Class objects, with
              // no widening or boxing. Returns null when nothing matches.
              private static Method findDeclaredMethod(Class<?> clazz, String name, Class<?> ret, int paramCount, Class<?>[] params) {
                Method[] declaredMethods = clazz.getDeclaredMethods();
                nextMethod: for (Method m : declaredMethods) {
                  if (!m.getName().equals(name)) {
                    continue nextMethod;
                  }
                  if (m.getReturnType() != ret) {
                    continue nextMethod;
                  }
                  Class<?>[] mp = m.getParameterTypes();
                  if (mp.length != paramCount) {
                    continue nextMethod;
                  }
                  for (int i = 0; i < paramCount; i++) {
                    if (mp[i] != params[i]) {
                      continue nextMethod;
                    }
                  }
                  return m;
                }
                return null;
              }

              // Searches clazz and then each of its superinterfaces depth-first, in declaration
              // order, and returns the first match or null.
              private static Method findInterfaceMethod(Class<?> clazz, String name, Class<?> ret, int paramCount, Class<?>[] params) {
                Method m = findDeclaredMethod(clazz, name, ret, paramCount, params);
                if (m != null) {
                  return m;
                }
                Class<?>[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                  for (int i = 0; i < interfaces.length; i++) {
                    m = findInterfaceMethod(interfaces[i], name, ret, paramCount, params);
                    if (m != null) {
                      return m;
                    }
                  }
                }
                return null;
              }

              // Resolves a token to a Method and caches it. The decoded text is a series of
              // fields, each ended by character 8: a base-36 owner class token, the method name,
              // the parameter type tokens, and last the return type token. The owner and its
              // superclasses are searched first, then the interfaces of each; if nothing matches,
              // a RuntimeException is thrown.
              private static Method resolveMethod(long tokenHash) {
                int varIndex = decodeString(tokenHash);
                Object varCache = resolvedCache[varIndex];
                if (varCache instanceof String) {
                  String varName = (String) varCache;
                  int varIx1 = varName.indexOf(8);
                  Class<?> varOwner = resolveClass(Long.parseLong(varName.substring(0, varIx1), 36));
                  varIx1++;
                  int varIx2 = varName.indexOf(8, varIx1);
                  String varMethodName = varName.substring(varIx1, varIx2);
                  // Counts the separators after the name. With one parameter, the text ends in a
                  // parameter field and a return field, each followed by character 8. The loop
                  // then ends with varParamCount 2, which gives varArity 1.
                  int varParamCount = -1;
                  int varIx3 = varIx2;
                  do {
                    ++varParamCount;
                    varIx3++;
                  } while ((varIx3 = varName.indexOf(8, varIx3)) > -1);
                  int varArity = varParamCount - 1;
                  Class<?>[] varParams = new Class[varArity];
                  Class<?> varReturn = null;
                  int start = varIx2 + 1;
                  // Every field is parsed as a class token, and the last one becomes the return
                  // type. Only the first varArity fields go into varParams.
                  for (int varI = 0; varI < varParamCount; varI++) {
                    int varEnd = varName.indexOf(8, start);
                    varReturn = resolveClass(Long.parseLong(varName.substring(start, varEnd), 36));
                    if (varI < varArity) {
                      varParams[varI] = varReturn;
                    }
                    start = varEnd + 1;
                  }
                  // Walks the superclass chain, so an inherited method is found on the nearest
                  // class that declares it.
                  Class<?> varC = varOwner;
                  while (true) {
                    Method varM = findDeclaredMethod(varC, varMethodName, varReturn, varArity, varParams);
                    if (varM != null) {
                      resolvedCache[varIndex] = varM;
                      return varM;
                    }
                    if (varC.getName().equals("")) {
                      break;
                    }
                    // At the end of the chain, a fixed class token is resolved, which loads and
                    // caches that class, and the walk stops.
                    if ((varC = varC.getSuperclass()) == null) {
                      resolveClass(2517461289506725L);
                      break;
                    }
                  }
                  // Second pass, over the interfaces of the owner and of each superclass. When the
                  // superclass chain runs out, the class from the fixed token takes its place.
                  Class<?> varIfaceOwner = varOwner;
                  while (true) {
                    Class<?>[] varIfaces;
                    if ((varIfaces = varIfaceOwner.getInterfaces()) != null) {
                      for (int varI = 0; varI < varIfaces.length; varI++) {
                        Method varM = findInterfaceMethod(varIfaces[varI], varMethodName, varReturn, varArity, varParams);
                        if (varM != null) {
                          resolvedCache[varIndex] = varM;
                          return varM;
                        }
                      }
                    }
                    if (varIfaceOwner.getName().equals("")) {
                      break;
                    }
                    if ((varIfaceOwner = varIfaceOwner.getSuperclass()) == null) {
                      varIfaceOwner = resolveClass(2517461289506725L);
                    }
                  }
                  // No match was found anywhere, so the message lists the owner, return type,
                  // method name and parameter type names.
                  StringBuffer varMessage = new StringBuffer();
                  varMessage.append("").append(varOwner.getName()).append(' ').append(varReturn.getName()).append(' ').append(varMethodName).append('(');
                  int varI = 0;
                  while (varI < varArity) {
                    varMessage.append(varParams[varI].getName());
                    if (++varI < varArity) {
                      varMessage.append("");
                    }
                  }
                  varMessage.append(')');
                  throw new RuntimeException(varMessage.toString());
                }
                return (Method) varCache;
              }

              // Rethrows any Throwable without declaring it. T is inferred as RuntimeException at
              // the throw sites, and the cast is erased at runtime, so checked exceptions pass
              // through unchanged.
              private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
              }
            });
            // Passes the UpdateAction to a method invoked on facade.
            Method varMethod = resolveMethod(2338385360327718L);
            try {
              varMethod.invoke(facade, actionArgs);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            // A non-zero launch counter, which proceed raises only when callDepth is already
            // non-zero, increases callDepth by one for later code.
            if (PlaceholderNode.launchCount != 0) {
              ++callDepth;
              MainImpl.callDepth = callDepth;
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        }

        // Same decoding as in the UpdateAction, but with this class's own shift table and 9-slot
        // cache, so a token only makes sense in the class that uses it.
        private static int decodeString(long tokenHash) {
          synchronized (resolvedCache) {
            try {
              int varIndex = (int) (tokenHash >>> 48);
              Object varResult = resolvedCache[varIndex];
              if (resolvedFlags[varIndex]) {
                return varIndex;
              }
              int varShift = 0;
              switch ((int) (tokenHash & 0x3fL)) {
                case 0: varShift = 55; break;
                case 1: varShift = 10; break;
                case 2: varShift = 8; break;
                case 3: varShift = 36; break;
                case 4: varShift = 47; break;
                case 5: varShift = 32; break;
                case 6: varShift = 14; break;
                case 7: varShift = 0; break;
                case 8: varShift = 18; break;
                case 9: varShift = 30; break;
                case 10: varShift = 5; break;
                case 11: varShift = 15; break;
                case 12: varShift = 20; break;
                case 13: varShift = 25; break;
                case 14: varShift = 28; break;
                case 15: varShift = 51; break;
                case 16: varShift = 58; break;
                case 17: varShift = 24; break;
                case 18: varShift = 48; break;
                case 19: varShift = 44; break;
                case 20: varShift = 21; break;
                case 21: varShift = 53; break;
                case 22: varShift = 33; break;
                case 23: varShift = 9; break;
                case 24: varShift = 31; break;
                case 25: varShift = 22; break;
                case 26: varShift = 62; break;
                case 27: varShift = 41; break;
                case 28: varShift = 40; break;
                case 29: varShift = 19; break;
                case 30: varShift = 7; break;
                case 31: varShift = 39; break;
                case 32: varShift = 1; break;
                case 33: varShift = 29; break;
                case 34: varShift = 60; break;
                case 35: varShift = 50; break;
                case 36: varShift = 11; break;
                case 37: varShift = 52; break;
                case 38: varShift = 12; break;
                case 39: varShift = 42; break;
                case 40: varShift = 57; break;
                case 41: varShift = 13; break;
                case 42: varShift = 34; break;
                case 43: varShift = 43; break;
                case 44: varShift = 4; break;
                case 45: varShift = 6; break;
                case 46: varShift = 17; break;
                case 47: varShift = 3; break;
                case 48: varShift = 38; break;
                case 49: varShift = 37; break;
                case 50: varShift = 35; break;
                case 51: varShift = 54; break;
                case 52: varShift = 59; break;
                case 53: varShift = 27; break;
                case 54: varShift = 2; break;
                case 55: varShift = 56; break;
                case 56: varShift = 45; break;
                case 57: varShift = 49; break;
                case 58: varShift = 61; break;
                case 59: varShift = 16; break;
                case 60: varShift = 46; break;
                case 61: varShift = 63; break;
                case 62: varShift = 23; break;
                case 63: varShift = 26; break;
                default: break;
              }
              int[] varKey = new int[6];
              for (int varI = 0; varI < varKey.length; varI++) {
                int varShift1 = (varKey.length - varI) * 7 - 1;
                int varB = (int) (((tokenHash & (0x7FL << varShift1)) >>> varShift1) - varShift);
                if (varB < 0) {
                  varB += 128;
                }
                varKey[varI] = varB;
              }
              char[] varString = ((String) varResult).toCharArray();
              // a zero key byte restarts the pass from the first character
              varDecode:
              while (true) {
                for (int varI = 0; varI < varString.length; varI++) {
                  int varShift1 = varKey[varI % varKey.length];
                  if (varShift1 == 0) {
                    continue varDecode;
                  }
                  varString[varI] ^= varShift1;
                }
                resolvedCache[varIndex] = new String(varString).intern();
                resolvedFlags[varIndex] = true;
                return varIndex;
              }
            } catch (Throwable e) {
              throw new IllegalMonitorStateException();
            }
          }
        }

        // Slot 2 holds void.class, preset and flagged; every other slot is decoded on first use.
        private static void initCache() {
          resolvedFlags = new boolean[9];
          Object[] varCache = new Object[9];
          resolvedCache = varCache;
          varCache[0] = "";
          varCache[1] = "";
          varCache[2] = void.class; resolvedFlags[2] = true;
          varCache[3] = "";
          varCache[4] = "";
          varCache[5] = "";
          varCache[6] = "";
          varCache[7] = "";
          varCache[8] = "";
        }

        // Loads a class by its decoded name once and caches it. Load errors become a
        // RuntimeException carrying the cause's text.
        private static Class<?> resolveClass(long tokenHash) {
          Class<?> varResult = null;
          int varIndex = decodeString(tokenHash);
          Object varCache = resolvedCache[varIndex];
          try {
            if (varCache instanceof String) {
              varResult = Class.forName((String) varCache);
              resolvedCache[varIndex] = varResult;
              return varResult;
            }
          } catch (Exception e) {
            throw new RuntimeException(e.toString());
          }
          varResult = (Class<?>) varCache;
          return varResult;
        }

        private static Object[] emptyArgs() {
          return new Object[0];
        }

        // Wraps one value as a single reflective argument. This matters for args: a String[]
        // passed straight to invoke would be spread into separate arguments instead of one array
        // argument.
        private static Object[] packArg(Object varArg1) {
          return new Object[]{varArg1};
        }

        // Exact-signature lookup among the methods declared on one class; returns null if none
        // matches.
        private static Method findDeclaredMethod(Class<?> clazz, String name, Class<?> ret, int paramCount, Class<?>[] params) {
          Method[] declaredMethods = clazz.getDeclaredMethods();
          nextMethod: for (Method m : declaredMethods) {
            if (!m.getName().equals(name)) {
              continue nextMethod;
            }
            if (m.getReturnType() != ret) {
              continue nextMethod;
            }
            Class<?>[] mp = m.getParameterTypes();
            if (mp.length != paramCount) {
              continue nextMethod;
            }
            for (int i = 0; i < paramCount; i++) {
              if (mp[i] != params[i]) {
                continue nextMethod;
              }
            }
            return m;
          }
          return null;
        }

        // Recursive superinterface search, used after the class chain finds nothing.
        private static Method findInterfaceMethod(Class<?> clazz, String name, Class<?> ret, int paramCount, Class<?>[] params) {
          Method m = findDeclaredMethod(clazz, name, ret, paramCount, params);
          if (m != null) {
            return m;
          }
          Class<?>[] interfaces = clazz.getInterfaces();
          if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
              m = findInterfaceMethod(interfaces[i], name, ret, paramCount, params);
              if (m != null) {
                return m;
              }
            }
          }
          return null;
        }

        // Uses the same field layout and search order as the other resolveMethod copies. The fixed
        // fallback class token differs because it is read with this class's table.
        private static Method resolveMethod(long tokenHash) {
          int varIndex = decodeString(tokenHash);
          Object varCache = resolvedCache[varIndex];
          if (varCache instanceof String) {
            String varName = (String) varCache;
            int varIx1 = varName.indexOf(8);
            Class<?> varOwner = resolveClass(Long.parseLong(varName.substring(0, varIx1), 36));
            varIx1++;
            int varIx2 = varName.indexOf(8, varIx1);
            String varMethodName = varName.substring(varIx1, varIx2);
            int varParamCount = -1;
            int varIx3 = varIx2;
            do {
              ++varParamCount;
              varIx3++;
            } while ((varIx3 = varName.indexOf(8, varIx3)) > -1);
            int varArity = varParamCount - 1;
            Class<?>[] varParams = new Class[varArity];
            Class<?> varReturn = null;
            int start = varIx2 + 1;
            for (int varI = 0; varI < varParamCount; varI++) {
              int varEnd = varName.indexOf(8, start);
              varReturn = resolveClass(Long.parseLong(varName.substring(start, varEnd), 36));
              if (varI < varArity) {
                varParams[varI] = varReturn;
              }
              start = varEnd + 1;
            }
            Class<?> varC = varOwner;
            while (true) {
              Method varM = findDeclaredMethod(varC, varMethodName, varReturn, varArity, varParams);
              if (varM != null) {
                resolvedCache[varIndex] = varM;
                return varM;
              }
              if (varC.getName().equals("")) {
                break;
              }
              if ((varC = varC.getSuperclass()) == null) {
                resolveClass(1520843834666142L);
                break;
              }
            }
            Class<?> varIfaceOwner = varOwner;
            while (true) {
              Class<?>[] varIfaces;
              if ((varIfaces = varIfaceOwner.getInterfaces()) != null) {
                for (int varI = 0; varI < varIfaces.length; varI++) {
                  Method varM = findInterfaceMethod(varIfaces[varI], varMethodName, varReturn, varArity, varParams);
                  if (varM != null) {
                    resolvedCache[varIndex] = varM;
                    return varM;
                  }
                }
              }
              if (varIfaceOwner.getName().equals("")) {
                break;
              }
              if ((varIfaceOwner = varIfaceOwner.getSuperclass()) == null) {
                varIfaceOwner = resolveClass(1520843834666142L);
              }
            }
            StringBuffer varMessage = new StringBuffer();
            varMessage.append("").append(varOwner.getName()).append(' ').append(varReturn.getName()).append(' ').append(varMethodName).append('(');
            int varI = 0;
            while (varI < varArity) {
              varMessage.append(varParams[varI].getName());
              if (++varI < varArity) {
                varMessage.append("");
              }
            }
            varMessage.append(')');
            throw new RuntimeException(varMessage.toString());
          }
          return (Method) varCache;
        }

        // Unchecked rethrow used by the catch-all in start.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
          throw (T) t;
        }
      });
      // The starter's target is a static method that takes the args array and the AppStarter.
      Method varMethod = resolveMethod(5002526493684161L);
      try {
        varMethod.invoke(null, starterArgs);
        return;
      } catch (InvocationTargetException varCall) {
        throw(varCall.getTargetException());
      }
    } catch (Throwable t) {
      // Any failure, checked or not, leaves start with no wrapper.
      throw sneakyThrow(t);
    }
  }

  /**
   * Picks and registers one licensing implementation. It reads an ApplicationInfoEx and compares
   * its product code with decodedValues[1]. While callDepth is 0, it then walks a fixed chain:
   * ProxyLicense, LicenseCheck, OfflineHeadlessLicense or StandardLicense, ProductLicensing,
   * EditionLicensing, BundleLicensing, AppCodeLicensing, CLionLicensing, then FallbackLicensing.
   * Each is registered through the same static method once its condition is true. On normal
   * completion, LicensingFacade.ourInstance is replaced.
   */
  private static void launchIdea(String[] args) {
    try {
      // Local copy of the counter, which every guard in the chain below tests.
      int callDepth = MainImpl.callDepth;
      Object[] varArgs = emptyArgs();
      Method varMethod = resolveMethod(6875822368823279L);
      ApplicationInfoEx applicationInfoEx;
      try {
        applicationInfoEx = (ApplicationInfoEx) varMethod.invoke(null, varArgs);
      } catch (InvocationTargetException varCall) {
        throw(varCall.getTargetException());
      }
      ApplicationInfoEx appInfo = applicationInfoEx;
      // Index 1 of the decoded values is the product code that selects ProxyLicense.
      String expectedCode = decodedValues[1];
      Object[] varArgs0 = emptyArgs();
      Method varMethod0 = resolveMethod(7635661178936989L);
      String productCode;
      try {
        productCode = (String) varMethod0.invoke(appInfo, varArgs0);
      } catch (InvocationTargetException varCall) {
        throw(varCall.getTargetException());
      }
      // res holds the current condition. Each stage that does not register overwrites it with the
      // next query's answer.
      boolean res = expectedCode.equals(productCode);
      // registers the first licensing variant whose check succeeds
      registration:
      {
        // Example with callDepth 0: if the product code equals decodedValues[1], ProxyLicense is
        // registered and the block ends. Otherwise, the args-based query decides whether
        // LicenseCheck is registered next.
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs1 = packArg(new ProxyLicense());
            // Every registration uses this one token, so all variants go through the same static
            // registration method.
            Method varMethod1 = resolveMethod(6065652464479358L);
            try {
              varMethod1.invoke(null, varArgs1);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          // args is wrapped as one element, so the query receives the whole array.
          Object[] varArgs2 = packArg(args);
          Method varMethod2 = resolveMethod(5404156387494418L);
          try {
            res = (Boolean) varMethod2.invoke(null, varArgs2);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs1 = packArg(new LicenseCheck());
            Method varMethod1 = resolveMethod(6065652464479358L);
            try {
              varMethod1.invoke(null, varArgs1);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          Object[] varArgs2 = emptyArgs();
          Method varMethod2 = resolveMethod(6543448663057400L);
          try {
            res = (Boolean) varMethod2.invoke(null, varArgs2);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        // Third stage: when the no-arg query answered true, one of two variants is registered, and
        // with callDepth 0 the block ends on either path.
        if (callDepth == 0) {
          if (res) {
            // The product code is fetched again and compared with decodedValues[2]. A match
            // selects OfflineHeadlessLicense; any other code selects StandardLicense.
            String offlineCode = decodedValues[2];
            Object[] varArgs4 = emptyArgs();
            Method varMethod4 = resolveMethod(7635661178936989L);
            String currentCode;
            try {
              currentCode = (String) varMethod4.invoke(appInfo, varArgs4);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (offlineCode.equals(currentCode)) {
              Object[] varArgs2 = packArg(new OfflineHeadlessLicense());
              Method varMethod2 = resolveMethod(6065652464479358L);
              try {
                varMethod2.invoke(null, varArgs2);
              } catch (InvocationTargetException varCall) {
                throw(varCall.getTargetException());
              }
              if (callDepth == 0) {
                break registration;
              }
            }
            Object[] varArgs2 = packArg(new StandardLicense());
            Method varMethod2 = resolveMethod(6065652464479358L);
            try {
              varMethod2.invoke(null, varArgs2);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          // Reached only when the previous query was false; its answer gates ProductLicensing.
          Object[] varArgs1 = emptyArgs();
          Method varMethod1 = resolveMethod(7464673035769285L);
          try {
            res = (Boolean) varMethod1.invoke(null, varArgs1);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        // Each remaining stage has the same shape: register on true, otherwise ask the next static
        // query and pass its answer to the following stage.
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs2 = packArg(new ProductLicensing());
            Method varMethod2 = resolveMethod(6065652464479358L);
            try {
              varMethod2.invoke(null, varArgs2);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          Object[] varArgs2 = emptyArgs();
          Method varMethod2 = resolveMethod(5184237169846605L);
          try {
            res = (Boolean) varMethod2.invoke(null, varArgs2);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs3 = packArg(new EditionLicensing());
            Method varMethod3 = resolveMethod(6065652464479358L);
            try {
              varMethod3.invoke(null, varArgs3);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          Object[] varArgs3 = emptyArgs();
          Method varMethod3 = resolveMethod(6466042548713515L);
          try {
            res = (Boolean) varMethod3.invoke(null, varArgs3);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs4 = packArg(new BundleLicensing());
            Method varMethod4 = resolveMethod(6065652464479358L);
            try {
              varMethod4.invoke(null, varArgs4);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          Object[] varArgs4 = emptyArgs();
          Method varMethod4 = resolveMethod(5727249087729848L);
          try {
            res = (Boolean) varMethod4.invoke(null, varArgs4);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs5 = packArg(new AppCodeLicensing());
            Method varMethod5 = resolveMethod(6065652464479358L);
            try {
              varMethod5.invoke(null, varArgs5);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          Object[] varArgs5 = emptyArgs();
          Method varMethod5 = resolveMethod(7256961266890183L);
          try {
            res = (Boolean) varMethod5.invoke(null, varArgs5);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        if (callDepth == 0) {
          if (res) {
            Object[] varArgs6 = packArg(new CLionLicensing());
            Method varMethod6 = resolveMethod(6065652464479358L);
            try {
              varMethod6.invoke(null, varArgs6);
            } catch (InvocationTargetException varCall) {
              throw(varCall.getTargetException());
            }
            if (callDepth == 0) {
              break registration;
            }
          }
          Object[] varArgs6 = emptyArgs();
          Method varMethod6 = resolveMethod(8111990737754395L);
          try {
            res = (Boolean) varMethod6.invoke(null, varArgs6);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
        // This check is not guarded by callDepth. With callDepth non-zero, all earlier stages are
        // skipped and res is still the first product-code comparison. FallbackLicensing is then
        // registered exactly when that comparison held.
        if (res) {
          Object[] varArgs9 = packArg(new FallbackLicensing());
          Method varMethod9 = resolveMethod(6065652464479358L);
          try {
            varMethod9.invoke(null, varArgs9);
          } catch (InvocationTargetException varCall) {
            throw(varCall.getTargetException());
          }
        }
      }
      // Runs whether or not any variant was registered, as long as no call above threw.
      LicensingFacade.ourInstance = new LicenseFacade();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Tells whether a string read from info contains decodedValues[0]. With callDepth 0, a null
   * string gives false; otherwise the contains call runs on the string directly.
   */
  private static boolean hasFlavorMarker(ApplicationInfoEx info) {
    try {
      int callDepth = MainImpl.callDepth;
      Object[] varArgs = emptyArgs();
      Method varMethod = resolveMethod(4704355693260937L);
      String snInf;
      try {
        snInf = (String) varMethod.invoke(info, varArgs);
      } catch (InvocationTargetException varCall) {
        throw(varCall.getTargetException());
      }
      String snInf1 = snInf;
      String snInfo = snInf1;
      if (callDepth == 0) {
        if (snInfo == null) {
          return false;
        }
        snInfo = snInf1;
      }
      boolean res = snInfo.contains(decodedValues[0]);
      // Every path returns the contains result; the extra branches do not change it.
      if (callDepth != 0) return res;
      if (res) {
        return true;
      }
      res = false;
      return res;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * The main class's copy of the slot decoder, with a 29-slot cache and its own shift table. Like
   * the other copies, it holds the cache's lock while it checks and decodes a slot.
   */
  private static int decodeString(long tokenHash) {
    synchronized (MainImpl.resolvedCache) {
      try {
        int varIndex = (int) (tokenHash >>> 48);
        Object varResult = MainImpl.resolvedCache[varIndex];
        if (resolvedFlags[varIndex]) {
          return varIndex;
        }
        int varShift = 0;
        switch ((int) (tokenHash & 0x3fL)) {
          case 0: varShift = 25; break;
          case 1: varShift = 35; break;
          case 2: varShift = 8; break;
          case 3: varShift = 55; break;
          case 4: varShift = 2; break;
          case 5: varShift = 31; break;
          case 6: varShift = 43; break;
          case 7: varShift = 60; break;
          case 8: varShift = 47; break;
          case 9: varShift = 23; break;
          case 10: varShift = 53; break;
          case 11: varShift = 56; break;
          case 12: varShift = 27; break;
          case 13: varShift = 61; break;
          case 14: varShift = 41; break;
          case 15: varShift = 37; break;
          case 16: varShift = 54; break;
          case 17: varShift = 14; break;
          case 18: varShift = 52; break;
          case 19: varShift = 19; break;
          case 20: varShift = 58; break;
          case 21: varShift = 24; break;
          case 22: varShift = 40; break;
          case 23: varShift = 3; break;
          case 24: varShift = 13; break;
          case 25: varShift = 44; break;
          case 26: varShift = 5; break;
          case 27: varShift = 49; break;
          case 28: varShift = 10; break;
          case 29: varShift = 6; break;
          case 30: varShift = 51; break;
          case 31: varShift = 9; break;
          case 32: varShift = 62; break;
          case 33: varShift = 18; break;
          case 34: varShift = 45; break;
          case 35: varShift = 28; break;
          case 36: varShift = 17; break;
          case 37: varShift = 42; break;
          case 38: varShift = 46; break;
          case 39: varShift = 57; break;
          case 40: varShift = 21; break;
          case 41: varShift = 26; break;
          case 42: varShift = 4; break;
          case 43: varShift = 7; break;
          case 44: varShift = 34; break;
          case 45: varShift = 48; break;
          case 46: varShift = 63; break;
          case 47: varShift = 22; break;
          case 48: varShift = 32; break;
          case 49: varShift = 12; break;
          case 50: varShift = 59; break;
          case 51: varShift = 0; break;
          case 52: varShift = 16; break;
          case 53: varShift = 1; break;
          case 54: varShift = 11; break;
          case 55: varShift = 29; break;
          case 56: varShift = 50; break;
          case 57: varShift = 15; break;
          case 58: varShift = 38; break;
          case 59: varShift = 30; break;
          case 60: varShift = 20; break;
          case 61: varShift = 33; break;
          case 62: varShift = 39; break;
          case 63: varShift = 36; break;
          default: break;
        }
        int[] varKey = new int[6];
        for (int varI = 0; varI < varKey.length; varI++) {
          int varShift1 = (varKey.length - varI) * 7 - 1;
          int varB = (int) (((tokenHash & (0x7FL << varShift1)) >>> varShift1) - varShift);
          if (varB < 0) {
            varB += 128;
          }
          varKey[varI] = varB;
        }
        char[] varString = ((String) varResult).toCharArray();
        // a zero key byte restarts the pass from the first character
        varDecode:
        while (true) {
          for (int varI = 0; varI < varString.length; varI++) {
            int varShift1 = varKey[varI % varKey.length];
            if (varShift1 == 0) {
              continue varDecode;
            }
            varString[varI] ^= varShift1;
          }
          MainImpl.resolvedCache[varIndex] = new String(varString).intern();
          resolvedFlags[varIndex] = true;
          return varIndex;
        }
      } catch (Throwable e) {
        throw new IllegalMonitorStateException();
      }
    }
  }

  /**
   * Slots 2 and 9 are preset to void.class and boolean.class with their flags set; every other
   * slot is decoded on first use. Must run before any token is resolved.
   */
  private static void initCache() {
    resolvedFlags = new boolean[29];
    Object[] varCache = new Object[29];
    resolvedCache = varCache;
    varCache[0] = "";
    varCache[1] = "";
    varCache[2] = void.class; resolvedFlags[2] = true;
    varCache[3] = "";
    varCache[4] = "";
    varCache[5] = "";
    varCache[6] = "";
    varCache[7] = "";
    varCache[8] = "";
    varCache[9] = boolean.class; resolvedFlags[9] = true;
    varCache[10] = "";
    varCache[11] = "";
    varCache[12] = "";
    varCache[13] = "";
    varCache[14] = "";
    varCache[15] = "";
    varCache[16] = "";
    varCache[17] = "";
    varCache[18] = "";
    varCache[19] = "";
    varCache[20] = "";
    varCache[21] = "";
    varCache[22] = "";
    varCache[23] = "";
    varCache[24] = "";
    varCache[25] = "";
    varCache[26] = "";
    varCache[27] = "";
    varCache[28] = "";
  }

  /**
   * Same as the inner copies: Class.forName on first use, then the cached Class on every later
   * call.
   */
  private static Class<?> resolveClass(long tokenHash) {
    Class<?> varResult = null;
    int varIndex = decodeString(tokenHash);
    Object varCache = resolvedCache[varIndex];
    try {
      if (varCache instanceof String) {
        varResult = Class.forName((String) varCache);
        resolvedCache[varIndex] = varResult;
        return varResult;
      }
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
    varResult = (Class<?>) varCache;
    return varResult;
  }

  /**
   * New empty argument array for each no-arg reflective call.
   */
  private static Object[] emptyArgs() {
    return new Object[0];
  }

  /**
   * Builds the two-argument array for the starter call in start.
   */
  private static Object[] packArgs(Object varArg1, Object varArg2) {
    return new Object[]{varArg1, varArg2};
  }

  /**
   * Single-argument wrapper, used for String[] and license objects so that invoke receives exactly
   * one argument.
   */
  private static Object[] packArg(Object varArg1) {
    return new Object[]{varArg1};
  }

  /**
   * Exact match on name, return type, parameter count and each parameter Class, among the methods
   * declared on clazz itself.
   */
  private static Method findDeclaredMethod(Class<?> clazz, String name, Class<?> ret, int paramCount, Class<?>[] params) {
    Method[] declaredMethods = clazz.getDeclaredMethods();
    nextMethod: for (Method m : declaredMethods) {
      if (!m.getName().equals(name)) {
        continue nextMethod;
      }
      if (m.getReturnType() != ret) {
        continue nextMethod;
      }
      Class<?>[] mp = m.getParameterTypes();
      if (mp.length != paramCount) {
        continue nextMethod;
      }
      for (int i = 0; i < paramCount; i++) {
        if (mp[i] != params[i]) {
          continue nextMethod;
        }
      }
      return m;
    }
    return null;
  }

  /**
   * Recursive lookup through clazz and its superinterfaces.
   */
  private static Method findInterfaceMethod(Class<?> clazz, String name, Class<?> ret, int paramCount, Class<?>[] params) {
    Method m = findDeclaredMethod(clazz, name, ret, paramCount, params);
    if (m != null) {
      return m;
    }
    Class<?>[] interfaces = clazz.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; i++) {
        m = findInterfaceMethod(interfaces[i], name, ret, paramCount, params);
        if (m != null) {
          return m;
        }
      }
    }
    return null;
  }

  /**
   * Resolves a method token for MainImpl's own calls and caches the Method in its slot. Lookup
   * order is declared methods up the superclass chain, then interfaces along that same chain.
   */
  private static Method resolveMethod(long tokenHash) {
    int varIndex = decodeString(tokenHash);
    Object varCache = resolvedCache[varIndex];
    if (varCache instanceof String) {
      String varName = (String) varCache;
      int varIx1 = varName.indexOf(8);
      Class<?> varOwner = resolveClass(Long.parseLong(varName.substring(0, varIx1), 36));
      varIx1++;
      int varIx2 = varName.indexOf(8, varIx1);
      String varMethodName = varName.substring(varIx1, varIx2);
      int varParamCount = -1;
      int varIx3 = varIx2;
      do {
        ++varParamCount;
        varIx3++;
      } while ((varIx3 = varName.indexOf(8, varIx3)) > -1);
      int varArity = varParamCount - 1;
      Class<?>[] varParams = new Class[varArity];
      Class<?> varReturn = null;
      int start = varIx2 + 1;
      for (int varI = 0; varI < varParamCount; varI++) {
        int varEnd = varName.indexOf(8, start);
        varReturn = resolveClass(Long.parseLong(varName.substring(start, varEnd), 36));
        if (varI < varArity) {
          varParams[varI] = varReturn;
        }
        start = varEnd + 1;
      }
      Class<?> varC = varOwner;
      while (true) {
        Method varM = findDeclaredMethod(varC, varMethodName, varReturn, varArity, varParams);
        if (varM != null) {
          resolvedCache[varIndex] = varM;
          return varM;
        }
        if (varC.getName().equals("")) {
          break;
        }
        // When getSuperclass returns null, a fixed class token is resolved and the class walk
        // stops.
        if ((varC = varC.getSuperclass()) == null) {
          resolveClass(3971711200589644L);
          break;
        }
      }
      Class<?> varIfaceOwner = varOwner;
      while (true) {
        Class<?>[] varIfaces;
        if ((varIfaces = varIfaceOwner.getInterfaces()) != null) {
          for (int varI = 0; varI < varIfaces.length; varI++) {
            Method varM = findInterfaceMethod(varIfaces[varI], varMethodName, varReturn, varArity, varParams);
            if (varM != null) {
              resolvedCache[varIndex] = varM;
              return varM;
            }
          }
        }
        if (varIfaceOwner.getName().equals("")) {
          break;
        }
        // The interface walk continues from the fixed class once the superclass chain ends.
        if ((varIfaceOwner = varIfaceOwner.getSuperclass()) == null) {
          varIfaceOwner = resolveClass(3971711200589644L);
        }
      }
      StringBuffer varMessage = new StringBuffer();
      varMessage.append("").append(varOwner.getName()).append(' ').append(varReturn.getName()).append(' ').append(varMethodName).append('(');
      int varI = 0;
      while (varI < varArity) {
        varMessage.append(varParams[varI].getName());
        if (++varI < varArity) {
          varMessage.append("");
        }
      }
      varMessage.append(')');
      // A signature that cannot be resolved fails with a RuntimeException naming the expected
      // method.
      throw new RuntimeException(varMessage.toString());
    }
    return (Method) varCache;
  }

  /**
   * Static form of the unchecked rethrow, used by start, launchIdea and hasFlavorMarker.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

}
