/*
 * Wraps a parsed license record and answers questions about it: product, licensee and key fields,
 * trial and perpetual flags, a grace period in days, per-product dates, whether a product is
 * active or inside a validity window, and which notice text to show. The constructor parses the
 * license text through the nested LicenseDataReader, whose Gson setup is handed the nested
 * DateAdapter for Date values, and keeps the result in licenseSource. Every later query unwraps
 * that source and reads it through accessor methods that are looked up by reflection from long
 * keys. Each of the three classes has its own static string table, filled once in its static
 * initializer, and its own lazily filled cache in which decodeString turns a key into a slot index
 * and resolveClass and resolveMethod then swap the decoded text for a Class or Method. The date
 * queries are built from findProduct, addDays and the shared isBeforeExpiration, and many branches
 * take a different path when FlowGuard.state is nonzero.
 */
package com.intellij.ide.update;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.intellij.ide.license.FormatException;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.util.text.DateFormatUtil;
import com.jetbrains.ls.codec.ByteSource;
import com.jetbrains.ls.codec.JsonReader;
import com.jetbrains.ls.data.LicenseData;
import com.jetbrains.ls.data.ProductData;
import com.jetbrains.ls.http.HttpSource;
import com.jetbrains.ls.http.Pair2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseChecker2 {
  /**
   * Both name fields are written exactly once, by the first two passes of the static initializer
   * (states 103 and 104), before any table slot is filled.
   */
  private static String keyName;
  private static String altKeyName;
  public static boolean enabled;
  /**
   * Holds the 104 interned fragments used as String.format patterns and arguments for the
   * null-argument messages, as the charset name passed to the reader, and as the pieces glued
   * around dates and the version name in the notice texts. It is assigned only after the last slot
   * is written, so readers never see a half-filled array.
   */
  private static String[] stringTable;
  /**
   * Slot store for the key-based lookups, sized 21 by initTables: each slot starts as encoded
   * text, becomes decoded text after decodeString, and may then be replaced by a Class or Method
   * once resolved. The array object itself is the lock decodeString synchronizes on.
   */
  private static Object[] cache;
  /**
   * Parallel to cache: true means the slot no longer needs decoding, so decodeString only returns
   * its index. Slot 5 starts true because it already holds a Class.
   */
  private static boolean[] cacheFlags;

  static {
    // initTables must run before anything else here because decodeString, resolveClass and
    // resolveMethod all index into cache and cacheFlags and would fail on a null array.
    initTables();
    // One slot per decoded fragment; the state machine below fills slots 0 through 103 in order,
    // and tableAlias always points back at this same array.
    String[] table = new String[104];
    String[] tableAlias = table;
    int slot = 0;
    String chunk = "";
    // Decoding starts in state 103, so the first two decoded chunks go to keyName and altKeyName;
    // state -1 then reaches the default branch, which writes slot 0, and states 0 through 102
    // write slots 1 through 103.
    int nextState = 103;

    decode: while (true) {
      int state = nextState;
      // The chunk is copied into a fresh char array, so the XOR pass below rewrites that copy in
      // place and never touches the string literal.
      char[] chars = chunk.toCharArray();
      int charCount = chars.length;
      int pos = 0;
      int endPos = charCount;
      char[] charsAlias = chars;
      int needsXor;
      // The flag picks which phase the inner loop runs first: 0 runs the XOR pass over the
      // characters, 1 runs the end-of-chunk check that hands the finished text to the state
      // switch.
      if (charCount <= 1) {
        needsXor = 0;
      } else {
        needsXor = 1;
      }

      while (true) {
        boolean check;
        if (needsXor == 0) {
          char[] chars2 = charsAlias;
          int idx = pos;
          while (true) {
            char ch = chars2[idx];
            int mask;
            // The mask repeats every five characters by position: for example position 7 gives 7 %
            // 5 = 2 and so mask 93, and position 10 gives 0 and mask 17. Changing any of these
            // five values changes every decoded fragment, so they must stay paired with the stored
            // chunks.
            switch (pos % 5) {
              case 0:
                mask = 17;
                break;
              case 1:
                mask = 46;
                break;
              case 2:
                mask = 93;
                break;
              case 3:
                mask = 41;
                break;
              default:
                mask = 23;
                break;
            }

            // XOR with the same mask restores the stored character, so each character is
            // transformed exactly once per pass as pos advances by one.
            chars2[idx] = (char)(ch ^ mask);
            pos++;
            check = (endPos = endPos) != 0;
            if (check) {
              break;
            }

            chars2 = charsAlias;
            idx = endPos;
          }

          needsXor = 1;
        } else {
          // Once pos has reached endPos every character has been processed, and the decoded text
          // is built from the rewritten array.
          check = (endPos = endPos) > pos;
          String decoded;
          if (!check) {
            decoded = new String(charsAlias);
            // The state number says where the decoded text goes; after storing it each case resets
            // chunk and sets the next state, then restarts the outer loop to decode the next
            // chunk.
            switch (state) {
              case 0:
                // State k writes slot k + 1 and sets slot to k + 2: for example state 0 writes
                // slot 1 (prepared by the default branch) and state 40 writes slot 41. Every
                // fragment is interned, so equal fragments share one String instance.
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 2;
                chunk = "";
                nextState = 1;
                continue decode;
              case 1:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 3;
                chunk = "";
                nextState = 2;
                continue decode;
              case 2:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 4;
                chunk = "";
                nextState = 3;
                continue decode;
              case 3:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 5;
                chunk = "";
                nextState = 4;
                continue decode;
              case 4:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 6;
                chunk = "";
                nextState = 5;
                continue decode;
              case 5:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 7;
                chunk = "";
                nextState = 6;
                continue decode;
              case 6:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 8;
                chunk = "";
                nextState = 7;
                continue decode;
              case 7:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 9;
                chunk = "";
                nextState = 8;
                continue decode;
              case 8:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 10;
                chunk = "";
                nextState = 9;
                continue decode;
              case 9:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 11;
                chunk = "";
                nextState = 10;
                continue decode;
              case 10:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 12;
                chunk = "";
                nextState = 11;
                continue decode;
              case 11:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 13;
                chunk = "";
                nextState = 12;
                continue decode;
              case 12:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 14;
                chunk = "";
                nextState = 13;
                continue decode;
              case 13:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 15;
                chunk = "";
                nextState = 14;
                continue decode;
              case 14:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 16;
                chunk = "";
                nextState = 15;
                continue decode;
              case 15:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 17;
                chunk = "";
                nextState = 16;
                continue decode;
              case 16:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 18;
                chunk = "";
                nextState = 17;
                continue decode;
              case 17:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 19;
                chunk = "";
                nextState = 18;
                continue decode;
              case 18:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 20;
                chunk = "";
                nextState = 19;
                continue decode;
              case 19:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 21;
                chunk = "";
                nextState = 20;
                continue decode;
              case 20:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 22;
                chunk = "";
                nextState = 21;
                continue decode;
              case 21:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 23;
                chunk = "";
                nextState = 22;
                continue decode;
              case 22:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 24;
                chunk = "";
                nextState = 23;
                continue decode;
              case 23:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 25;
                chunk = "";
                nextState = 24;
                continue decode;
              case 24:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 26;
                chunk = "";
                nextState = 25;
                continue decode;
              case 25:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 27;
                chunk = "";
                nextState = 26;
                continue decode;
              case 26:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 28;
                chunk = "";
                nextState = 27;
                continue decode;
              case 27:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 29;
                chunk = "";
                nextState = 28;
                continue decode;
              case 28:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 30;
                chunk = "";
                nextState = 29;
                continue decode;
              case 29:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 31;
                chunk = "";
                nextState = 30;
                continue decode;
              case 30:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 32;
                chunk = "";
                nextState = 31;
                continue decode;
              case 31:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 33;
                chunk = "";
                nextState = 32;
                continue decode;
              case 32:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 34;
                chunk = "";
                nextState = 33;
                continue decode;
              case 33:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 35;
                chunk = "";
                nextState = 34;
                continue decode;
              case 34:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 36;
                chunk = "";
                nextState = 35;
                continue decode;
              case 35:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 37;
                chunk = "";
                nextState = 36;
                continue decode;
              case 36:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 38;
                chunk = "";
                nextState = 37;
                continue decode;
              case 37:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 39;
                chunk = "";
                nextState = 38;
                continue decode;
              case 38:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 40;
                chunk = "";
                nextState = 39;
                continue decode;
              case 39:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 41;
                chunk = "";
                nextState = 40;
                continue decode;
              case 40:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 42;
                chunk = "";
                nextState = 41;
                continue decode;
              case 41:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 43;
                chunk = "";
                nextState = 42;
                continue decode;
              case 42:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 44;
                chunk = "";
                nextState = 43;
                continue decode;
              case 43:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 45;
                chunk = "";
                nextState = 44;
                continue decode;
              case 44:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 46;
                chunk = "";
                nextState = 45;
                continue decode;
              case 45:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 47;
                chunk = "";
                nextState = 46;
                continue decode;
              case 46:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 48;
                chunk = "";
                nextState = 47;
                continue decode;
              case 47:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 49;
                chunk = "";
                nextState = 48;
                continue decode;
              case 48:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 50;
                chunk = "";
                nextState = 49;
                continue decode;
              case 49:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 51;
                chunk = "";
                nextState = 50;
                continue decode;
              case 50:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 52;
                chunk = "";
                nextState = 51;
                continue decode;
              case 51:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 53;
                chunk = "";
                nextState = 52;
                continue decode;
              case 52:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 54;
                chunk = "";
                nextState = 53;
                continue decode;
              case 53:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 55;
                chunk = "";
                nextState = 54;
                continue decode;
              case 54:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 56;
                chunk = "";
                nextState = 55;
                continue decode;
              case 55:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 57;
                chunk = "";
                nextState = 56;
                continue decode;
              case 56:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 58;
                chunk = "";
                nextState = 57;
                continue decode;
              case 57:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 59;
                chunk = "";
                nextState = 58;
                continue decode;
              case 58:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 60;
                chunk = "";
                nextState = 59;
                continue decode;
              case 59:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 61;
                chunk = "";
                nextState = 60;
                continue decode;
              case 60:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 62;
                chunk = "";
                nextState = 61;
                continue decode;
              case 61:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 63;
                chunk = "";
                nextState = 62;
                continue decode;
              case 62:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 64;
                chunk = "";
                nextState = 63;
                continue decode;
              case 63:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 65;
                chunk = "";
                nextState = 64;
                continue decode;
              case 64:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 66;
                chunk = "";
                nextState = 65;
                continue decode;
              case 65:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 67;
                chunk = "";
                nextState = 66;
                continue decode;
              case 66:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 68;
                chunk = "";
                nextState = 67;
                continue decode;
              case 67:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 69;
                chunk = "";
                nextState = 68;
                continue decode;
              case 68:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 70;
                chunk = "";
                nextState = 69;
                continue decode;
              case 69:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 71;
                chunk = "";
                nextState = 70;
                continue decode;
              case 70:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 72;
                chunk = "";
                nextState = 71;
                continue decode;
              case 71:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 73;
                chunk = "";
                nextState = 72;
                continue decode;
              case 72:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 74;
                chunk = "";
                nextState = 73;
                continue decode;
              case 73:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 75;
                chunk = "";
                nextState = 74;
                continue decode;
              case 74:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 76;
                chunk = "";
                nextState = 75;
                continue decode;
              case 75:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 77;
                chunk = "";
                nextState = 76;
                continue decode;
              case 76:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 78;
                chunk = "";
                nextState = 77;
                continue decode;
              case 77:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 79;
                chunk = "";
                nextState = 78;
                continue decode;
              case 78:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 80;
                chunk = "";
                nextState = 79;
                continue decode;
              case 79:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 81;
                chunk = "";
                nextState = 80;
                continue decode;
              case 80:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 82;
                chunk = "";
                nextState = 81;
                continue decode;
              case 81:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 83;
                chunk = "";
                nextState = 82;
                continue decode;
              case 82:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 84;
                chunk = "";
                nextState = 83;
                continue decode;
              case 83:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 85;
                chunk = "";
                nextState = 84;
                continue decode;
              case 84:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 86;
                chunk = "";
                nextState = 85;
                continue decode;
              case 85:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 87;
                chunk = "";
                nextState = 86;
                continue decode;
              case 86:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 88;
                chunk = "";
                nextState = 87;
                continue decode;
              case 87:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 89;
                chunk = "";
                nextState = 88;
                continue decode;
              case 88:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 90;
                chunk = "";
                nextState = 89;
                continue decode;
              case 89:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 91;
                chunk = "";
                nextState = 90;
                continue decode;
              case 90:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 92;
                chunk = "";
                nextState = 91;
                continue decode;
              case 91:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 93;
                chunk = "";
                nextState = 92;
                continue decode;
              case 92:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 94;
                chunk = "";
                nextState = 93;
                continue decode;
              case 93:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 95;
                chunk = "";
                nextState = 94;
                continue decode;
              case 94:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 96;
                chunk = "";
                nextState = 95;
                continue decode;
              case 95:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 97;
                chunk = "";
                nextState = 96;
                continue decode;
              case 96:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 98;
                chunk = "";
                nextState = 97;
                continue decode;
              case 97:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 99;
                chunk = "";
                nextState = 98;
                continue decode;
              case 98:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 100;
                chunk = "";
                nextState = 99;
                continue decode;
              case 99:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 101;
                chunk = "";
                nextState = 100;
                continue decode;
              case 100:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 102;
                chunk = "";
                nextState = 101;
                continue decode;
              case 101:
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 103;
                chunk = "";
                nextState = 102;
                continue decode;
              case 102:
                // State 102 writes the last slot, 103, and only then publishes the finished array
                // to stringTable and leaves the decode loop; no state follows it.
                tableAlias[slot] = decoded.intern();
                LicenseChecker2.stringTable = table;
                break decode;
              case 103:
                // State 103 runs first and stores the first decoded chunk as keyName without
                // touching the table, then moves to state 104.
                LicenseChecker2.keyName = decoded.intern();
                chunk = "";
                nextState = 104;
                continue decode;
              case 104:
                // State 104 stores the second chunk as altKeyName and moves to state -1, which
                // falls through to the default branch.
                LicenseChecker2.altKeyName = decoded.intern();
                chunk = "";
                nextState = -1;
                continue decode;
              default:
                // Reached only with state -1: slot is still 0 here, so this writes table[0], then
                // prepares slot 1 and state 0 for the run through the numbered cases.
                tableAlias[slot] = decoded.intern();
                tableAlias = table;
                slot = 1;
                chunk = "";
                nextState = 0;
                continue decode;
            }
          }

          needsXor = 0;
        }
      }
    }

  }

  private static final int opaqueMarker = 3;

  /**
   * The parsed license record, set once in the constructor. Every accessor passes it to
   * HttpSource.unwrap and casts the result to LicenseData, and findProduct reads the product list
   * from it the same way.
   */
  private final @NotNull HttpSource licenseSource;

  /**
   * Parsing failures surface as FormatException: a null parse result and any other exception from
   * the reader both become one, the latter carrying the original message. A null licenseText is
   * rejected first with IllegalArgumentException, whose message is assembled from stringTable[46]
   * with three more fragments as arguments.
   */
  public LicenseChecker2(@NotNull String licenseText) throws FormatException {
    if (licenseText == null) {
      throw new IllegalArgumentException(String.format(stringTable[46], stringTable[47], stringTable[51], stringTable[48]));
    }

    try {
      // The parse runs inside a Callable so that call() can declare the checked exceptions the
      // reader may throw; all of them reach the catch blocks below.
      HttpSource parsed = (HttpSource)((Callable)() -> {
        try {
          if (licenseText == null) {
            throw new IllegalArgumentException(String.format(stringTable[83], stringTable[87], stringTable[86], stringTable[85]));
          }
        } catch (Exception e) {
          throw e;
        }

        // The charset name is stringTable[84]; a fresh LicenseDataReader is built per
        // construction, and its parse result is cast to HttpSource, so a reader returning anything
        // else ends in the Throwable branch as a FormatException.
        return new LicenseChecker2.LicenseDataReader(Charset.forName(stringTable[84])).parse(licenseText);
      }).call();
      // A set guard flag leaves the source unset.
      if (FlowGuard.state != 0) {
        licenseSource = null;
        return;
      }

      // A reader that accepts the text but yields no record is reported as a format problem with
      // its own message, stringTable[50], instead of leaving licenseSource null.
      if (parsed == null) {
        throw new FormatException(stringTable[50]);
      } else {
        licenseSource = parsed;
      }
    } catch (FormatException e) {
      // FormatException is rethrown unchanged so the catch-all below does not wrap an already
      // specific error a second time.
      throw e;
    } catch (Throwable e) {
      // Any other failure, including runtime exceptions from Gson or from the reflective lookups,
      // is turned into a FormatException built from stringTable[49] and the cause's message.
      throw new FormatException(stringTable[49], e.getMessage());
    }
  }

  /**
   * Reads one string field of the license record: the source is unwrapped, the no-argument
   * accessor is found by resolveMethod from its key (cached after the first call), and its result
   * is returned as is, including null.
   */
  public String getProductName() {
    return (String)((Supplier)() -> {
      try {
        // Unwrapping happens on every call; no decoded record is stored on this object.
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        // The first call for a key decodes and resolves the Method and stores it in cache; later
        // calls with the same key get the cached Method back directly.
        Method method = resolveMethod(2900431332172532L);
        try {
          return (String)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        // sneakyThrow lets a checked exception leave the Supplier without being wrapped, so
        // callers of this getter may receive checked exceptions that the signature does not
        // declare.
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Same accessor pattern as getProductName, with a different method key; the result is the raw
   * string or null.
   */
  public String getProductCode() {
    return (String)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(5395500091566529L);
        try {
          return (String)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Same accessor pattern, returning the record's string for its key unchanged.
   */
  public String getProductVersion() {
    return (String)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(4666792802583543L);
        try {
          return (String)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Same accessor pattern as the other string getters; nothing is parsed or checked here.
   */
  public String getBuildNumber() {
    return (String)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(4318261365766932L);
        try {
          return (String)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Same accessor pattern; a missing value is returned as null rather than replaced.
   */
  public String getLicenseeName() {
    return (String)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(3223766894061014L);
        try {
          return (String)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Reads a Boolean accessor from the record and reduces it to a primitive boolean.
   */
  public boolean isTrial() {
    return (Boolean)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(3432514393315005L);
        Boolean value;
        try {
          value = (Boolean)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // Boolean.TRUE.equals maps both FALSE and null to false, so a record without this value
        // counts as not trial.
        return Boolean.TRUE.equals(value);
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Same Boolean pattern as isTrial with another key; a null value also yields false.
   * buildExpirationNotice calls this to decide how early or late notices appear.
   */
  public boolean isPerpetual() {
    return (Boolean)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(2556225665251567L);
        Boolean value;
        try {
          value = (Boolean)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        return Boolean.TRUE.equals(value);
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Same accessor pattern as the other string getters, returning the stored key text or null.
   */
  public String getLicenseKey() {
    return (String)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(4859773695459636L);
        try {
          return (String)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Returns the record's grace period as a day count; isWithinValidityWindow and
   * buildExpirationNotice treat zero or a negative value as no grace at all.
   */
  public int getGracePeriodDays() {
    return (Integer)((Supplier)() -> {
      try {
        LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
        Object[] args = noArgs();
        Method method = resolveMethod(5138992867826806L);
        try {
          // The accessor is resolved with int.class as return type (cache slot 5 holds it
          // pre-resolved), and reflection boxes its result into the Integer cast here before it is
          // unboxed for the return.
          return (Integer)method.invoke(data, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  public @Nullable Date findPurchaseDate(@NotNull String productCode) {
    // With the guard flag set, this cast throws a ClassCastException.
    if (FlowGuard.state != 0) {
      return (Date)(Object)productCode;
    }

    // With FlowGuard.state at zero, a null code is rejected before any lookup; the message pattern
    // is stringTable[88].
    if (productCode == null) {
      throw new IllegalArgumentException(String.format(stringTable[88], stringTable[91], stringTable[89], stringTable[90]));
    }

    return (Date)((Supplier)() -> {
      try {
        if (productCode == null) {
          throw new IllegalArgumentException(String.format(stringTable[38], stringTable[40], stringTable[39], stringTable[41]));
        }

        // An unknown code, an empty product list or a record without a list all give null here,
        // and the method then returns null instead of failing.
        ProductData product = findProduct(productCode);
        if (FlowGuard.state == 0 && product == null) {
          return null;
        }

        Object[] args = noArgs();
        // Same key as isWithinValidityWindow and buildExpirationNotice use, so all three read the
        // same per-product date; its value, possibly null, is returned unchanged.
        Method method = resolveMethod(2455518024486963L);
        try {
          return (Date)method.invoke(product, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Derives a date from findPurchaseDate rather than reading a stored field: the result is exactly
   * one calendar day later, or null when there is no such date.
   */
  public @Nullable Date findExpirationDate(@NotNull String productCode) {
    // With the guard flag set, this cast throws a ClassCastException.
    if (FlowGuard.state != 0) {
      return (Date)(Object)productCode;
    }

    if (productCode == null) {
      throw new IllegalArgumentException(String.format(stringTable[43], stringTable[42], stringTable[44], stringTable[45]));
    }

    return (Date)((Supplier)() -> {
      if (productCode == null) {
        throw new IllegalArgumentException(String.format(stringTable[61], stringTable[60], stringTable[62], stringTable[63]));
      }

      Date start = findPurchaseDate(productCode);
      if (FlowGuard.state == 0 && start == null) {
        return null;
      }

      // addDays moves the calendar date and keeps the time of day, so a date at day D, 10:00 gives
      // day D + 1, 10:00; at the end of a month it rolls into the next month.
      return addDays(start, 1);
    }).get();
  }

  /**
   * Returns the per-product date that isBeforeExpiration also reads, or null if the product is
   * absent or has no such date.
   */
  public @Nullable Date findLicenseDate(@NotNull String productCode) {
    // With the guard flag set, this cast throws a ClassCastException.
    if (FlowGuard.state != 0) {
      return (Date)(Object)productCode;
    }

    if (productCode == null) {
      throw new IllegalArgumentException(String.format(stringTable[66], stringTable[65], stringTable[67], stringTable[64]));
    }

    return (Date)((Supplier)() -> {
      try {
        if (productCode == null) {
          throw new IllegalArgumentException(String.format(stringTable[1], stringTable[2], stringTable[0], stringTable[3]));
        }

        ProductData found = findProduct(productCode);
        if (FlowGuard.state == 0 && found == null) {
          return null;
        }

        Object[] args = noArgs();
        // Key 4026279521080702L is the same one isBeforeExpiration resolves, so this date and the
        // active check always agree on which value they use.
        Method method = resolveMethod(4026279521080702L);
        try {
          return (Date)method.invoke(found, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }).get();
  }

  /**
   * Both arguments are checked for null before the lookup, and again inside the Supplier; a
   * product not in the license gives false rather than an exception.
   */
  public boolean isProductActiveOn(@NotNull String productCode, @NotNull Date today) {
    try {
      if (productCode == null) {
        throw new IllegalArgumentException(String.format(stringTable[58], stringTable[55], stringTable[56], stringTable[53]));
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    // With the guard flag set, this cast throws a ClassCastException.
    if (FlowGuard.state != 0) {
      return (Boolean)(Object)today;
    }

    if (today == null) {
      throw new IllegalArgumentException(String.format(stringTable[59], stringTable[57], stringTable[54], stringTable[52]));
    }

    return (Boolean)((Supplier)() -> {
      // FlowGuard.state is read once into a local so every branch in this Supplier sees the same
      // value even if the field changes during the call.
      int opaquePredicate = FlowGuard.state;

      if (productCode == null) {
        throw new IllegalArgumentException(String.format(stringTable[32], stringTable[27], stringTable[29], stringTable[30]));
      }

      if (today == null) {
        throw new IllegalArgumentException(String.format(stringTable[26], stringTable[31], stringTable[33], stringTable[28]));
      }

      ProductData product = findProduct(productCode);
      if (opaquePredicate == 0 && product == null) {
        return false;
      }

      // Active means today falls before the end of the day after the product's stored date; see
      // isBeforeExpiration for the exact comparison.
      return isBeforeExpiration(product, today);
    }).get();
  }

  /**
   * Reports whether the license lists a product whose code equals the argument exactly
   * (case-sensitive String.equals); the stored dates are not consulted.
   */
  public boolean hasProduct(@NotNull String productCode) {
    try {
      if (productCode == null) {
        throw new IllegalArgumentException(String.format(stringTable[37], stringTable[35], stringTable[36], stringTable[34]));
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      // A null from findProduct covers both an absent product and an empty or missing product
      // list.
      return findProduct(productCode) != null;
    } catch (IllegalArgumentException e) {
      throw e;
    }
  }

  /**
   * Decides whether a product still counts as valid given the current date and a build date. It
   * returns true when the product has no stored date, when today is still before that date plus
   * one day, when the grace period reaches back past that point, or finally when the build date
   * passes isBeforeExpiration. A product absent from the license gives false.
   */
  public boolean isWithinValidityWindow(@NotNull Date today, @NotNull String productCode, @NotNull Date buildDate) {
    try {
      int opaquePredicate = FlowGuard.state;

      if (today == null) {
        throw new IllegalArgumentException(String.format(stringTable[95], stringTable[96], stringTable[93], stringTable[99]));
      }

      if (productCode == null) {
        throw new IllegalArgumentException(String.format(stringTable[98], stringTable[102], stringTable[103], stringTable[101]));
      }

      if (buildDate == null) {
        throw new IllegalArgumentException(String.format(stringTable[97], stringTable[92], stringTable[94], stringTable[100]));
      }

      // The product lookup comes after all three null checks, so a null argument is reported even
      // when the product does not exist.
      ProductData product = findProduct(productCode);
      if (opaquePredicate == 0 && product == null) {
        return false;
      }

      Object[] args = noArgs();
      // This per-product date is the same one findPurchaseDate returns; it marks the start of the
      // checks below.
      Method method = resolveMethod(2455518024486963L);
      Date purchase;
      try {
        purchase = (Date)method.invoke(product, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // With the guard flag set, the raw date is compared with itself.
      Date checkedDate;
      Date purchaseEnd;
      if (opaquePredicate != 0) {
        checkedDate = purchase;
        purchaseEnd = purchase;
      } else {
        // No stored date for the product means nothing limits it here, so the answer is true
        // without looking at grace or build date.
        if (purchase == null) {
          return true;
        }

        // The window end is the stored date plus one day, so the whole following day still counts:
        // with a stored date at day D, 12:00, today is inside until day D + 1, 12:00.
        purchaseEnd = addDays(purchase, 1);
        checkedDate = today;
      }

      // Date.before is strict, so a today exactly equal to the window end is already outside it.
      boolean beforeEnd = checkedDate.before(purchaseEnd);
      if (opaquePredicate != 0) {
        return beforeEnd;
      }

      if (beforeEnd) {
        return true;
      }

      // The grace period is read only after the plain window has failed, so the record's grace
      // accessor is not called for products still inside it.
      int grace = getGracePeriodDays();
      if (grace > 0) {
        // Shifting today back by the grace days is the same as extending the window forward by
        // them: with 30 grace days and today 10 days past the window end, windowStart is 20 days
        // before that end, so the result is true; at 31 days past it falls through to the
        // build-date check.
        Date windowStart = addDays(today, -grace);
        if (windowStart.before(purchaseEnd)) {
          return true;
        }
      }

      // As a last resort the build date is tested against the product's other stored date, so a
      // build made while that date still covered it stays valid after the window and grace have
      // run out.
      return isBeforeExpiration(product, buildDate);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns true when the given date lies strictly before the product's stored date plus one day,
   * and false when the product has no such date; the time of day of the stored date carries over
   * into the cutoff.
   */
  private static boolean isBeforeExpiration(ProductData product, @NotNull Date today) {
    try {
      int opaquePredicate = FlowGuard.state;

      if (opaquePredicate != 0) {
        return today.before(addDays(today, 1));
      }

      if (today == null) {
        throw new IllegalArgumentException(String.format(stringTable[68], stringTable[69], stringTable[71], stringTable[70]));
      }

      Object[] args = noArgs();
      // The same accessor key as findLicenseDate; its Method is cached in the shared table after
      // the first use from either place.
      Method method = resolveMethod(4026279521080702L);
      Date licenseDate;
      try {
        licenseDate = (Date)method.invoke(product, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // A product without this date is never treated as covering the given date.
      if (licenseDate == null) {
        return false;
      }

      // With a stored date of day D at 09:00, any date before day D + 1 at 09:00 passes, including
      // the whole of day D itself.
      return today.before(addDays(licenseDate, 1));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Chooses at most one notice string for a product, or null when none applies. The product must
   * exist, must not cover buildDate through isBeforeExpiration, and must have a stored date; the
   * window end is that date plus one day. Before the window end, non-perpetual licenses get a
   * renewal text in the last week; after it, the grace period decides between a plain expiry text,
   * a late text for perpetual licenses, or null.
   */
  public @Nullable String buildExpirationNotice(@NotNull Date today, @NotNull String productCode, @NotNull Date buildDate) {
    try {
      int opaquePredicate = FlowGuard.state;

      if (today == null) {
        throw new IllegalArgumentException(String.format(stringTable[11], stringTable[16], stringTable[22], stringTable[6]));
      }

      if (productCode == null) {
        throw new IllegalArgumentException(String.format(stringTable[8], stringTable[5], stringTable[17], stringTable[20]));
      }

      if (buildDate == null) {
        throw new IllegalArgumentException(String.format(stringTable[12], stringTable[21], stringTable[9], stringTable[14]));
      }

      // The product lookup happens only after all three null checks; in the usual path an absent
      // product or a build date still covered by isBeforeExpiration ends the method with null.
      ProductData product = findProduct(productCode);
      if (opaquePredicate == 0) {
        if (product == null) {
          return null;
        }

        // No notice while the license still covers the build.
        if (isBeforeExpiration(product, buildDate)) {
          return null;
        }
      }

      Object[] args = noArgs();
      Method method = resolveMethod(2455518024486963L);
      Date purchase;
      try {
        purchase = (Date)method.invoke(product, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Date expiration;
      if (opaquePredicate != 0) {
        expiration = purchase;
      } else {
        // Without a stored date there is no window to measure, so no notice is produced.
        if (purchase == null) {
          return null;
        }

        // Same window end as isWithinValidityWindow, so both methods agree on when a product
        // leaves its plain window.
        expiration = addDays(purchase, 1);
      }

      boolean beforeExpiration = today.before(expiration);
      int gracePeriod;
      if (opaquePredicate != 0) {
        gracePeriod = beforeExpiration ? 1 : 0;
      } else {
        if (beforeExpiration) {
          // Perpetual licenses get no notice while still inside the window; their notices start
          // only after it, with a delay computed further down.
          if (isPerpetual()) {
            return null;
          }

          // The renewal notice starts seven days before the stored date: with the date at day D,
          // today is quiet until day D - 7 at the same time of day, then gets the notice until the
          // window end at day D + 1.
          Date renewalStart = addDays(purchase, -7);
          if (today.before(renewalStart)) {
            return null;
          }

          // The renewal text is built from fixed fragments around the stored date, formatted by
          // DateFormatUtil.formatDate, and the running application's version name.
          return stringTable[7] + DateFormatUtil.formatDate(purchase) + stringTable[18] + ApplicationInfoImpl.getShadowInstance().getVersionName() + stringTable[15];
        }

        // Past the window end the record's grace period decides the outcome; zero or negative
        // falls through to the final null.
        gracePeriod = getGracePeriodDays();
      }

      if (gracePeriod > 0) {
        // windowStart before the window end means today is still within the grace days after it:
        // with 14 grace days, today is covered until 14 days after the window end.
        Date windowStart = addDays(today, -gracePeriod);
        Date graceWindowEnd;
        if (opaquePredicate != 0) {
          graceWindowEnd = windowStart;
        } else {
          // Once the grace days have run out no notice is given at all, so the texts below only
          // appear during grace.
          if (!windowStart.before(expiration)) {
            return null;
          }

          // The date shown as the grace deadline is the stored date plus the grace days, one day
          // earlier than the point where the check above stops covering today.
          graceWindowEnd = addDays(purchase, gracePeriod);
        }

        // Only perpetual licenses go through the delayed branch; for others notifyTail stays 0 and
        // the method goes straight to the plain grace notice below.
        int notifyTail = isPerpetual() ? 1 : 0;
        if (opaquePredicate != 0 || notifyTail != 0) {
          if (opaquePredicate == 0) {
            // The delay before a perpetual notice is the grace period minus three days, held
            // between 0 and 3: 14 grace days give 3, 5 give 2, and 2 or fewer give 0.
            notifyTail = Math.max(0, Math.min(3, gracePeriod - 3));
          }

          // today must have reached the window end plus the delay; before that point a perpetual
          // license gets null and so sees nothing during the first days of grace.
          if (!today.before(addDays(expiration, notifyTail))) {
            // The perpetual text names the grace deadline and the application version but not the
            // stored date.
            return stringTable[24] + DateFormatUtil.formatDate(graceWindowEnd) + stringTable[25] + ApplicationInfoImpl.getShadowInstance().getVersionName() + stringTable[10];
          }

          if (opaquePredicate == 0) {
            return null;
          }
        }

        // The plain grace notice for non-perpetual licenses shows both the stored date and the
        // grace deadline, together with the version name.
        return stringTable[19] + DateFormatUtil.formatDate(purchase) + stringTable[23] + DateFormatUtil.formatDate(graceWindowEnd) + stringTable[4] + ApplicationInfoImpl.getShadowInstance().getVersionName() + stringTable[13];
      }

      // Reached when the grace period is zero or negative, so an expired product without grace
      // days gets no text from this method.
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns a new Date moved by the given number of calendar days; negative values move backwards.
   * The argument is not modified.
   */
  private static @NotNull Date addDays(@NotNull Date date, int days) {
    try {
      if (date == null) {
        throw new IllegalArgumentException(String.format(stringTable[78], stringTable[80], stringTable[82], stringTable[81]));
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    // A new GregorianCalendar per call uses the default time zone, so the day arithmetic follows
    // that zone's calendar, including its daylight-saving shifts.
    Calendar calendar = new GregorianCalendar();

    try {
      calendar.setTime(date);
      // Field 5 is Calendar.DATE: adding days keeps the time of day and rolls month and year, for
      // example adding 1 to the last day of a month gives the first day of the next month.
      calendar.add(5, days);
      Date result = calendar.getTime();
      if (result == null) {
        throw new IllegalStateException(String.format(stringTable[77], stringTable[79], stringTable[76]));
      } else {
        return result;
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
  }

  /**
   * Looks up a product by its code in the license's product list and returns the first entry whose
   * code equals the argument, or null when the list is missing, empty or has no match.
   */
  private @Nullable ProductData findProduct(@NotNull String productCode) {
    try {
      int opaquePredicate = FlowGuard.state;

      Object source;
      if (opaquePredicate != 0) {
        source = productCode;
      } else {
        if (productCode == null) {
          throw new IllegalArgumentException(String.format(stringTable[72], stringTable[74], stringTable[73], stringTable[75]));
        }

        // The list accessor is read through the same unwrap-and-reflect pattern as the public
        // getters; the list is not cached here, so each lookup reads it from the record again.
        source = ((Supplier<List>)() -> {
          try {
            LicenseData data = (LicenseData)HttpSource.unwrap(licenseSource);
            Object[] args = noArgs();
            Method method = resolveMethod(5753388573999828L);
            try {
              return (List)method.invoke(data, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }).get();
      }

      // With the guard flag set and a non-null code, this cast throws a ClassCastException.
      List<ProductData> products = (List<ProductData>)source;
      // A null list and an empty list are treated the same, returning null before the loop.
      if (opaquePredicate == 0 && (products == null || products.isEmpty())) {
        return null;
      }

      for (ProductData next : products) {
        Object[] args = noArgs();
        // The code accessor Method is resolved on every iteration, but after the first product the
        // call is served from cache.
        Method method = resolveMethod(3896152861619629L);
        String code;
        try {
          code = (String)method.invoke(next, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // The comparison is productCode.equals(code), so a product with a null code never matches,
        // and with duplicate codes the earliest entry in the list wins.
        if (productCode.equals(code)) {
          return next;
        }
      }

      // No entry matched; callers read null as the product being absent.
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Decodes the cached entry selected by the top bits of the key, once.
  private static int decodeString(long encoded) {
    // Locking on the cache array makes decoding and the flag update atomic, so two threads asking
    // for the same key cannot both rewrite one slot. Any failure inside, such as an index past the
    // table or a non-String slot, is reported as IllegalMonitorStateException.
    synchronized (cache) {
      try {
        // The top 16 bits of the key are the slot index, so a key whose index exceeds 20 fails
        // against this class's 21-slot table.
        int index = (int)(encoded >>> 48);
        Object value = cache[index];
        if (!cacheFlags[index]) {
          int mask = 0;
          // The low six bits choose one of 64 offsets; the table is a permutation of 0 to 63, so
          // every value of those bits has its own offset.
          switch ((int)(encoded & 63L)) {
            case 0:
              mask = 54;
              break;
            case 1:
              mask = 4;
              break;
            case 2:
              mask = 56;
              break;
            case 3:
              mask = 42;
              break;
            case 4:
              mask = 20;
              break;
            case 5:
              mask = 16;
              break;
            case 6:
              mask = 53;
              break;
            case 7:
              mask = 62;
              break;
            case 8:
              mask = 43;
              break;
            case 9:
              mask = 50;
              break;
            case 10:
              mask = 52;
              break;
            case 11:
              mask = 55;
              break;
            case 12:
              mask = 10;
              break;
            case 13:
              mask = 25;
              break;
            case 14:
              mask = 13;
              break;
            case 15:
              mask = 39;
              break;
            case 16:
              mask = 32;
              break;
            case 17:
              mask = 46;
              break;
            case 18:
              mask = 57;
              break;
            case 19:
              mask = 38;
              break;
            case 20:
              mask = 63;
              break;
            case 21:
              mask = 45;
              break;
            case 22:
              mask = 59;
              break;
            case 23:
              mask = 51;
              break;
            case 24:
              mask = 61;
              break;
            case 25:
              mask = 58;
              break;
            case 26:
              mask = 33;
              break;
            case 27:
              mask = 34;
              break;
            case 28:
              mask = 49;
              break;
            case 29:
              mask = 24;
              break;
            case 30:
              mask = 12;
              break;
            case 31:
              mask = 40;
              break;
            case 32:
              mask = 2;
              break;
            case 33:
              mask = 36;
              break;
            case 34:
              mask = 14;
              break;
            case 35:
              mask = 26;
              break;
            case 36:
              mask = 17;
              break;
            case 37:
              mask = 35;
              break;
            case 38:
              mask = 11;
              break;
            case 39:
              mask = 7;
              break;
            case 40:
              mask = 37;
              break;
            case 41:
              mask = 22;
              break;
            case 42:
              mask = 1;
              break;
            case 43:
              mask = 44;
              break;
            case 44:
              mask = 48;
              break;
            case 45:
              mask = 47;
              break;
            case 46:
              mask = 27;
              break;
            case 47:
              mask = 60;
              break;
            case 48:
              mask = 41;
              break;
            case 49:
              mask = 6;
              break;
            case 50:
              mask = 21;
              break;
            case 51:
              mask = 0;
              break;
            case 52:
              mask = 18;
              break;
            case 53:
              mask = 15;
              break;
            case 54:
              mask = 19;
              break;
            case 55:
              mask = 9;
              break;
            case 56:
              mask = 23;
              break;
            case 57:
              mask = 29;
              break;
            case 58:
              mask = 3;
              break;
            case 59:
              mask = 28;
              break;
            case 60:
              mask = 8;
              break;
            case 61:
              mask = 31;
              break;
            case 62:
              mask = 30;
              break;
            case 63:
              mask = 5;
          }

          // Six key values, one per 7-bit field of the long, each reduced by the chosen offset
          // modulo 128.
          int[] key = new int[6];

          for (int i = 0; i < 6; ++i) {
            // For i from 0 to 5 the field starts at bit 41, 34, 27, 20, 13 and 6, so bits 6
            // through 47 feed the key and the index and offset selector sit outside them.
            int bits = 7 * (6 - i) - 1;
            // Each field minus the offset wraps into 0 to 127: a field of 5 with an offset of 20
            // gives 5 - 20 = -15, plus 128 = 113.
            int shifted = (int)((encoded & 127L << bits) >>> bits) - mask;
            if (shifted < 0) {
              shifted += 128;
            }

            key[i] = shifted;
          }

          // Only String slots can be decoded; a slot already holding a Class must have its flag
          // set beforehand, as slot 5 does.
          char[] chars = ((String)value).toCharArray();

          next:
          while (true) {
            for (int pos = 0; pos < chars.length; pos++) {
              int keyByte = key[pos % key.length];
              if (keyByte == 0) {
                continue next;
              }

              // Each character is XORed with the key value at its position modulo 6, so the key
              // repeats every six characters.
              chars[pos] ^= keyByte;
            }

            // The decoded text replaces the stored text and the flag is set, so resolveClass and
            // resolveMethod see plain text and later calls skip decoding.
            LicenseChecker2.cache[index] = (new String(chars)).intern();
            LicenseChecker2.cacheFlags[index] = true;
            return index;
          }
        }

        return index;
      } catch (Throwable e) {
        throw new IllegalMonitorStateException();
      }
    }
  }

  /**
   * Fills this class's 21 slots; slot 5 alone is stored as a Class with its flag already true, and
   * the rest hold text to decode.
   */
  private static void initTables() {
    cacheFlags = new boolean[21];
    cache = new Object[21];
    cache[0] = "";
    cache[1] = "";
    cache[2] = "";
    cache[3] = "";
    cache[4] = "";
    // Class.forName cannot load primitive types, so int.class is stored ready-made;
    // getGracePeriodDays relies on it as the return type of its accessor.
    cache[5] = int.class;
    cacheFlags[5] = true;
    cache[6] = "";
    cache[7] = "";
    cache[8] = "";
    cache[9] = "";
    cache[10] = "";
    cache[11] = "";
    cache[12] = "";
    cache[13] = "";
    cache[14] = "";
    cache[15] = "";
    cache[16] = "";
    cache[17] = "";
    cache[18] = "";
    cache[19] = "";
    cache[20] = "";
  }

  /**
   * Turns a key into a Class: the slot is decoded if needed, loaded with Class.forName on first
   * use and then replaced by the Class itself, so later calls return it without loading again.
   */
  private static Class resolveClass(long encoded) {
    Class resolved;
    int index = decodeString(encoded);
    Object value = cache[index];

    try {
      if (value instanceof String) {
        // Class.forName runs the class's static initializer on first load, so resolving a key can
        // execute that code.
        resolved = Class.forName((String)value);
        cache[index] = resolved;
        return resolved;
      }
    } catch (Exception e) {
      // Loading failures lose their type and stack here; only the text from toString survives in
      // the RuntimeException.
      throw new RuntimeException(e.toString());
    }

    // The slot already holds a Class, stored either by an earlier call or by initTables.
    return (Class)value;
  }

  /**
   * A fresh empty argument array for every reflective call to a no-argument accessor.
   */
  private static Object[] noArgs() {
    return new Object[0];
  }

  /**
   * Finds a method declared directly on the given class whose name, return type and parameter
   * types all match exactly by identity; inherited methods are not seen, and the first match in
   * getDeclaredMethods order wins.
   */
  private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
    for (Method method : owner.getDeclaredMethods()) {
      // Return types are compared with ==, so a method returning a subtype of the wanted type does
      // not match.
      if (method.getName().equals(name) && method.getReturnType() == returnType) {
        Class[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length == paramCount) {
          int i = 0;
          while (true) {
            if (i >= paramCount) {
              return method;
            }

            // Parameters are compared one by one for identical Class objects; one mismatch stops
            // this candidate and the search moves to the next declared method.
            if (parameterTypes[i] != paramTypes[i]) {
              break;
            }

            i++;
          }
        }
      }
    }

    return null;
  }

  /**
   * Searches the class itself, then each of its interfaces depth-first in declaration order,
   * recursing into superinterfaces before trying the next interface.
   */
  private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
    Method found = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
    if (found != null) {
      return found;
    } else {
      Class[] interfaces = owner.getInterfaces();
      if (interfaces != null) {
        for (int i = 0; i < interfaces.length; ++i) {
          // The recursion descends into every superinterface chain, so a method declared only on a
          // deep parent interface is still found.
          found = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, paramTypes);
          if (found != null) {
            return found;
          }
        }
      }

      return null;
    }
  }

  /**
   * Turns a key into a Method and caches it. The decoded text has fields separated by character 8:
   * a base-36 key for the owner class, the method name, then base-36 keys for each parameter type
   * followed by the return type, each field ending with the separator. The method is searched on
   * the owner and its superclasses, then on the interfaces of that chain, and a full miss throws
   * RuntimeException.
   */
  private static Method resolveMethod(long encoded) {
    int index = decodeString(encoded);
    Object value = cache[index];
    if (value instanceof String) {
      String reference = (String)value;
      // Character 8 is the field separator; the owner class key is parsed in radix 36 and resolved
      // through resolveClass, so it uses the same cache.
      int ownerEnd = reference.indexOf(8);
      Class owner = resolveClass(Long.parseLong(reference.substring(0, ownerEnd), 36));
      int nameStart = ownerEnd + 1;
      int nameEnd = reference.indexOf(8, nameStart);
      String name = reference.substring(nameStart, nameEnd);
      int typeCount = -1;

      int delim = nameEnd;
      // Counts the separators after the name: text with name, two type fields and a trailing
      // separator gives typeCount 2, so one parameter type and a return type.
      do {
        ++typeCount;
        ++delim;
      } while ((delim = reference.indexOf(8, delim)) > -1);

      // All type fields except the last are parameter types; the last one read in the loop stays
      // in rt as the return type.
      Class[] sig = new Class[typeCount - 1];
      Class rt = null;
      int typeStart = nameEnd + 1;

      Method found;
      // Each type key is resolved through resolveClass in order; a primitive like int comes
      // straight from a pre-filled slot.
      for (int i = 0; i < typeCount; ++i) {
        delim = reference.indexOf(8, typeStart);
        Class type = resolveClass(Long.parseLong(reference.substring(typeStart, delim), 36));
        if (i < sig.length) {
          sig[i] = type;
        }

        rt = type;
        typeStart = delim + 1;
      }

      // The superclass walk first tries declared methods on the owner, then on each superclass in
      // turn, caching the first exact match.
      Class searched = owner;

      while (true) {
        found = findDeclaredMethod(searched, name, rt, sig.length, sig);
        if (found != null) {
          cache[index] = found;
          return found;
        }

        if (searched.getName().equals("")) {
          break;
        }

        // When the chain ends at null, the class for key 2158166364801060L is resolved and the
        // walk stops; the interface search then starts again from the owner.
        searched = searched.getSuperclass();
        if (searched == null) {
          resolveClass(2158166364801060L);
          break;
        }
      }

      // The second walk collects interface methods, so a default method or an abstract declaration
      // reachable through the owner's hierarchy is found too.
      Class current = owner;

      while (true) {
        Class[] ifaces;
        if ((ifaces = current.getInterfaces()) != null) {
          for (int i = 0; i < ifaces.length; ++i) {
            found = findMethodInInterfaces(ifaces[i], name, rt, sig.length, sig);
            if (found != null) {
              cache[index] = found;
              return found;
            }
          }
        }

        if (current.getName().equals("")) {
          break;
        }

        if ((current = current.getSuperclass()) == null) {
          current = resolveClass(2158166364801060L);
        }
      }

      // The error text lists owner, return type, name and parameter type names, so a failed lookup
      // shows the full signature that was sought.
      StringBuffer message = new StringBuffer();
      message.append("").append(owner.getName()).append(' ').append(rt.getName()).append(' ').append(name).append('(');

      for (int i = 0; i < sig.length; ++i) {
        message.append(sig[i].getName());
        if (i + 1 < sig.length) {
          message.append("");
        }
      }

      message.append(')');
      throw new RuntimeException(message.toString());
    } else {
      return (Method)value;
    }
  }

  /**
   * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown as
   * it is. The RuntimeException return type exists only so callers can write throw
   * sneakyThrow(...) and satisfy the compiler.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  /**
   * Converts between Date and a JSON string using one fixed pattern with Locale.US;
   * deserialization can also produce Timestamp or java.sql.Date when asked for those types. It
   * keeps its own fragment table and lookup cache, separate from the outer class.
   */
  private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Four fragments: index 0 joins the error text for an unsupported target type, 1 is the
     * message for non-primitive JSON, 2 is the date pattern, and 3 is what toString returns.
     */
    private static String[] formatStrings;
    private static Object[] cache;
    private static boolean[] cacheFlags;

    static {
      // This class's own initTables fills a four-slot cache; decodeString below indexes that
      // table, not the outer class's.
      initTables();
      String[] table = new String[4];
      String[] tableAlias = table;
      int slot = 0;
      String chunk = "";
      // Starting at state -1 sends the first decoded chunk through the default branch into slot 0;
      // states 0, 1 and 2 then fill slots 1, 2 and 3.
      int nextState = -1;

      decode: while (true) {
        int state = nextState;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int endPos = charCount;
        char[] charsAlias = chars;
        int needsXor;
        if (charCount <= 1) {
          needsXor = 0;
        } else {
          needsXor = 1;
        }

        while (true) {
          boolean check;
          if (needsXor == 0) {
            char[] chars2 = charsAlias;
            int idx = pos;
            while (true) {
              char ch = chars2[idx];
              int mask;
              switch (pos % 5) {
                case 0:
                  mask = 7;
                  break;
                case 1:
                  mask = 4;
                  break;
                case 2:
                  mask = 87;
                  break;
                case 3:
                  mask = 103;
                  break;
                default:
                  mask = 83;
                  break;
              }

              chars2[idx] = (char)(ch ^ mask);
              pos++;
              check = (endPos = endPos) != 0;
              if (check) {
                break;
              }

              chars2 = charsAlias;
              idx = endPos;
            }

            needsXor = 1;
          } else {
            check = (endPos = endPos) > pos;
            String decoded;
            if (!check) {
              decoded = new String(charsAlias);
              switch (state) {
                case 0:
                  tableAlias[slot] = decoded.intern();
                  tableAlias = table;
                  slot = 2;
                  chunk = "";
                  nextState = 1;
                  continue decode;
                case 1:
                  tableAlias[slot] = decoded.intern();
                  tableAlias = table;
                  slot = 3;
                  chunk = "";
                  nextState = 2;
                  continue decode;
                case 2:
                  tableAlias[slot] = decoded.intern();
                  // State 2 writes the last slot and only then publishes the table, so
                  // formatStrings is never seen with empty slots.
                  LicenseChecker2.DateAdapter.formatStrings = table;
                  break decode;
                default:
                  tableAlias[slot] = decoded.intern();
                  tableAlias = table;
                  slot = 1;
                  chunk = "";
                  nextState = 0;
                  continue decode;
              }
            }

            needsXor = 0;
          }
        }
      }

    }

    /**
     * A new SimpleDateFormat per call, because SimpleDateFormat keeps mutable parsing state and is
     * not safe to share between threads. Locale.US fixes month and day names regardless of the
     * default locale.
     */
    private static DateFormat createFormat() {
      return new SimpleDateFormat(formatStrings[2], Locale.US);
    }

    /**
     * Writes the date as a JSON string in the same pattern deserialize reads, so a serialized
     * value reads back to the same Date, down to the precision the pattern keeps.
     */
    @Override
    public JsonElement serialize(Date src, Type type, JsonSerializationContext context) {
      String format = createFormat().format(src);
      return new JsonPrimitive(format);
    }

    /**
     * Reads a JSON primitive as text, parses it with the shared pattern, and returns a value of
     * the requested type; any exception leaves through sneakyThrow unchanged.
     */
    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
      try {
        int opaquePredicate = FlowGuard.state;

        // Objects, arrays and JSON null elements are rejected before parsing, with
        // formatStrings[1] as the message.
        if (!(json instanceof JsonPrimitive)) {
          throw new JsonParseException(formatStrings[1]);
        }

        Date date;
        try {
          DateFormat format = createFormat();
          Object[] args = noArgs();
          // The text of the primitive is read through a reflected no-argument accessor on the JSON
          // element; the Method is cached after the first call.
          Method method = resolveMethod(1008318289314154L);
          String text;
          try {
            text = (String)method.invoke(json, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          date = format.parse(text);
        } catch (ParseException e) {
          Object[] args = noArgs();
          Method method = resolveMethod(1008318289314154L);
          String text;
          try {
            text = (String)method.invoke(json, args);
          } catch (InvocationTargetException e1) {
            throw e1.getTargetException();
          }

          // A parse failure becomes Gson's JsonSyntaxException carrying the raw text and the
          // original ParseException as cause; the text is read again because the first read sits
          // in the failed try block.
          throw new JsonSyntaxException(text, e);
        }

        // With FlowGuard.state at zero, the three supported types each get their own value; any
        // other target type, such as a subclass of Date, reaches the IllegalArgumentException
        // below.
        if (opaquePredicate != 0) {
          if (type == Date.class) {
            return new java.sql.Date(date.getTime());
          }
        } else if (type == Date.class) {
          return date;
        } else if (type == Timestamp.class) {
          // Timestamp and java.sql.Date are built from the parsed millisecond value, so the time
          // of day from the string is carried over.
          return new Timestamp(date.getTime());
        } else if (type == java.sql.Date.class) {
          return new java.sql.Date(date.getTime());
        }

        // The message joins this adapter's class, formatStrings[0] and the unsupported type.
        throw new IllegalArgumentException(this.getClass() + formatStrings[0] + type);
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }

    /**
     * Returns a fixed decoded fragment rather than anything about the format or the instance.
     */
    @Override
    public String toString() {
      return formatStrings[3];
    }

    // Decodes the cached entry selected by the top bits of the key, once.
    private static int decodeString(long encoded) {
      // Same slot decoding as the outer class's decodeString, but with its own offset permutation
      // and its own four-slot cache, so keys made for one class do not decode correctly in
      // another.
      synchronized (cache) {
        try {
          int index = (int)(encoded >>> 48);
          Object value = cache[index];
          if (!cacheFlags[index]) {
            int mask = 0;
            switch ((int)(encoded & 63L)) {
              case 0:
                mask = 6;
                break;
              case 1:
                mask = 0;
                break;
              case 2:
                mask = 60;
                break;
              case 3:
                mask = 57;
                break;
              case 4:
                mask = 27;
                break;
              case 5:
                mask = 26;
                break;
              case 6:
                mask = 13;
                break;
              case 7:
                mask = 47;
                break;
              case 8:
                mask = 41;
                break;
              case 9:
                mask = 3;
                break;
              case 10:
                mask = 63;
                break;
              case 11:
                mask = 28;
                break;
              case 12:
                mask = 16;
                break;
              case 13:
                mask = 39;
                break;
              case 14:
                mask = 23;
                break;
              case 15:
                mask = 58;
                break;
              case 16:
                mask = 31;
                break;
              case 17:
                mask = 50;
                break;
              case 18:
                mask = 43;
                break;
              case 19:
                mask = 44;
                break;
              case 20:
                mask = 20;
                break;
              case 21:
                mask = 11;
                break;
              case 22:
                mask = 18;
                break;
              case 23:
                mask = 37;
                break;
              case 24:
                mask = 21;
                break;
              case 25:
                mask = 12;
                break;
              case 26:
                mask = 25;
                break;
              case 27:
                mask = 2;
                break;
              case 28:
                mask = 29;
                break;
              case 29:
                mask = 51;
                break;
              case 30:
                mask = 61;
                break;
              case 31:
                mask = 7;
                break;
              case 32:
                mask = 15;
                break;
              case 33:
                mask = 34;
                break;
              case 34:
                mask = 53;
                break;
              case 35:
                mask = 5;
                break;
              case 36:
                mask = 56;
                break;
              case 37:
                mask = 55;
                break;
              case 38:
                mask = 22;
                break;
              case 39:
                mask = 8;
                break;
              case 40:
                mask = 35;
                break;
              case 41:
                mask = 48;
                break;
              case 42:
                mask = 4;
                break;
              case 43:
                mask = 36;
                break;
              case 44:
                mask = 10;
                break;
              case 45:
                mask = 30;
                break;
              case 46:
                mask = 42;
                break;
              case 47:
                mask = 9;
                break;
              case 48:
                mask = 38;
                break;
              case 49:
                mask = 62;
                break;
              case 50:
                mask = 24;
                break;
              case 51:
                mask = 46;
                break;
              case 52:
                mask = 17;
                break;
              case 53:
                mask = 32;
                break;
              case 54:
                mask = 59;
                break;
              case 55:
                mask = 54;
                break;
              case 56:
                mask = 33;
                break;
              case 57:
                mask = 19;
                break;
              case 58:
                mask = 1;
                break;
              case 59:
                mask = 45;
                break;
              case 60:
                mask = 40;
                break;
              case 61:
                mask = 49;
                break;
              case 62:
                mask = 52;
                break;
              case 63:
                mask = 14;
            }

            int[] key = new int[6];

            for (int i = 0; i < 6; ++i) {
              int bits = 7 * (6 - i) - 1;
              int shifted = (int)((encoded & 127L << bits) >>> bits) - mask;
              if (shifted < 0) {
                shifted += 128;
              }

              key[i] = shifted;
            }

            char[] chars = ((String)value).toCharArray();

            next:
            while (true) {
              for (int pos = 0; pos < chars.length; pos++) {
                int keyByte = key[pos % key.length];
                if (keyByte == 0) {
                  continue next;
                }

                chars[pos] ^= keyByte;
              }

              cache[index] = (new String(chars)).intern();
              cacheFlags[index] = true;
              return index;
            }
          }

          return index;
        } catch (Throwable e) {
          throw new IllegalMonitorStateException();
        }
      }
    }

    /**
     * Four text slots and no pre-resolved Class, since the lookups in this class need no primitive
     * type.
     */
    private static void initTables() {
      cacheFlags = new boolean[4];
      cache = new Object[4];
      cache[0] = "";
      cache[1] = "";
      cache[2] = "";
      cache[3] = "";
    }

    /**
     * Same load-once-then-cache behaviour as the outer resolveClass, against this class's cache.
     */
    private static Class resolveClass(long encoded) {
      Class resolved;
      int index = decodeString(encoded);
      Object value = cache[index];

      try {
        if (value instanceof String) {
          resolved = Class.forName((String)value);
          cache[index] = resolved;
          return resolved;
        }
      } catch (Exception e) {
        throw new RuntimeException(e.toString());
      }

      return (Class)value;
    }

    private static Object[] noArgs() {
      return new Object[0];
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      for (Method method : owner.getDeclaredMethods()) {
        if (method.getName().equals(name) && method.getReturnType() == returnType) {
          Class[] parameterTypes = method.getParameterTypes();
          if (parameterTypes.length == paramCount) {
            int i = 0;
            while (true) {
              if (i >= paramCount) {
                return method;
              }

              if (parameterTypes[i] != paramTypes[i]) {
                break;
              }

              i++;
            }
          }
        }
      }

      return null;
    }

    private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method found = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
      if (found != null) {
        return found;
      } else {
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
          for (int i = 0; i < interfaces.length; ++i) {
            found = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, paramTypes);
            if (found != null) {
              return found;
            }
          }
        }

        return null;
      }
    }

    /**
     * Same field layout and search order as the outer resolveMethod; only the cache, the decoding
     * and the fallback key differ.
     */
    private static Method resolveMethod(long encoded) {
      int index = decodeString(encoded);
      Object value = cache[index];
      if (value instanceof String) {
        String reference = (String)value;
        int ownerEnd = reference.indexOf(8);
        Class owner = resolveClass(Long.parseLong(reference.substring(0, ownerEnd), 36));
        int nameStart = ownerEnd + 1;
        int nameEnd = reference.indexOf(8, nameStart);
        String name = reference.substring(nameStart, nameEnd);
        int typeCount = -1;

        int delim = nameEnd;
        do {
          ++typeCount;
          ++delim;
        } while ((delim = reference.indexOf(8, delim)) > -1);

        Class[] sig = new Class[typeCount - 1];
        Class rt = null;
        int typeStart = nameEnd + 1;

        Method found;
        for (int i = 0; i < typeCount; ++i) {
          delim = reference.indexOf(8, typeStart);
          Class type = resolveClass(Long.parseLong(reference.substring(typeStart, delim), 36));
          if (i < sig.length) {
            sig[i] = type;
          }

          rt = type;
          typeStart = delim + 1;
        }

        Class searched = owner;

        while (true) {
          found = findDeclaredMethod(searched, name, rt, sig.length, sig);
          if (found != null) {
            cache[index] = found;
            return found;
          }

          if (searched.getName().equals("")) {
            break;
          }

          searched = searched.getSuperclass();
          if (searched == null) {
            resolveClass(758789578119047L);
            break;
          }
        }

        Class current = owner;

        while (true) {
          Class[] ifaces;
          if ((ifaces = current.getInterfaces()) != null) {
            for (int i = 0; i < ifaces.length; ++i) {
              found = findMethodInInterfaces(ifaces[i], name, rt, sig.length, sig);
              if (found != null) {
                cache[index] = found;
                return found;
              }
            }
          }

          if (current.getName().equals("")) {
            break;
          }

          if ((current = current.getSuperclass()) == null) {
            current = resolveClass(758789578119047L);
          }
        }

        StringBuffer message = new StringBuffer();
        message.append("").append(owner.getName()).append(' ').append(rt.getName()).append(' ').append(name).append('(');

        for (int i = 0; i < sig.length; ++i) {
          message.append(sig[i].getName());
          if (i + 1 < sig.length) {
            message.append("");
          }
        }

        message.append(')');
        throw new RuntimeException(message.toString());
      } else {
        return (Method)value;
      }
    }

    /**
     * Same throw-as-is helper as in the outer class, kept here so the lambdas in this class need
     * no access to the outer one.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }

  /**
   * Subclass of JsonReader that supplies two byte sequences to its superclass and implements
   * parseLicense by running the license text through a Gson instance set up with DateAdapter,
   * producing a LicenseData.
   */
  private static final class LicenseDataReader extends JsonReader {
    /**
     * Two decoded tokens, turned into bytes in the constructor and handed to the superclass as a
     * pair.
     */
    private static String[] tokens;
    private static Object[] cache;
    private static boolean[] cacheFlags;

    static {
      initTables();
      String[] table = new String[2];
      String[] tableAlias = table;
      int slot = 0;
      String chunk = "";
      // State -1 stores the first chunk in slot 0, then state 0 stores the second in slot 1 and
      // publishes the table.
      int nextState = -1;

      decode: while (true) {
        int state = nextState;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int endPos = charCount;
        char[] charsAlias = chars;
        int needsXor;
        if (charCount <= 1) {
          needsXor = 0;
        } else {
          needsXor = 1;
        }

        while (true) {
          boolean check;
          if (needsXor == 0) {
            char[] chars2 = charsAlias;
            int idx = pos;
            while (true) {
              char ch = chars2[idx];
              int mask;
              switch (pos % 5) {
                case 0:
                  mask = 97;
                  break;
                case 1:
                  mask = 49;
                  break;
                case 2:
                  mask = 49;
                  break;
                case 3:
                  mask = 107;
                  break;
                default:
                  mask = 49;
                  break;
              }

              chars2[idx] = (char)(ch ^ mask);
              pos++;
              check = (endPos = endPos) != 0;
              if (check) {
                break;
              }

              chars2 = charsAlias;
              idx = endPos;
            }

            needsXor = 1;
          } else {
            check = (endPos = endPos) > pos;
            String decoded;
            if (!check) {
              decoded = new String(charsAlias);
              switch (state) {
                case 0:
                  tableAlias[slot] = decoded.intern();
                  // Publication happens only after both slots are written, so the constructor
                  // always finds two tokens.
                  LicenseChecker2.LicenseDataReader.tokens = table;
                  break decode;
                default:
                  tableAlias[slot] = decoded.intern();
                  tableAlias = table;
                  slot = 1;
                  chunk = "";
                  nextState = 0;
                  continue decode;
              }
            }

            needsXor = 0;
          }
        }
      }

    }

    LicenseDataReader(Charset charset) {
      // The pair is built as tokens[1] then tokens[0], both encoded with the charset the outer
      // constructor passes in; swapping them changes what the superclass receives.
      super(new ByteSource(new Pair2<>(tokens[1].getBytes(charset), tokens[0].getBytes(charset))));
    }

    /**
     * Builds a fresh Gson on every call, so no parser state is shared between licenses; the result
     * is returned as a plain Object.
     */
    @Override
    protected final Object parseLicense(String stringLicense) {
      return ((Supplier)() -> {
        try {
          GsonBuilder builder = new GsonBuilder();
          // The first reflected call receives Date.class and a new DateAdapter, so every Date
          // value in the license JSON goes through that adapter's fixed pattern.
          Object[] args = arrayOf(Date.class, new LicenseChecker2.DateAdapter());
          // The call's result, not the original builder, is used for the next step, so the chain
          // works whether the method returns the same builder or a new one.
          Method method = resolveMethod(2010941640107272L);
          Object configured;
          try {
            configured = method.invoke(builder, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          Object[] args1 = noArgs();
          // This no-argument call on the configured builder yields the Gson instance used for
          // reading.
          Method method1 = resolveMethod(2435820770608942L);
          Gson gson;
          try {
            gson = (Gson)method1.invoke(configured, args1);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          // The text and LicenseData.class are passed to a two-argument method on the Gson
          // instance; its result is what the outer constructor receives back from the reader.
          Object[] args2 = arrayOf(stringLicense, LicenseData.class);
          Method method2 = resolveMethod(1905737601136495L);
          try {
            return method2.invoke(gson, args2);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }).get();
    }

    // Decodes the cached entry selected by the top bits of the key, once.
    private static int decodeString(long encoded) {
      // Same decoding scheme again, with this class's own offset permutation and its nine-slot
      // cache.
      synchronized (cache) {
        try {
          int index = (int)(encoded >>> 48);
          Object value = cache[index];
          if (!cacheFlags[index]) {
            int mask = 0;
            switch ((int)(encoded & 63L)) {
              case 0:
                mask = 53;
                break;
              case 1:
                mask = 2;
                break;
              case 2:
                mask = 12;
                break;
              case 3:
                mask = 4;
                break;
              case 4:
                mask = 0;
                break;
              case 5:
                mask = 11;
                break;
              case 6:
                mask = 42;
                break;
              case 7:
                mask = 38;
                break;
              case 8:
                mask = 19;
                break;
              case 9:
                mask = 28;
                break;
              case 10:
                mask = 15;
                break;
              case 11:
                mask = 43;
                break;
              case 12:
                mask = 54;
                break;
              case 13:
                mask = 29;
                break;
              case 14:
                mask = 30;
                break;
              case 15:
                mask = 7;
                break;
              case 16:
                mask = 51;
                break;
              case 17:
                mask = 20;
                break;
              case 18:
                mask = 1;
                break;
              case 19:
                mask = 24;
                break;
              case 20:
                mask = 26;
                break;
              case 21:
                mask = 21;
                break;
              case 22:
                mask = 44;
                break;
              case 23:
                mask = 47;
                break;
              case 24:
                mask = 16;
                break;
              case 25:
                mask = 48;
                break;
              case 26:
                mask = 46;
                break;
              case 27:
                mask = 57;
                break;
              case 28:
                mask = 58;
                break;
              case 29:
                mask = 45;
                break;
              case 30:
                mask = 13;
                break;
              case 31:
                mask = 17;
                break;
              case 32:
                mask = 60;
                break;
              case 33:
                mask = 31;
                break;
              case 34:
                mask = 9;
                break;
              case 35:
                mask = 56;
                break;
              case 36:
                mask = 22;
                break;
              case 37:
                mask = 40;
                break;
              case 38:
                mask = 34;
                break;
              case 39:
                mask = 27;
                break;
              case 40:
                mask = 41;
                break;
              case 41:
                mask = 32;
                break;
              case 42:
                mask = 5;
                break;
              case 43:
                mask = 52;
                break;
              case 44:
                mask = 55;
                break;
              case 45:
                mask = 25;
                break;
              case 46:
                mask = 6;
                break;
              case 47:
                mask = 37;
                break;
              case 48:
                mask = 61;
                break;
              case 49:
                mask = 59;
                break;
              case 50:
                mask = 14;
                break;
              case 51:
                mask = 10;
                break;
              case 52:
                mask = 18;
                break;
              case 53:
                mask = 49;
                break;
              case 54:
                mask = 35;
                break;
              case 55:
                mask = 39;
                break;
              case 56:
                mask = 3;
                break;
              case 57:
                mask = 63;
                break;
              case 58:
                mask = 36;
                break;
              case 59:
                mask = 33;
                break;
              case 60:
                mask = 8;
                break;
              case 61:
                mask = 62;
                break;
              case 62:
                mask = 50;
                break;
              case 63:
                mask = 23;
            }

            int[] key = new int[6];

            for (int i = 0; i < 6; ++i) {
              int bits = 7 * (6 - i) - 1;
              int shifted = (int)((encoded & 127L << bits) >>> bits) - mask;
              if (shifted < 0) {
                shifted += 128;
              }

              key[i] = shifted;
            }

            char[] chars = ((String)value).toCharArray();

            next:
            while (true) {
              for (int pos = 0; pos < chars.length; pos++) {
                int keyByte = key[pos % key.length];
                if (keyByte == 0) {
                  continue next;
                }

                chars[pos] ^= keyByte;
              }

              cache[index] = (new String(chars)).intern();
              cacheFlags[index] = true;
              return index;
            }
          }

          return index;
        } catch (Throwable e) {
          throw new IllegalMonitorStateException();
        }
      }
    }

    /**
     * Nine text slots, enough for the classes and methods used in parseLicense and the fallback
     * key in resolveMethod.
     */
    private static void initTables() {
      cacheFlags = new boolean[9];
      cache = new Object[9];
      cache[0] = "";
      cache[1] = "";
      cache[2] = "";
      cache[3] = "";
      cache[4] = "";
      cache[5] = "";
      cache[6] = "";
      cache[7] = "";
      cache[8] = "";
    }

    private static Class resolveClass(long encoded) {
      Class resolved;
      int index = decodeString(encoded);
      Object value = cache[index];

      try {
        if (value instanceof String) {
          resolved = Class.forName((String)value);
          cache[index] = resolved;
          return resolved;
        }
      } catch (Exception e) {
        throw new RuntimeException(e.toString());
      }

      return (Class)value;
    }

    private static Object[] noArgs() {
      return new Object[0];
    }

    /**
     * Packs exactly two values into a new argument array for a two-parameter reflective call.
     */
    private static Object[] arrayOf(Object first, Object second) {
      return new Object[]{first, second};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      for (Method method : owner.getDeclaredMethods()) {
        if (method.getName().equals(name) && method.getReturnType() == returnType) {
          Class[] parameterTypes = method.getParameterTypes();
          if (parameterTypes.length == paramCount) {
            int i = 0;
            while (true) {
              if (i >= paramCount) {
                return method;
              }

              if (parameterTypes[i] != paramTypes[i]) {
                break;
              }

              i++;
            }
          }
        }
      }

      return null;
    }

    private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method found = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
      if (found != null) {
        return found;
      } else {
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
          for (int i = 0; i < interfaces.length; ++i) {
            found = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, paramTypes);
            if (found != null) {
              return found;
            }
          }
        }

        return null;
      }
    }

    /**
     * Same lookup as the outer resolveMethod, resolving owner and signature through this class's
     * cache and falling back to key 946734040130820L when a superclass chain ends.
     */
    private static Method resolveMethod(long encoded) {
      int index = decodeString(encoded);
      Object value = cache[index];
      if (value instanceof String) {
        String reference = (String)value;
        int ownerEnd = reference.indexOf(8);
        Class owner = resolveClass(Long.parseLong(reference.substring(0, ownerEnd), 36));
        int nameStart = ownerEnd + 1;
        int nameEnd = reference.indexOf(8, nameStart);
        String name = reference.substring(nameStart, nameEnd);
        int typeCount = -1;

        int delim = nameEnd;
        do {
          ++typeCount;
          ++delim;
        } while ((delim = reference.indexOf(8, delim)) > -1);

        Class[] sig = new Class[typeCount - 1];
        Class rt = null;
        int typeStart = nameEnd + 1;

        Method found;
        for (int i = 0; i < typeCount; ++i) {
          delim = reference.indexOf(8, typeStart);
          Class type = resolveClass(Long.parseLong(reference.substring(typeStart, delim), 36));
          if (i < sig.length) {
            sig[i] = type;
          }

          rt = type;
          typeStart = delim + 1;
        }

        Class searched = owner;

        while (true) {
          found = findDeclaredMethod(searched, name, rt, sig.length, sig);
          if (found != null) {
            cache[index] = found;
            return found;
          }

          if (searched.getName().equals("")) {
            break;
          }

          searched = searched.getSuperclass();
          if (searched == null) {
            resolveClass(946734040130820L);
            break;
          }
        }

        Class current = owner;

        while (true) {
          Class[] ifaces;
          if ((ifaces = current.getInterfaces()) != null) {
            for (int i = 0; i < ifaces.length; ++i) {
              found = findMethodInInterfaces(ifaces[i], name, rt, sig.length, sig);
              if (found != null) {
                cache[index] = found;
                return found;
              }
            }
          }

          if (current.getName().equals("")) {
            break;
          }

          if ((current = current.getSuperclass()) == null) {
            current = resolveClass(946734040130820L);
          }
        }

        StringBuffer message = new StringBuffer();
        message.append("").append(owner.getName()).append(' ').append(rt.getName()).append(' ').append(name).append('(');

        for (int i = 0; i < sig.length; ++i) {
          message.append(sig[i].getName());
          if (i + 1 < sig.length) {
            message.append("");
          }
        }

        message.append(')');
        throw new RuntimeException(message.toString());
      } else {
        return (Method)value;
      }
    }

    /**
     * Lets parseLicense's Supplier rethrow checked exceptions from the reflected calls without
     * wrapping, so they reach the outer constructor's catch blocks as they are.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
