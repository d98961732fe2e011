package common.state;

/** Counters kept by the licensing code; written only where the code around them decides. */
public class PlaceholderNode {
  public static int counter;
  public static int launchCount;
}
