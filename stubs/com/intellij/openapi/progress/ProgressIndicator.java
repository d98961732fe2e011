// Stand-in for the platform's com.intellij.openapi.progress.ProgressIndicator (outside code, not shipped here): only the member this project calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setText(String text);
}
