package app.canvas;

/**
 * Mode constants.
 */
public interface ModeConstants
{
  /**
   * @hidden
   */
  public static final int MODE_NONE = 0;
  /**
   * @hidden
   */
  public static final int MODE_FIRST = 1;
  /**
   * @hidden
   */
  public static final int MODE_SECOND = 2;
  /**
   * @hidden
   */
  public static final int MODE_THIRD = 3;
}
