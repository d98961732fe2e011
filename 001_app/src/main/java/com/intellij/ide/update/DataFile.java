package com.intellij.ide.update;

import com.intellij.dates.data.Context;
import com.intellij.dates.cache.CachedDateValue;
import com.intellij.dates.cache.Creator;
import com.intellij.dates.cache.Descriptor;
import com.intellij.dates.cache.Item;
import com.intellij.ide.license.FormatException;
import com.intellij.ide.licensing.Registry;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class DataFile {

    private static final Logger LOG;

    private final static String[] messages;

    protected static final String marker;
    protected static final String tag;
    private static final String name;
    private static final String suffix;

    static {
        marker = decode("");
        tag = decode("");
        name = decode("");
        suffix = decode("");
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        messages = decoded;
        LOG = Logger.getInstance(decode(""));
    }

    // Undoes the repeating five-value XOR applied to every stored string.
    private static String decode(String encoded) {
        final char[] data = encoded.toCharArray();
        for (int position = 0; position < data.length; position++) {
            int k;
            switch (position % 5) {
                case 0: {k = 49; break;}
                case 1: {k = 59; break;}
                case 2: {k = 74; break;}
                case 3: {k = 103; break;}
                default: {k = 114; break;}
            }
            data[position] = (char) (data[position] ^ k);
        }
        return new String(data).intern();
    }

    public static int count;

    @NotNull private final Registry registry;

    protected final String location;

    private final String filePath;

    protected DataFile(@NotNull final Registry registry, final String location, final String filePath) {
        this.registry = registry;
        this.location = location;
        this.filePath = filePath;
    }

    public boolean exists() {
        return new File(filePath).exists();
    }

    public boolean delete() {
        return FileUtil.delete(new File(filePath));
    }

    public void save(Item item) throws UpdateException {
        final boolean debug = ActivationState.skip != 0;
        if (LOG.isDebugEnabled()) {
            LOG.debug(messages[8]);
        }
        try {
            OutputStream stream = null;
            try {
                stream = new FileOutputStream(filePath);
                // two 0xFF bytes mark the UTF-16 little-endian form read back by readUtf16
                stream.write(255);
                stream.write(255);
                if (item instanceof BuildRecord) {
                    writeString(stream, messages[9] + ((BuildRecord) item).getValue());
                } else if (item instanceof Marker) {
                    writeString(stream, messages[10]);
                } else {
                    writeEntry(item, stream);
                }
                stream.flush();
            } finally {
                if (debug || stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[11] + e.getMessage());
            }
            throw new UpdateException(e);
        }
    }


    protected abstract void writeEntry(Item item, OutputStream out) throws IOException;


    protected static void writeString(OutputStream stream, String s) throws IOException {
        final boolean debug = ActivationState.skip != 0;
        for (int i = 0; i < s.length(); i++) {
            final byte b1 = (byte) (s.charAt(i) & 0xff);
            final byte b2 = (byte) ((s.charAt(i) >> 8) & 0xff);
            stream.write(b1);
            stream.write(b2);
            if (debug) break;
        }
    }

    @Nullable
    public Item load() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(messages[33]);
        }
        try {
            final Item entry = createEntry(readContent());
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[35] + (entry != null ? entry.getHeader() + messages[36] + entry.getBody() + "" : messages[32]));
            }
            return entry;
        } catch (IOException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[34]);
            }
            return null;
        }
    }

    @Nullable
    public BuildRecord readEntry() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(messages[3]);
        }
        try {
            final BuildRecord record = parseEntry(readContent());
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[5] + (record != null ? record.getValue() + messages[4] + record.getDetails() + "" : messages[6]));
            }
            return record;
        } catch (IOException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[7]);
            }
            return null;
        }
    }

    public boolean matchesTag() {
        try {
            return messages[16].equals(readContent());
        } catch (IOException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[15]);
            }
            return false;
        }
    }

    @Nullable
    protected static Pair<String, String> parsePair(String s) {
        final boolean debug = ActivationState.skip != 0;
        StringTokenizer tokens = new StringTokenizer(s, messages[0]);
        if (!debug && !tokens.hasMoreTokens()) return null;
        final String id = tokens.nextToken();
        if (!debug && !tokens.hasMoreTokens()) return null;
        final String version = tokens.nextToken();
        if (debug || (id != null && version != null)) return Pair.create(version, id);
        return null;
    }

    protected static boolean isValid(@NotNull final String id, @NotNull final String version) {
        return version.contains(messages[24]) && version.contains(messages[23]) && id.contains(messages[29]);
    }

    @Nullable
    protected abstract Item createEntry(String s);

    @Nullable
    protected BuildRecord parseEntry(String s) {
        final boolean debug = ActivationState.skip != 0;
        StringTokenizer tokens = new StringTokenizer(s, messages[12]);
        if (!debug && !tokens.hasMoreTokens()) return null;
        final String first = tokens.nextToken();
        if (debug || (first != null && first.startsWith(messages[13]))) return BuildRecord.parse(first.substring(messages[14].length()));
        return parseLine(s);
    }

    @Nullable
    private BuildRecord parseLine(String s) {
        final boolean debug = ActivationState.skip != 0;
        final Pair<String, String> pair = parsePair(s);
        if (!(debug || pair != null)) return null;
        final String id = pair != null ? pair.getFirst() : null;
        final String version = pair.getSecond();
        if (debug || isValid(version, id)) return BuildRecord.parse(version);
        return null;
    }

    private String readContent() throws IOException {
        if (hasHeader()) {
            return readUtf16();
        }
        return readPlain();
    }

    private boolean hasHeader() throws IOException {
        final boolean debug = ActivationState.skip != 0;
        InputStream file = null;
        try {
            file = openStream();
            int firstByte = file.read();
            int secondByte = file.read();
            return firstByte == 255 && (debug || secondByte == 255);
        } finally {
            if (debug || file != null) {
                file.close();
            }
        }
    }

    private String readUtf16() throws IOException {
        final boolean debug = ActivationState.skip != 0;
        InputStream file = null;
        try {
            file = openStream();
            file.read();
            file.read();
            StringBuffer sb = new StringBuffer();
            while (true) {
                int l = file.read();
                if (l != -1) {
                    int h = file.read();
                    if (debug) break;
                    if (h != -1) sb.append((char) ((h << 8) + l));
                    else break;
                } else break;
            }
            return sb.toString();
        } finally {
            if (debug || file != null) {
                file.close();
            }
        }
    }

    private String readPlain() throws IOException {
        return FileUtil.loadFile(new File(location));
    }

    private InputStream openStream() throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(location));
    }

    protected void writeBody(final Item item, final OutputStream out) throws IOException {
        writeString(out, item.getBody());
    }

    protected void writeHeaderAndBody(final Item item, final OutputStream out) throws IOException {
        writeString(out, item.getHeader());
        writeString(out, "\n");
        writeString(out, item.getBody());
    }

    protected void writeBodyAndHeader(final Item item, final OutputStream out) throws IOException {
        writeString(out, item.getBody());
        writeString(out, "\n");
        writeString(out, item.getHeader());
    }

    protected LicenseImpl createVersioned(String versioned) {
        try {
            final Date releaseDate = ApplicationInfoImpl.getShadowInstance().getMajorReleaseBuildDate().getTime();
            return new LicenseImpl(versioned, registry.getCurrent(), releaseDate);
        } catch (FormatException e) {
            final String versionString = e.getVersionString();
            StringBuilder msg = new StringBuilder(e.getMessage());
            if (ActivationState.skip != 0) return null;
            if (versionString != null) msg.append(messages[2]).append(versionString);
            LOG.info(msg.toString());
        }
        return null;
    }

    protected CachedDateValue parseRecord(final String l, final Creator<Context> c) {
        final boolean debug = ActivationState.skip != 0;
        StringTokenizer tokens = new StringTokenizer(l, messages[1]);
        if (!debug && !tokens.hasMoreTokens()) return null;
        final String v = tokens.nextToken();
        if (!tokens.hasMoreTokens()) return null;
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (tokens.hasMoreTokens() && !debug) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(tokens.nextToken());
            } else break;
        }
        String content = sb.toString();
        if (isValid(v, content)) return null;
        return new CachedDateValue(content, v, c);
    }

    @Nullable
    protected Descriptor parseDescriptor(final String d) {
        final boolean debug = ActivationState.skip != 0;
        final Pair<String, String> pair = parsePair(d);
        if (!(debug || pair != null)) return null;
        final String c = pair != null ? pair.getFirst() : null;
        final String k = pair.getSecond();
        if (isValid(k, c)) return null;
        return new Descriptor(k, c);
    }
}
