// Stand-in for the platform's com.intellij.idea.StartupUtil (outside code, not shipped here): the starter callback type this project implements.
package com.intellij.idea;

public class StartupUtil {
  public interface AppStarter {
    void start(boolean newConfigFolder);
  }
}
