package diagram.layout.tiers;

/**
 * Data provider keys of the core layouter.
 */
public final class TierKeys {

    private TierKeys() {
    }

    /** Maps a node to the {@code ChainLayout} lane it is placed in. */
    public static final Object CHAIN_KEY = "diagram.layout.tiers.CHAIN";
}
