package com.intellij.idea;

import java.awt.GraphicsEnvironment;

/** The program's start: hands the arguments to the start-up sequence. */
public class Main {
  public static void main(String[] args) {
    MainImpl.start(args);
  }

  public static boolean isHeadless() {
    return GraphicsEnvironment.isHeadless();
  }
}
