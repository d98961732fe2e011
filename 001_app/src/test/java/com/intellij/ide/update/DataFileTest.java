/*
 * Round-trips a BuildRecord through a DataFile subclass whose writeEntry writes a header and body
 * and whose createEntry parses with BuildRecord.parse. The same file is checked for its empty
 * state, a saved ticket, tag matching after a Marker is saved, loading plain text written by hand,
 * and deletion.
 */
package com.intellij.ide.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.dates.cache.Item;
import com.intellij.ide.licensing.Registry;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataFileTest {
  @TempDir
  Path dir;

  @Test
  void ticketRoundTripsThroughTheFileItWasSavedTo() throws Exception {
    Path path = dir.resolve("licence.key");
    DataFile file = new DataFile(Registry.CLION, path.toString(), path.toString()) {
      @Override
      protected void writeEntry(Item item, OutputStream out) throws IOException {
        writeHeaderAndBody(item, out);
      }

      @Override
      protected Item createEntry(String s) {
        return BuildRecord.parse(s);
      }
    };
    // Nothing has been saved yet, so reading gives null rather than failing.
    assertNull(file.readEntry());

    BuildRecord ticket = new BuildRecord("code", 3_600_000L, "ticket-1", "details", 7, new Date(1_000L));
    ticket.setPermanent(true);
    file.save(ticket);
    // A saved ticket's file starts with two 0xFF bytes.
    assertArrayEquals(new byte[]{-1, -1}, Arrays.copyOf(Files.readAllBytes(path), 2));
    assertEquals(ticket.getValue(), file.readEntry().getValue());
    assertTrue(file.readEntry().isPermanent());
    assertFalse(file.matchesTag());

    file.save(new Marker());
    // Saving a Marker replaces the ticket, and only then does the tag match.
    assertTrue(file.matchesTag());

    // The value alone, written as plain text, is still loaded into an equal BuildRecord.
    Files.writeString(path, ticket.getValue());
    assertEquals(ticket.getValue(), ((BuildRecord)file.load()).getValue());
    assertTrue(file.delete());
    assertFalse(file.exists());
  }
}
