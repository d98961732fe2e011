// Stand-in for the platform's com.intellij.idea.IdeaApplication (outside code, not shipped here): records whether an application object was made.
package com.intellij.idea;

public class IdeaApplication {
  private static volatile boolean loaded;

  protected IdeaApplication(String[] args) {
    loaded = true;
  }

  public static boolean isLoaded() {
    return loaded;
  }
}
