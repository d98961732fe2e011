package app.io;

/**
 * The stored form of class names: classes of the realizer package are stored by their simple
 * name, all others by their full name.
 */
public final class ClassNames {

    private static final String HOME = "app.canvas.";

    private ClassNames() {
    }

    public static String encodeName(String className) {
        if (className.startsWith(HOME) && className.indexOf('.', HOME.length()) < 0) {
            return className.substring(HOME.length());
        }
        return className;
    }

    public static String decodeName(String stored) {
        return stored.indexOf('.') < 0 ? HOME + stored : stored;
    }
}
