/*
 * CachedDateValue holds a text and a parameter string, cleans the text in its constructors, and
 * turns both into a Context only when one is needed, through a Creator that by default calls
 * ContextParser.parse; getDate forces that value and returns its date. Cleaning passes the text
 * through a Pattern built once in the static initializer and two reflectively resolved methods,
 * then trims it, unless Flags.bypass is set or the text is null or empty. Reflective targets come
 * from a small constants table: decode maps an encoded long to an index and rewrites that entry
 * once, then loadClass and resolveMethod replace it with a Class or Method that later calls reuse.
 * initConstants must run before any decode call, because decode locks and indexes the arrays it
 * creates.
 */
package com.intellij.dates.cache;

import com.intellij.dates.data.Context;
import com.intellij.dates.data.ContextException;
import com.intellij.dates.data.ContextParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Builds on RenderHints, which supplies getText, getParameter, ensureValue and the value field;
 * this class only says how to create the value and what its default is.
 */
public class CachedDateValue extends RenderHints implements ExtendedContext {
	/**
	 * Set once by the static initializer, then used by normalize as the receiver of its first
	 * reflective call.
	 */
	private static final Pattern whitespace;
	
	/**
	 * Builds the Context from the stored text and parameter whenever createValue is called.
	 */
	private final Creator<Context> source;
	
	public static boolean enabled;
	
	// Decoded constants; entries are replaced by resolved classes and methods on first use
	private static Object[] constants;
	
	/**
	 * Runs parallel to constants and turns true once decode has rewritten the entry at that index,
	 * so each entry is rewritten at most once.
	 */
	private static boolean[] decoded;

	static {
		try {
			// Must run first, because resolveMethod below reads the tables set up here.
			CachedDateValue.initConstants();
			char[] chars = "".toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] target = buffer;
					int slot = position;
					while (true) {
						char c = target[slot];
						int mask;
						// Each character is XORed with one of five masks chosen by position % 5,
						// so characters 0 and 5 share a mask.
						switch (position % 5) {

						case 0: {
							mask = 73;
							break;
						}

						case 1: {
							mask = 17;
							break;
						}

						case 2: {
							mask = 65;
							break;
						}

						case 3: {
							mask = 72;
							break;
						}

						default: {
							mask = 104;
							break;
						}
						}
						target[slot] = (char) (c ^ mask);
						position++;
						if (limit != 0) {
							break;
						}
						target = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				// Once position reaches the length, the interned text goes to a resolved static
				// method, and its result is stored as the Pattern.
				if (limit <= position) {
					String expression = new String(buffer).intern();
					Object[] args = CachedDateValue.wrap(expression);
					Method factory = CachedDateValue.resolveMethod(2108406546904701L);
					Pattern pattern;
					try {
						pattern = (Pattern) factory.invoke(null, args);
					} catch (InvocationTargetException e) {
						// Unwraps the reflection wrapper so the outer catch rethrows the method's
						// own exception.
						throw e.getTargetException();
					}
					whitespace = pattern;
					break;
				}
				state = 0;
			}
		} catch (Throwable e) {
			// Rethrows any Throwable unchanged and unchecked, so a failure here surfaces as a
			// class initialization error.
			throw sneakyThrow(e);
		}
	} // static{}

	/**
	 * The text is cleaned before the superclass stores it, and parsing is left for later, when
	 * ContextParser.parse runs.
	 */
	public CachedDateValue(String v, String ctx) {
		super(CachedDateValue.normalize(v), ctx);
		this.source = new Creator<Context>() {
			@Override
			public Context create(String v, String ctx) throws ContextException {
				return ContextParser.parse(v, ctx);
			}
		};
	} // CachedDateValue(String, String)
	
	/**
	 * Cleans the text the same way but takes the caller's Creator in place of the default parser.
	 */
	public CachedDateValue(String v, String ctx, Creator<Context> src) {
		super(CachedDateValue.normalize(v), ctx);
		this.source = src;
	} // CachedDateValue(String, String, Creator)
	
	@Override
	protected Context createValue() throws ContextException {
		return source.create(getText(), getParameter());
	} // createValue()
	
	@Override
	protected Context defaultValue() {
		return Context.DEFAULT;
	} // defaultValue()
	
	@Override
	public Date getDate() {
		// ensureValue must run first so that value holds a Context before the cast.
		ensureValue();
		return ((Context) value).date;
	} // getDate()
	
	/**
	 * Returns null for null input, and the input unchanged when it is empty or Flags.bypass is
	 * true; otherwise the result of the two reflective calls is trimmed and returned.
	 */
	private static String normalize(String v) {
		try {
			// Read once, so every check below sees the same value even if the flag changes.
			boolean bypass = Flags.bypass;
			String s = v;
			if (!bypass) {
				if (s != null) {
					String text = v;
					if (bypass) {
						return text.trim();
					}
					if (!text.isEmpty()) {
						Pattern pattern = CachedDateValue.whitespace;
						Object[] args = CachedDateValue.wrap(v);
						Method method = CachedDateValue.resolveMethod(1589315423067785L);
						Object matched;
						try {
							matched = method.invoke(pattern, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						Object[] resultArgs = CachedDateValue.wrap("");
						Method resultMethod = CachedDateValue.resolveMethod(1765451692042534L);
						try {
							text = (String) resultMethod.invoke(matched, resultArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						return text.trim();
					}
				}
				s = v;
			}
			return s;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	} // normalize(String)

	/**
	 * The top 16 bits of dI give the table index, the low 6 bits pick a constant, and six 7-bit
	 * fields each have that constant subtracted modulo 128, forming a six-part key that is XORed
	 * cyclically over the entry's characters.
	 */
	private static int decode(long dI) {
		// Locking constants stops two threads from rewriting the same entry at once.
		synchronized (CachedDateValue.constants) {
			try {
				int index = (int) (dI >>> 48);
				Object entry = CachedDateValue.constants[index];
				// Entries already rewritten, perhaps since replaced by a Class or Method, return
				// at once, so the String cast below only sees entries not yet rewritten.
				if (CachedDateValue.decoded[index]) {
					return index;
				}
				int constant = 0;
				switch ((int) (dI & 0x3fL)) {

				case 0: {
					constant = 30;
					break;
				}

				case 1: {
					constant = 38;
					break;
				}

				case 2: {
					constant = 42;
					break;
				}

				case 3: {
					constant = 34;
					break;
				}

				case 4: {
					constant = 52;
					break;
				}

				case 5: {
					constant = 56;
					break;
				}

				case 6: {
					constant = 33;
					break;
				}

				case 7: {
					constant = 24;
					break;
				}

				case 8: {
					constant = 60;
					break;
				}

				case 9: {
					constant = 6;
					break;
				}

				case 10: {
					constant = 37;
					break;
				}

				case 11: {
					constant = 54;
					break;
				}

				case 12: {
					constant = 48;
					break;
				}

				case 13: {
					constant = 7;
					break;
				}

				case 14: {
					constant = 63;
					break;
				}

				case 15: {
					constant = 13;
					break;
				}

				case 16: {
					constant = 41;
					break;
				}

				case 17: {
					constant = 36;
					break;
				}

				case 18: {
					constant = 16;
					break;
				}

				case 19: {
					constant = 59;
					break;
				}

				case 20: {
					constant = 4;
					break;
				}

				case 21: {
					constant = 46;
					break;
				}

				case 22: {
					constant = 43;
					break;
				}

				case 23: {
					constant = 20;
					break;
				}

				case 24: {
					constant = 5;
					break;
				}

				case 25: {
					constant = 35;
					break;
				}

				case 26: {
					constant = 51;
					break;
				}

				case 27: {
					constant = 31;
					break;
				}

				case 28: {
					constant = 55;
					break;
				}

				case 29: {
					constant = 3;
					break;
				}

				case 30: {
					constant = 28;
					break;
				}

				case 31: {
					constant = 47;
					break;
				}

				case 32: {
					constant = 19;
					break;
				}

				case 33: {
					constant = 10;
					break;
				}

				case 34: {
					constant = 50;
					break;
				}

				case 35: {
					constant = 26;
					break;
				}

				case 36: {
					constant = 17;
					break;
				}

				case 37: {
					constant = 12;
					break;
				}

				case 38: {
					constant = 0;
					break;
				}

				case 39: {
					constant = 14;
					break;
				}

				case 40: {
					constant = 11;
					break;
				}

				case 41: {
					constant = 39;
					break;
				}

				case 42: {
					constant = 2;
					break;
				}

				case 43: {
					constant = 53;
					break;
				}

				case 44: {
					constant = 15;
					break;
				}

				case 45: {
					constant = 57;
					break;
				}

				case 46: {
					constant = 61;
					break;
				}

				case 47: {
					constant = 62;
					break;
				}

				case 48: {
					constant = 58;
					break;
				}

				case 49: {
					constant = 44;
					break;
				}

				case 50: {
					constant = 1;
					break;
				}

				case 51: {
					constant = 25;
					break;
				}

				case 52: {
					constant = 18;
					break;
				}

				case 53: {
					constant = 22;
					break;
				}

				case 54: {
					constant = 40;
					break;
				}

				case 55: {
					constant = 45;
					break;
				}

				case 56: {
					constant = 32;
					break;
				}

				case 57: {
					constant = 23;
					break;
				}

				case 58: {
					constant = 8;
					break;
				}

				case 59: {
					constant = 21;
					break;
				}

				case 60: {
					constant = 9;
					break;
				}

				case 61: {
					constant = 27;
					break;
				}

				case 62: {
					constant = 49;
					break;
				}

				case 63: {
					constant = 29;
					break;
				}
				}
				int tick = 6;
				int[] array = new int[tick];
				for (int i = 0; i < array.length; ++i) {
					int offset = 7;
					int mask = 127;
					int rem = tick - i;
					int shiftWidth = offset * rem - 1;
					// For i = 0, rem is 6 and shiftWidth is 41, so bits 41 to 47 are taken; for i
					// = 5 it takes bits 6 to 12. Adding 128 to a negative result keeps each part
					// in 0 to 127.
					array[i] = (int) ((dI & ((long) mask << shiftWidth)) >>> shiftWidth) - constant;
					if (array[i] < 0) {
						array[i] += 128;
					}
				}
				char[] chars = ((String) entry).toCharArray();
				// a zero key part restarts the pass from the first character
				restart: while (true) {
					for (int i = 0; i < chars.length; ++i) {
						int length2 = array.length;
						int modulo = i % length2;
						int keyPart = array[modulo];
						if (keyPart == 0) {
							continue restart;
						}
						chars[i] ^= keyPart;
					}
					String s = new String(chars);
					CachedDateValue.constants[index] = s.intern();
					CachedDateValue.decoded[index] = true;
					return index;
				}
			} catch (Throwable t) {
				// Any failure inside, including an index out of range, is reported as an
				// IllegalMonitorStateException without the original cause.
				throw new IllegalMonitorStateException();
			}
		}
	} // decode(long)

	private static void initConstants() {
		// Both arrays hold eight entries, and every decoded flag starts false.
		CachedDateValue.decoded = new boolean[8];
		Object[] values = new Object[8];
		CachedDateValue.constants = values;
		values[0] = "";
		values[1] = "";
		values[2] = "";
		values[3] = "";
		values[4] = "";
		values[5] = "";
		values[6] = "";
		values[7] = "";
	} // initConstants()
	
	/**
	 * Decodes the entry, then on first use looks it up with Class.forName and caches the Class in
	 * place; later calls return the cached Class.
	 */
	private static Class loadClass(long dataIndex) {
		int dataIndex2 = CachedDateValue.decode(dataIndex);
		Object object = CachedDateValue.constants[dataIndex2];
		Class klass;
		try {
			if (object instanceof String) {
				klass = Class.forName((String) object);
				CachedDateValue.constants[dataIndex2] = klass;
				return klass;
			}
		} catch (Exception e) {
			// Lookup failures become a RuntimeException that carries only the message text.
			throw new RuntimeException(e.toString());
		}
		klass = (Class) object;
		return klass;
	} // loadClass(long)
	
	private static Object[] wrap(Object value) {
		return new Object[] { value };
	} // wrap(Object)
	
	/**
	 * Searches only the methods declared on klass for an exact name, return type and parameter
	 * list, comparing types by identity; with pCount 0 the first match by name and return type is
	 * returned, and null if none match.
	 */
	private static Method findDeclaredMethod(Class klass, String name, Class returnType, int pCount, Class[] sig) {
		Method[] meths2;
		for (int i2 = (meths2 = klass.getDeclaredMethods()).length, i = 0; i < i2;) {
			Method candidate = meths2[i];
			if ((candidate.getName().equals(name)) && (candidate.getReturnType() == returnType)) {
				Class[] pTypes = candidate.getParameterTypes();
				if (pTypes.length == pCount) {
					int j = 0;
					do {
						if (j >= pCount) {
							return candidate;
						}
					} while (pTypes[j] == sig[j++]);
				}
			}
			++i;
		}
		return null;
	} // findDeclaredMethod(Class, String, Class, int, Class[])
	
	/**
	 * Tries klass itself first, then recurses depth-first into each interface in declared order
	 * and returns the first match.
	 */
	private static Method findMethod(Class klass, String s, Class s2, int n4, Class[] array) {
		Method method, method2;
		if ((method = CachedDateValue.findDeclaredMethod(klass, s, s2, n4, array)) != null) {
			return method;
		}
		Class[] interfaces;
		if ((interfaces = klass.getInterfaces()) != null) {
			for (int i = 0; i < interfaces.length; ++i) {
				if ((method2 = CachedDateValue.findMethod(interfaces[i], s, s2, n4, array)) != null) {
					return method2;
				}
			}
		}
		return null;
	} // findMethod(Class, String, Class, int, Class[])
	
	/**
	 * The decoded entry holds fields ended by char code 8: an owner-class key in base 36, the
	 * method name, then base-36 type keys, where the last is the return type and the rest are
	 * parameter types. For example, three type fields give nTypes 3, two parameters and one return
	 * type.
	 */
	private static Method resolveMethod(long dataIndex) {
		int index = CachedDateValue.decode(dataIndex);
		Object obj = CachedDateValue.constants[index];
		if (obj instanceof String) {
			String s2 = (String) obj;
			int i = s2.indexOf(8);
			Class klass = CachedDateValue.loadClass(Long.parseLong(s2.substring(0, i), 36));
			i++;
			int lastIndexOf = s2.indexOf(8, i);
			String nn = s2.substring(i, lastIndexOf);
			int nTypes = -1;
			int lastIndexOf2 = lastIndexOf;
			do {
				++nTypes;
				++lastIndexOf2;
			} while ((lastIndexOf2 = s2.indexOf(8, lastIndexOf2)) > -1);
			int nParams;
			Class[] pTypes = new Class[nParams = nTypes - 1];
			Class returnType = null;
			int startPos = lastIndexOf + 1;
			for (int j = 0; j < nTypes; ++j) {
				int endPos = s2.indexOf(8, startPos);
				returnType = CachedDateValue.loadClass(Long.parseLong(s2.substring(startPos, endPos), 36));
				if (j < nParams) {
					pTypes[j] = returnType;
				}
				startPos = endPos + 1;
			}
			// Searches declared methods up the superclass chain first, and caches any hit in
			// constants.
			Class current = klass;
			while (true) {
				Method method = CachedDateValue.findDeclaredMethod(current, nn, returnType, nParams, pTypes);
				if (method != null) {
					CachedDateValue.constants[index] = method;
					return method;
				}
				if (current.getName().equals("")) {
					break;
				}
				if ((current = current.getSuperclass()) == null) {
					CachedDateValue.loadClass(1332862377163719L);
					break;
				}
			}
			// If none match, searches the interfaces of each class in the chain, depth-first
			// through findMethod.
			Class type = klass;
			while (true) {
				Class[] array;
				if ((array = type.getInterfaces()) != null) {
					for (int k = 0; k < array.length; ++k) {
						Method method2 = CachedDateValue.findMethod(array[k], nn, returnType, nParams, pTypes);
						if (method2 != null) {
							CachedDateValue.constants[index] = method2;
							return method2;
						}
					}
				}
				if (type.getName().equals("")) {
					break;
				}
				if ((type = type.getSuperclass()) == null) {
					type = CachedDateValue.loadClass(1332862377163719L);
				}
			}
			// When nothing matches, throws a RuntimeException that names the owner, return type,
			// method name and parameter types.
			StringBuffer buf = new StringBuffer();
			buf.append("").append(klass.getName()).append(' ').append(returnType.getName()).append(' ').append(nn).append('(');
			int iP = 0;
			while (iP < nParams) {
				buf.append(pTypes[iP].getName());
				if (++iP < nParams) {
					buf.append("");
				}
			}
			buf.append(')');
			throw new RuntimeException(buf.toString());
		}
		// Entries already resolved come back here as the cached Method.
		return (Method) obj;
	} // resolveMethod(long)
	
	/**
	 * The cast to the inferred type T lets checked exceptions escape undeclared; the
	 * RuntimeException return type only lets callers write throw sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	} // sneakyThrow(Throwable)
	
} // CachedDateValue
