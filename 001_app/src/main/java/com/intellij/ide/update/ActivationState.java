package com.intellij.ide.update;

/** Guard flags read by the licence checks; constant. */
final class ActivationState {
  static final int flag = 0;
  static final int debugFlag = 0;
  static final int skip = 0;
}
