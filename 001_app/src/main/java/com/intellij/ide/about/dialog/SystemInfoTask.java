/*
 * Shows the Java runtime version and the operating system's name and version, read from system
 * properties, in a plain dialog.
 */
package com.intellij.ide.about.dialog;

class SystemInfoTask extends PresenterTask {
  SystemInfoTask(AboutPresenter presenter) {
    super(presenter);
  }

  @Override
  public void run() {
    ask(System.getProperty("java.runtime.version") + ", " + System.getProperty("os.name") + " " + System.getProperty("os.version"), null);
  }
}
