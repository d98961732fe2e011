package app.graph;

import java.awt.Color;

/**
 * Colours as text: {@code #RRGGBB}, with an {@code AA} alpha part appended when not opaque.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static String encode(Color c) {
        String s = String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
        return c.getAlpha() == 255 ? s : s + String.format("%02X", c.getAlpha());
    }

    public static Color decode(String s) {
        long v = Long.parseLong(s.substring(1), 16);
        if (s.length() > 7) {
            return new Color((int) (v >> 24 & 255), (int) (v >> 16 & 255), (int) (v >> 8 & 255), (int) (v & 255));
        }
        return new Color((int) v);
    }
}
