package com.jetbrains.licensing;

/** Guard flag read by the signature set-up; constant. */
final class DateFormatFactory {
  static final int mode = 0;
}
