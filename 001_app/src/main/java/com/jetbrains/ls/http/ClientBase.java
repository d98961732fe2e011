package com.jetbrains.ls.http;

import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** What every licence-server request tells about this machine and product. */
public class ClientBase {
  /** A stable id of this user on this machine. */
  public static String getMachineId() {
    return UUID.nameUUIDFromBytes((getUserName() + "@" + getHostName()).getBytes(StandardCharsets.UTF_8)).toString();
  }

  public static String getUserName() {
    return System.getProperty("user.name");
  }

  public static String getHostName() {
    return HostNameResolver.getLocalHostNameSafe();
  }

  public static String getBuildNumber() {
    return ApplicationInfoImpl.getShadowInstance().getBuild().asString();
  }

  /** The product code sent to the server, from the system property ls.productCode. */
  public static String getDefaultProductCode() {
    return System.getProperty("ls.productCode", "");
  }
}
