package app.canvas;

/**
 * A convenience class for switching antialiasing on and off.
 *
 * <p>
 * The current antialiasing level of a graphics context is kept as a
 * rendering hint; shared hint objects are used for the common levels.
 * </p>
 * <p>
 * Additionally some static members are provided for temporary
 * computations with arrays and points.
 * </p>
 */
public final class AntialiasSwitch
{
  /**
   * @hidden
   */
  public static float[] dashPattern = new float[2];
  /**
   * @hidden
   */
  public static float matrixValues[] = new float[6];
  /**
   * @hidden
   */
  public static double[] pointCoords = new double[2];
  /**
   * @hidden
   */
  public static java.awt.geom.Point2D tmpPoint = new java.awt.geom.Point2D.Double();

  /**
   * @hidden
   */
  public static java.awt.geom.AffineTransform tmpTransform = new java.awt.geom.AffineTransform();

  /**
   * @hidden
   */
  public static final double EPSILON = 1e-6;

  /**
   * Only AntialiasLevel values are compatible with this key, so the cast on reading it holds.
   */
  private static final java.awt.RenderingHints.Key ANTIALIAS_KEY = new AntialiasKey();

  /**
   * Shared rendering hints for the levels -8 to 7.
   */
  private static final AntialiasKey.AntialiasLevel[] LEVELS = new AntialiasKey.AntialiasLevel[16];

  /**
   * @hidden
   */
  public static boolean enabled;

  /*
   * Initialize rendering hints.
   */
  static
  {
    for (int i = 0; i < AntialiasSwitch.LEVELS.length; i++)
    {
      // Index i holds level i - 8, so index 0 is level -8 and index 15 is level 7; a level's index
      // is level + 8.
      AntialiasSwitch.LEVELS[i] = new AntialiasKey.AntialiasLevel(i - (AntialiasSwitch.LEVELS.length / 2));
    }
  }

  private AntialiasSwitch()
  {
    //cannot be instantiated
  }

  /**
   * Raises the antialiasing level of the given graphics context and
   * switches antialiasing on if the level is positive.
   */
  public static void stepUpAntialias(java.awt.Graphics2D g)
  {
    AntialiasKey.AntialiasLevel currentHint = (AntialiasKey.AntialiasLevel) g.getRenderingHint(AntialiasSwitch.ANTIALIAS_KEY);
    if (currentHint == null)
    {
      // A missing hint counts as level 0, so the first step up stores level 1, at index 9.
      currentHint = AntialiasSwitch.LEVELS[AntialiasSwitch.LEVELS.length / 2 + 1];
      g.setRenderingHint(AntialiasSwitch.ANTIALIAS_KEY, currentHint);
    }
    else
    {
      // Level + 9 is the index of the next level up; from level 7 on there is no shared instance,
      // so a new one is made.
      if (currentHint.level < 7)
      {
        currentHint = AntialiasSwitch.LEVELS[currentHint.level + (AntialiasSwitch.LEVELS.length / 2 + 1)];
      }
      else
      {
        currentHint = new AntialiasKey.AntialiasLevel(currentHint.level + 1);
      }
      g.setRenderingHint(AntialiasSwitch.ANTIALIAS_KEY, currentHint);
    }
    // Only a positive level switches antialiasing on; a step that stays at 0 or below leaves the
    // current hints unchanged.
    if (currentHint.level > 0)
    {
      g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
  }

  /**
   * Lowers the antialiasing level of the given graphics context and
   * switches antialiasing off if the level is not positive.
   */
  public static void stepDownAntialias(java.awt.Graphics2D g)
  {
    AntialiasKey.AntialiasLevel currentHint = (AntialiasKey.AntialiasLevel) g.getRenderingHint(AntialiasSwitch.ANTIALIAS_KEY);
    if (currentHint == null)
    {
      // A missing hint counts as level 0, so the first step down stores level -1, at index 7.
      currentHint = AntialiasSwitch.LEVELS[AntialiasSwitch.LEVELS.length / 2 - 1];
      g.setRenderingHint(AntialiasSwitch.ANTIALIAS_KEY, currentHint);
    }
    else
    {
      // Level + 7 is the index of the next level down; from -7 the step reaches index 0, and below
      // -8 new instances are made.
      if (currentHint.level > -7)
      {
        currentHint = AntialiasSwitch.LEVELS[currentHint.level + (AntialiasSwitch.LEVELS.length / 2 - 1)];
      }
      else
      {
        currentHint = new AntialiasKey.AntialiasLevel(currentHint.level - 1);
      }
      g.setRenderingHint(AntialiasSwitch.ANTIALIAS_KEY, currentHint);
    }
    if (currentHint.level <= 0)
    {
      g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
      g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
  }

  /**
   * Fake RenderingHints.Key to store antialiasing hint values in.
   */
  static final class AntialiasKey extends java.awt.RenderingHints.Key
  {
    /**
     * @hidden
     */
    AntialiasKey()
    {
      // RenderingHints.Key allows only one instance of a subclass per integer key, so a second
      // AntialiasKey would fail to construct.
      super(443556);
    }

    /**
     * @hidden
     */
    public final boolean isCompatibleValue(Object obj)
    {
      return (obj instanceof AntialiasKey.AntialiasLevel);
    }

    /**
     * Rendering hint representation that allows to keep track of the
     * underlying antialiasing level.
     */
    static final class AntialiasLevel
    {
      /**
       * Level 0 or below means off; outside -8 to 7 the value has no shared instance.
       */
      final int level;
      /**
       * @hidden
       */
      AntialiasLevel(int level)
      {
        this.level = level;
      }
    }
  }
}
