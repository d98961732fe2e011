// Stand-in for org.jetbrains.dekaf.core.ConnectionInfo of the dekaf database-access library (outside code, not served
// here): what the server told about itself.
package org.jetbrains.dekaf.core;

import org.jetbrains.dekaf.util.Version;

public final class ConnectionInfo {
  public final Version serverVersion;

  public ConnectionInfo(Version serverVersion) {
    this.serverVersion = serverVersion;
  }
}
