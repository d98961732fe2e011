// Stand-in for the platform's com.intellij.openapi.application.PathManager (outside code, not shipped here): the config folder, from the system property idea.config.path.
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
  public static String getConfigPath() {
    return System.getProperty("idea.config.path", System.getProperty("user.home") + File.separator + ".config");
  }
}
