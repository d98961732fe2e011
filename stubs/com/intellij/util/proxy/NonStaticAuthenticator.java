// Stand-in for the platform's com.intellij.util.proxy.NonStaticAuthenticator (outside code, not shipped here): an authenticator that CommonProxy fills with the request before asking it.
package com.intellij.util.proxy;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

public abstract class NonStaticAuthenticator {
  private String host;
  private InetAddress site;
  private int port;
  private URL url;
  private Authenticator.RequestorType type;

  public abstract PasswordAuthentication getPasswordAuthentication();

  final void setRequest(String host, InetAddress site, int port, URL url, Authenticator.RequestorType type) {
    this.host = host;
    this.site = site;
    this.port = port;
    this.url = url;
    this.type = type;
  }

  protected String getRequestingHost() {
    return host;
  }

  protected InetAddress getRequestingSite() {
    return site;
  }

  protected int getRequestingPort() {
    return port;
  }

  protected URL getRequestingURL() {
    return url;
  }

  protected Authenticator.RequestorType getRequestorType() {
    return type;
  }
}
