/*
 * Finds candidate DNS domains for this machine, looks up a value stored under a prefixed name in
 * one of them, and offers host-name helpers that fall back to fixed strings on failure.
 * findDnsDomain opens a DNS-backed InitialDirContext, reads the prefix from a system property and
 * passes a DnsNameCollector to searchHostNames. searchHostNames feeds the collector parent domains
 * of the canonical names of interface addresses, then of addresses taken from a context
 * environment property, then of the local host, and finally entries of a host list fetched by
 * reflection. A shared set makes sure each domain is offered at most once, and the search ends as
 * soon as the acceptor returns false. getDnsHostName parses the value that was found into
 * key/value pairs and returns one entry.
 */
package com.jetbrains.ls.http;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class HostNameResolver {
  private static final String[] strings;
  /**
   * Attribute ids that DnsNameCollector requests on each lookup, which is why this field is
   * package-visible.
   */
  static final String[] attributeIds;
  public static final String HOST_DOMAIN;
  public static final String SEARCH_PREFIX;
  public static boolean enabled;

  static {
    HOST_DOMAIN = decode("");
    SEARCH_PREFIX = decode("");
    strings = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    attributeIds = new String[] { decode("") };
  }

  // Reverses the XOR encoding applied to the string constants.
  private static String decode(final String s) {
    final char[] chars = s.toCharArray();
    // The key cycles with period five, so position 5 uses the same key as position 0.
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0: {
          key = 63;
          break;
        }
        case 1: {
          key = 109;
          break;
        }
        case 2: {
          key = 65;
          break;
        }
        case 3: {
          key = 31;
          break;
        }
        default: {
          key = 18;
          break;
        }
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Visits the sources in a fixed order and returns at once when collectCanonicalNames or the
   * acceptor yields false, so later sources are not queried after a hit; getByName and
   * getLocalHost failures propagate as UnknownHostException.
   */
  private static void searchHostNames(final String input, final Acceptor<String> acceptor) throws UnknownHostException {
    final boolean flag = LicenseException.flag;
    // Shared by all sources, so a domain reached from two addresses is offered only once.
    final Set<String> set = new HashSet<>();
    // Addresses of the local network interfaces
    try {
      // A SocketException from the enumeration skips only this interface step; the later sources
      // still run.
      final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
      if (flag || networkInterfaces != null) {
        while (networkInterfaces.hasMoreElements()) {
          final NetworkInterface networkInterface = networkInterfaces.nextElement();
          if (flag) {
            break;
          }
          final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
          while (inetAddresses.hasMoreElements()) {
            final InetAddress address = inetAddresses.nextElement();
            if (isRoutableAddress(address) && !collectCanonicalNames(address, set, acceptor)) {
              return;
            }
          }
        }
      }
    }
    catch (SocketException ignored) {
    }
    // Addresses given in the space-separated input
    if (flag || input != null) {
      // Tokens are separated by spaces. Each token that fully matches the pattern supplies group 1
      // as a host to resolve, and a resolution failure ends the search with UnknownHostException.
      final String[] tokens = input.split(" ");
      final Pattern pattern = Pattern.compile(HostNameResolver.strings[12]);
      for (final String token : tokens) {
        final Matcher matcher = pattern.matcher(token);
        if (flag) {
          break;
        }
        if (matcher.matches()) {
          final InetAddress byName = InetAddress.getByName(matcher.group(1));
          if (isRoutableAddress(byName) && !collectCanonicalNames(byName, set, acceptor)) {
            return;
          }
        }
      }
    }
    // The local host's canonical name is tried next, unless an earlier step has already stopped
    // the search.
    if (!collectCanonicalNames(InetAddress.getLocalHost(), set, acceptor)) {
      return;
    }
    // Host-list entries are offered as whole domains, not stripped to their parents; entries with
    // no letter, or entries already in the set, are skipped.
    for (final String s : loadHostList()) {
      boolean accepted = containsLetter(s);
      if (!flag) {
        if (!accepted || !set.add(s)) {
          continue;
        }
        accepted = acceptor.accept(s);
      }
      if (!accepted) {
        return;
      }
      if (flag) {
        break;
      }
    }
  }
  
  interface Acceptor<T>
  {
    boolean accept(final T value);
  }
  
  /**
   * Calls a no-arg static method of a named class to get an instance, then calls a no-arg method
   * on that instance that is expected to return a List. Any failure, a non-List result or an empty
   * list yields an empty list, and elements that are not Strings are dropped.
   */
  private static List<String> loadHostList() {
    final boolean flag = LicenseException.flag;
    try {
      final Class<?> type = Class.forName(HostNameResolver.strings[1]);
      final Method staticMethod = type.getDeclaredMethod(HostNameResolver.strings[0]);
      staticMethod.setAccessible(true);
      final Method listMethod = type.getDeclaredMethod(HostNameResolver.strings[2]);
      listMethod.setAccessible(true);
      final Object invoke = listMethod.invoke(staticMethod.invoke(null));
      if (flag || invoke instanceof List) {
        final List<?> list = (List<?>)invoke;
        if (!list.isEmpty()) {
          final List<String> hosts = new ArrayList<>(list.size());
          final Iterator<?> iterator = list.iterator();
          do {
            if (!iterator.hasNext()) {
              return hosts;
            }
            final Object item = iterator.next();
            if (!flag && item instanceof String) {
              hosts.add((String)item);
            }
          } while (!flag);
          return hosts;
        }
      }
    }
    catch (Throwable ignored) {
    }
    return Collections.emptyList();
  }
  
  /**
   * Only IPv4 addresses that are neither multicast nor loopback qualify; IPv6 addresses are
   * excluded outright.
   */
  private static boolean isRoutableAddress(final InetAddress inetAddress) {
    final boolean flag = LicenseException.flag;
    final boolean multicast = inetAddress.isMulticastAddress();
    if (flag) {
      return multicast;
    }
    return !multicast && !(inetAddress instanceof Inet6Address) && !inetAddress.isLoopbackAddress();
  }
  
  // Offers each parent domain of the canonical host name until one is rejected or already seen.
  private static boolean collectCanonicalNames(final InetAddress inetAddress, final Collection<String> collection, final Acceptor<String> acceptor) {
    final boolean flag = LicenseException.flag;
    String s = inetAddress.getCanonicalHostName();
    while (true) {
      final String parentDomain = stripFirstLabel(s);
      boolean result;
      if (!containsLetter(parentDomain)) {
        result = true;
        if (!flag) {
          return result;
        }
      }
      else {
        result = collection.add(parentDomain);
      }
      if (flag) {
        return result;
      }
      // An already-seen domain means its ancestors were offered before, so the walk stops here but
      // the search goes on.
      if (!result) {
        return true;
      }
      // A false from the acceptor passes up as false, so searchHostNames returns immediately.
      if (!acceptor.accept(parentDomain)) {
        return false;
      }
      s = parentDomain;
    }
  }
  
  private static boolean containsLetter(final String s) {
    final boolean flag = LicenseException.flag;
    for (int i = 0; i < s.length(); i++) {
      final boolean letter = Character.isLetter(s.charAt(i));
      if (flag) {
        return letter;
      }
      if (letter) {
        return true;
      }
    }
    return false;
  }
  
  private static String stripFirstLabel(final String s) {
    // 46 is '.'; a name with no dot, or with a leading dot, yields an empty string, which ends the
    // parent walk.
    final int index = s.indexOf(46);
    return (index > 0) ? s.substring(index + 1) : "";
  }
  
  private static String getLocalHostName() throws UnknownHostException {
    return InetAddress.getLocalHost().getCanonicalHostName();
  }
  
  /**
   * Returns the value under one key of the parsed lookup result, or a fixed fallback string if
   * discovery or parsing throws; a missing key yields null, not the fallback.
   */
  public static String getDnsHostName() {
    try {
      return parseEnvironmentMap(findDnsDomain()).get(HostNameResolver.strings[10]);
    }
    catch (Exception ex) {
      return HostNameResolver.strings[11];
    }
  }
  
  private static String findDnsDomain() throws NamingException, UnknownHostException {
    final boolean flag = LicenseException.flag;
    final Hashtable<String, String> hashtable = new Hashtable<String, String>();
    hashtable.put(HostNameResolver.strings[7], HostNameResolver.strings[8]);
    final InitialDirContext initialDirContext = new InitialDirContext(hashtable);
    // The system property, when set, overrides the default lookup prefix.
    final String prefix = System.getProperty(HostNameResolver.strings[5], HostNameResolver.strings[6]);
    // The tokens that searchHostNames parses for addresses come from this property; when it is
    // null, that source is skipped.
    final String environment = (String)initialDirContext.getEnvironment().get(HostNameResolver.strings[3]);
    final String[] result = { null };
    try {
      // The finally block closes the context even when the search throws, and the exception then
      // propagates.
      searchHostNames(environment, new DnsNameCollector(initialDirContext, prefix, result));
    }
    finally {
      initialDirContext.close();
    }
    final String s = result[0];
    if (flag) {
      return s;
    }
    if (s != null) {
      return s;
    }
    // No domain yielded the attribute; getDnsHostName turns this exception into its fallback.
    throw new NamingException(HostNameResolver.strings[4]);
  }
  
  // Splits the tokens into key/value pairs at the first '='.
  private static Map<String, String> parseEnvironmentMap(final String input) {
    final boolean flag = LicenseException.flag;
    final HashMap<String, String> hashMap = new HashMap<String, String>();
    final StringTokenizer stringTokenizer = new StringTokenizer(input, "", false);
    while (stringTokenizer.hasMoreTokens()) {
      final String token = stringTokenizer.nextToken();
      // 61 is '='. A token with no '=' or a leading '=' is dropped, and both sides are trimmed, so
      // " k = v " becomes k mapped to v; for a duplicate key, the later value wins.
      final int index = token.indexOf(61);
      if (index > 0) {
        hashMap.put(token.substring(0, index).trim(), token.substring(index + 1).trim());
      }
      if (flag) {
        break;
      }
    }
    return hashMap;
  }
  
  /**
   * Returns the canonical local host name, or a fixed fallback string on any Throwable.
   */
  public static String getLocalHostNameSafe() {
    try {
      return getLocalHostName();
    }
    catch (Throwable t) {
      return HostNameResolver.strings[9];
    }
  }
}
