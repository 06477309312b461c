package unnamed;

/**
 * A way out of a map, closed while a scene change settles.
 */
public final class Portal {

    public boolean active;

    public final void close() {
        this.active = false;
        GameEngine.level.portalOpen = false;
    }
}
