package com.intellij.dates.cache;

import com.intellij.dates.data.ContextException;

/** A text with a parameter whose value is made on first use, or the default when it cannot be made. */
public abstract class RenderHints {
  private final String text;
  private final String parameter;
  protected Object value;

  protected RenderHints(String text, String parameter) {
    this.text = text;
    this.parameter = parameter;
  }

  public String getText() {
    return text;
  }

  public String getParameter() {
    return parameter;
  }

  protected synchronized void ensureValue() {
    if (value != null) return;
    try {
      value = createValue();
    }
    catch (ContextException ignored) {
    }
    if (value == null) value = defaultValue();
  }

  protected abstract Object createValue() throws ContextException;

  protected abstract Object defaultValue();
}
