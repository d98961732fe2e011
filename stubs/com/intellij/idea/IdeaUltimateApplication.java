// Stand-in for the platform's com.intellij.idea.IdeaUltimateApplication (outside code, not shipped here): the application object the start-up makes.
package com.intellij.idea;

public class IdeaUltimateApplication extends IdeaApplication {
  public IdeaUltimateApplication(String[] args) {
    super(args);
  }
}
