package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that stands on the map at x, y and draws itself relative to the camera.
 */
public abstract class Entity {

    public int x;

    public int y;

    /** Hit points and death, for an entity that the player targets. */
    public int hp;

    public boolean dead;

    public abstract void draw(Graphics g);
}
