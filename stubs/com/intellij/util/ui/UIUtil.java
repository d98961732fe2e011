// Stand-in for the platform's com.intellij.util.ui.UIUtil (outside code, not shipped here): running code on the event dispatch thread.
package com.intellij.util.ui;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Ref;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class UIUtil {
  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (EventQueue.isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException)cause;
      if (cause instanceof Error) throw (Error)cause;
      throw new RuntimeException(cause);
    }
  }

  public static <T> T invokeAndWaitIfNeeded(Computable<T> computable) {
    Ref<T> result = new Ref<>();
    invokeAndWaitIfNeeded((Runnable)() -> result.set(computable.compute()));
    return result.get();
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (EventQueue.isDispatchThread()) runnable.run();
    else EventQueue.invokeLater(runnable);
  }
}
