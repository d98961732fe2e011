package com.intellij.ide.update;

/** Guard flag read by the licence document checks; constant. */
final class FlowGuard {
  static final int state = 0;
}
