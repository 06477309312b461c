package unnamed;

/**
 * What lies over the map on the screen.
 */
public final class ScreenState {

    /** Height of what covers the top of the screen; the top HUD hides while it is above 0. */
    public static int screenHeight;

    /** Set once a scene change has settled: the engine then takes the player's place anew. */
    public static boolean dirty;
}
