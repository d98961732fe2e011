// Stand-in for the platform's com.intellij.openapi.util.io.FileUtil (outside code, not shipped here): the file operations this project calls.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
  public static boolean createIfDoesntExist(File file) {
    if (file.exists()) return true;
    try {
      File parent = file.getParentFile();
      if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
      return file.createNewFile();
    }
    catch (IOException e) {
      return false;
    }
  }

  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        if (!delete(child)) return false;
      }
    }
    return !file.exists() || file.delete();
  }

  public static String loadFile(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
