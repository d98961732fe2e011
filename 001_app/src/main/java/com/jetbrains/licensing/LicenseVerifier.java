/*
 * Builds two RSA public keys from hexadecimal values when the class loads, and hands out a
 * Signature object that has been given the primary key. decodeString XOR-decodes the numeric and
 * algorithm strings. Every library call goes through reflection: resolveMethod turns a long id
 * into a Method. It decodes a descriptor from the shared constantPool with resolveString, loads
 * the named classes with loadClass, and searches their declared methods. Decoded strings, loaded
 * classes and found methods replace their pool entries, so each slot is worked out once and later
 * lookups read the cached value. Failures surface as unchecked exceptions, and sneakyThrow
 * rethrows checked ones unchanged.
 */
package com.jetbrains.licensing;

import common.state.PlaceholderNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

public class LicenseVerifier {
   /**
    * Parsed from decoded strings 1 and 5 in base 16; unlike the key fields these are not final, so
    * other code may reassign them after loading.
    */
   public static BigInteger firstParameter;
   public static BigInteger secondParameter;
   /**
    * Created by the reflected key factory from primaryModulus and primaryExponent; createSignature
    * passes it to every Signature it builds.
    */
   public static final PublicKey primaryKey;
   public static final BigInteger primaryModulus;
   public static final BigInteger primaryExponent;
   /**
    * Created the same way from secondaryModulus and secondaryExponent, using the same factory
    * instance.
    */
   public static final PublicKey secondaryKey;
   public static final BigInteger secondaryModulus;
   public static final BigInteger secondaryExponent;
   public static boolean active;
   /**
    * Seven decoded values by position: 0 names the signature algorithm, 1 and 5 feed the
    * parameters, 2 and 4 the primary modulus and exponent, 6 and 3 the secondary ones.
    */
   private static final String[] strings;
   /**
    * Eleven slots whose entries change type over time: an encoded String, then its decoded String,
    * then possibly a Class or Method. resolveString also uses this array as its lock.
    */
   private static Object[] constantPool;
   /**
    * Parallel to constantPool; decoded[i] must stay true once slot i holds anything other than an
    * encoded String, or resolveString would try to cast it to String.
    */
   private static boolean[] decoded;

   static {
      try {
         // Must run first, because resolveString locks and indexes constantPool, and any lookup
         // made before this would fail on a null pool.
         initConstantPool();
         String[] decodedStrings = new String[7];
         decodedStrings[0] = decodeString("");
         decodedStrings[1] = decodeString("");
         decodedStrings[2] = decodeString("");
         decodedStrings[3] = decodeString("");
         decodedStrings[4] = decodeString("");
         decodedStrings[5] = decodeString("");
         decodedStrings[6] = decodeString("");
         strings = decodedStrings;
         // Each decoded string must contain only hex digits; otherwise NumberFormatException
         // reaches the outer catch and class loading fails.
         firstParameter = new BigInteger(strings[1], 16);
         secondParameter = new BigInteger(strings[5], 16);
         primaryModulus = new BigInteger(strings[2], 16);
         primaryExponent = new BigInteger(strings[4], 16);
         secondaryModulus = new BigInteger(strings[6], 16);
         secondaryExponent = new BigInteger(strings[3], 16);
         String algorithm = decodeString("");

         try {
            Object[] factoryArguments = wrapArgument(algorithm);
            // The id's top 16 bits select the pool slot: 2014555481658958 >>> 48 = 7. The method
            // is invoked statically with the algorithm name, and its result is cast to KeyFactory.
            Method factoryMethod = resolveMethod(2014555481658958L);
            KeyFactory factory;
            try {
               factory = (KeyFactory)factoryMethod.invoke(null, factoryArguments);
            } catch (InvocationTargetException failure) {
               // Unwrapping lets the called method's own exception, rather than the reflective
               // wrapper, reach the catch below.
               throw failure.getTargetException();
            }

            Object[] primaryArguments = wrapArgument(new RSAPublicKeySpec(primaryModulus, primaryExponent));
            Method keyMethod = resolveMethod(2506404987341143L);
            PublicKey key;
            try {
               key = (PublicKey)keyMethod.invoke(factory, primaryArguments);
            } catch (InvocationTargetException failure) {
               throw failure.getTargetException();
            }
            primaryKey = key;

            Object[] secondaryArguments = wrapArgument(new RSAPublicKeySpec(secondaryModulus, secondaryExponent));
            // Same id as keyMethod, so resolveMethod finds the Method cached in slot 8 by the
            // previous lookup and skips parsing.
            Method secondKeyMethod = resolveMethod(2506404987341143L);
            PublicKey secondKey;
            try {
               secondKey = (PublicKey)secondKeyMethod.invoke(factory, secondaryArguments);
            } catch (InvocationTargetException failure) {
               throw failure.getTargetException();
            }
            secondaryKey = secondKey;
         } catch (Exception failure) {
            // Checked and runtime exceptions alike are wrapped here; Errors bypass this catch and
            // reach the outer one unchanged.
            throw new RuntimeException(failure);
         }
      } catch (Throwable failure) {
         // A non-Error thrown out of a static initializer is wrapped by the JVM in
         // ExceptionInInitializerError, and later uses of the class fail with
         // NoClassDefFoundError.
         throw sneakyThrow(failure);
      }
   }

   /**
    * Each call resolves a factory from slot 9 and creates an instance for the algorithm named in
    * strings[0]. It then invokes the method cached in slot 10 on that instance with primaryKey as
    * its sole argument, and returns it.
    */
   public static Signature createSignature() {
      try {
         // Read before anything else, but it only decides whether PlaceholderNode.counter is
         // bumped after the signature has been built.
         int mode = DateFormatFactory.mode;
         Signature signature;
         try {
            Object[] arguments = wrapArgument(strings[0]);
            Method factoryMethod = resolveMethod(2649637426381375L);
            try {
               signature = (Signature)factoryMethod.invoke(null, arguments);
            } catch (InvocationTargetException failure) {
               throw failure.getTargetException();
            }

            Object[] keyArguments = wrapArgument(primaryKey);
            Method keyMethod = resolveMethod(2830795315816991L);
            try {
               // The return value of this call is ignored; the call is made only for its effect on
               // signature.
               keyMethod.invoke(signature, keyArguments);
            } catch (InvocationTargetException failure) {
               throw failure.getTargetException();
            }
         } catch (Exception failure) {
            throw new RuntimeException(failure);
         }

         // The read-increment-write of the shared counter runs only after both reflective calls
         // succeed, so a failure above leaves the counter unchanged.
         if(mode != 0) {
            int counter = PlaceholderNode.counter;
            counter++;
            PlaceholderNode.counter = counter;
         }

         return signature;
      } catch (Throwable failure) {
         throw sneakyThrow(failure);
      }
   }

   // Decodes the constant pool entry selected by the upper 16 bits of the id, using a key derived from the rest.
   private static int resolveString(long id) {
      synchronized(constantPool) {
         try {
            // Ids carry up to 16 bits of index, so any value past 10 fails on the array access and
            // is reported by the catch below.
            int index = (int)(id >>> 48);
            Object entry = constantPool[index];
            if(!decoded[index]) {
               int shift = 0;
               // The low 6 bits (0..63) pick a shift from this fixed table; every value from 0 to
               // 63 has a case, so shift is always assigned.
               switch((int)(id & 63L)) {
                  case 0:
                     shift = 50;
                     break;
                  case 1:
                     shift = 53;
                     break;
                  case 2:
                     shift = 26;
                     break;
                  case 3:
                     shift = 56;
                     break;
                  case 4:
                     shift = 0;
                     break;
                  case 5:
                     shift = 7;
                     break;
                  case 6:
                     shift = 43;
                     break;
                  case 7:
                     shift = 5;
                     break;
                  case 8:
                     shift = 32;
                     break;
                  case 9:
                     shift = 3;
                     break;
                  case 10:
                     shift = 28;
                     break;
                  case 11:
                     shift = 22;
                     break;
                  case 12:
                     shift = 13;
                     break;
                  case 13:
                     shift = 61;
                     break;
                  case 14:
                     shift = 60;
                     break;
                  case 15:
                     shift = 4;
                     break;
                  case 16:
                     shift = 51;
                     break;
                  case 17:
                     shift = 45;
                     break;
                  case 18:
                     shift = 10;
                     break;
                  case 19:
                     shift = 12;
                     break;
                  case 20:
                     shift = 35;
                     break;
                  case 21:
                     shift = 24;
                     break;
                  case 22:
                     shift = 52;
                     break;
                  case 23:
                     shift = 44;
                     break;
                  case 24:
                     shift = 29;
                     break;
                  case 25:
                     shift = 2;
                     break;
                  case 26:
                     shift = 40;
                     break;
                  case 27:
                     shift = 48;
                     break;
                  case 28:
                     shift = 25;
                     break;
                  case 29:
                     shift = 58;
                     break;
                  case 30:
                     shift = 21;
                     break;
                  case 31:
                     shift = 27;
                     break;
                  case 32:
                     shift = 30;
                     break;
                  case 33:
                     shift = 19;
                     break;
                  case 34:
                     shift = 57;
                     break;
                  case 35:
                     shift = 39;
                     break;
                  case 36:
                     shift = 8;
                     break;
                  case 37:
                     shift = 46;
                     break;
                  case 38:
                     shift = 31;
                     break;
                  case 39:
                     shift = 37;
                     break;
                  case 40:
                     shift = 1;
                     break;
                  case 41:
                     shift = 23;
                     break;
                  case 42:
                     shift = 36;
                     break;
                  case 43:
                     shift = 63;
                     break;
                  case 44:
                     shift = 18;
                     break;
                  case 45:
                     shift = 16;
                     break;
                  case 46:
                     shift = 17;
                     break;
                  case 47:
                     shift = 6;
                     break;
                  case 48:
                     shift = 47;
                     break;
                  case 49:
                     shift = 11;
                     break;
                  case 50:
                     shift = 54;
                     break;
                  case 51:
                     shift = 38;
                     break;
                  case 52:
                     shift = 42;
                     break;
                  case 53:
                     shift = 55;
                     break;
                  case 54:
                     shift = 34;
                     break;
                  case 55:
                     shift = 41;
                     break;
                  case 56:
                     shift = 62;
                     break;
                  case 57:
                     shift = 15;
                     break;
                  case 58:
                     shift = 9;
                     break;
                  case 59:
                     shift = 33;
                     break;
                  case 60:
                     shift = 49;
                     break;
                  case 61:
                     shift = 20;
                     break;
                  case 62:
                     shift = 14;
                     break;
                  case 63:
                     shift = 59;
               }

               int[] keys = new int[6];

               for(int keyIndex = 0; keyIndex < 6; ++keyIndex) {
                  int offset = 7 * (6 - keyIndex) - 1;
                  // Key k is the 7-bit field at bit offset 7*(6-k)-1 (bits 41..47 for k=0 down to
                  // bits 6..12 for k=5), minus shift, wrapped into 0..127. For example, a field of
                  // 10 with shift 50 gives -40 and then 88.
                  int key = (int)((id & 127L << offset) >>> offset) - shift;
                  if(key < 0) {
                     key += 128;
                  }
                  keys[keyIndex] = key;
               }

               char[] chars = ((String)entry).toCharArray();

               decode:
               while(true) {
                  for(int position = 0; position < chars.length; ++position) {
                     // Keys repeat every six characters, so position 7 uses keys[1].
                     int key = keys[position % keys.length];
                     if(key == 0) {
                        continue decode;
                     }

                     chars[position] = (char)(chars[position] ^ key);
                  }

                  // The decoded text is interned and written back, and the flag is set, so the
                  // next call for this slot returns the index at once.
                  constantPool[index] = (new String(chars)).intern();
                  decoded[index] = true;
                  return index;
               }
            }

            // Slots already flagged return here untouched, including those now holding a Class or
            // Method.
            return index;
         } catch (Throwable failure) {
            // Any failure, such as an out-of-range index or an undecoded entry that is not a
            // String, becomes an IllegalMonitorStateException without cause or message.
            throw new IllegalMonitorStateException();
         }
      }
   }

   private static void initConstantPool() {
      decoded = new boolean[11];
      constantPool = new Object[11];
      constantPool[0] = "";
      constantPool[1] = "";
      constantPool[2] = "";
      constantPool[3] = "";
      constantPool[4] = "";
      // Pre-resolved, so a type id pointing at slot 5 yields the void class without decoding or
      // Class.forName, as resolveMethod needs for methods returning void.
      constantPool[5] = Void.TYPE;
      decoded[5] = true;
      constantPool[6] = "";
      constantPool[7] = "";
      constantPool[8] = "";
      constantPool[9] = "";
      constantPool[10] = "";
   }

   /**
    * Resolves the slot, then replaces a class-name String with the loaded Class, so later ids for
    * the slot skip Class.forName.
    */
   private static Class loadClass(long id) {
      int index = resolveString(id);
      Object entry = constantPool[index];

      try {
         if(entry instanceof String) {
            Class loaded = Class.forName((String)entry);
            constantPool[index] = loaded;
            return loaded;
         }
      } catch (Exception failure) {
         // Only the original exception's text survives; its stack trace is not kept as a cause.
         throw new RuntimeException(failure.toString());
      }

      return (Class)entry;
   }

   private static Object[] wrapArgument(Object argument) {
      return new Object[]{argument};
   }

   /**
    * Looks only at methods declared on owner itself. Name, return type and each parameter type
    * must match exactly, with types compared by identity, so a subtype or boxed type never
    * matches. The first match in getDeclaredMethods order wins, and null means none.
    * parameterTypes must hold at least parameterCount entries.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for(Method method : methods) {
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] actualTypes = method.getParameterTypes();
            if(actualTypes.length == parameterCount) {
               int position = 0;

               while(true) {
                  if(position >= parameterCount) {
                     return method;
                  }

                  if(actualTypes[position] != parameterTypes[position]) {
                     break;
                  }

                  ++position;
               }
            }
         }
      }

      return null;
   }

   /**
    * Checks owner's own declared methods first, then recurses depth-first into each directly
    * implemented interface and its superinterfaces, in declaration order; superclasses are not
    * searched.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int position = 0; position < interfaces.length; ++position) {
               method = findMethod(interfaces[position], name, returnType, parameterCount, parameterTypes);
               if(method != null) {
                  return method;
               }
            }
         }

         return null;
      }
   }

   // The decoded descriptor lists owner class id, method name and type ids separated by '\b'; the last type is the return type.
   private static Method resolveMethod(long id) {
      // Once a lookup succeeds, the slot holds the Method, and the else branch returns it without
      // parsing.
      int index = resolveString(id);
      Object entry = constantPool[index];
      if(entry instanceof String) {
         String descriptor = (String)entry;
         int separator = descriptor.indexOf(8);
         // Each field before and after the name is a base-36 number that is itself a pool id
         // passed to loadClass.
         Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator += 1;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         // Counts the separators after the name, so every type, the return type included, must end
         // with one. For example, owner, name, one parameter and a return type, each followed by a
         // separator, give typeCount 2 and parameterCount 1.
         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf(8, position)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int start = nameEnd + 1;

         for(int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
            int end = descriptor.indexOf(8, start);
            // returnType is overwritten on each pass and ends as the last type; the earlier types
            // also fill parameterTypes.
            returnType = loadClass(Long.parseLong(descriptor.substring(start, end), 36));
            if(typeIndex < parameterCount) {
               parameterTypes[typeIndex] = returnType;
            }

            start = end + 1;
         }

         // Walks up the superclass chain with findDeclaredMethod; interfaces are not consulted
         // here.
         Class current = owner;
         while(true) {
            Method method = findDeclaredMethod(current, name, returnType, parameterCount, parameterTypes);
            if(method != null) {
               constantPool[index] = method;
               return method;
            }

            if(current.getName().equals("")) {
               break;
            }

            if((current = current.getSuperclass()) == null) {
               loadClass(1761582880689704L);
               break;
            }
         }

         // Reached when nothing in the chain declares a match; the message gives the owner, return
         // type, name and parameter type names.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

         for(int typeIndex = 0; typeIndex < parameterCount; ++typeIndex) {
            message.append(parameterTypes[typeIndex].getName());
            if(typeIndex + 1 < parameterCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         return (Method)entry;
      }
   }

   // XORs each character with a five-value cycle; a string of at most one character is transformed once before the length check.
   private static String decodeString(String encoded) {
      // Each character is XORed with a key chosen by its position, so the result has the same
      // length as the input.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      if(length <= 1) {
         chars[position] = (char)(chars[position] ^ stringKey(position));
         ++position;
      }

      while(position < length) {
         chars[position] = (char)(chars[position] ^ stringKey(position));
         ++position;
      }

      return (new String(chars)).intern();
   }

   /**
    * Cycles through five XOR values by position: position 7 gives 7 % 5 = 2, which selects 15.
    * XORing twice with the same value restores a character, so the same routine both encodes and
    * decodes.
    */
   private static int stringKey(int position) {
      switch(position % 5) {
         case 0:
            return 2;
         case 1:
            return 124;
         case 2:
            return 15;
         case 3:
            return 90;
         default:
            return 86;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
