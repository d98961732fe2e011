package graphml.input.creation;

/**
 * Guard values the creation plug-ins test; they stay at their defaults.
 */
public final class Toggles {

    public static boolean bypass;
    public static int SINGLE_PASS;

    private Toggles() {
    }
}
