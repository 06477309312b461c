package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The player: walks the map from the held keys, drawn with the animation of /data/player.bin,
 * whose frame n faces n.
 */
public final class Player extends Entity {

    /** The held arrow keys, as bits 1 << facing. */
    public static int keys;

    public WorldMap map;

    public AnimationPlayer anim;

    public Entity target;

    public Entity interactTarget;

    public Object heldItem;

    public int facing;

    public int state;

    public int hits;

    public int gold;

    public int coins;

    public boolean hasKey;

    /** Set when the player is put in a place: it then stops walking. */
    public boolean needsRefresh;

    /** Amounts owned, as Integers keyed by kind << 16 | item id. */
    public Hashtable items = new Hashtable();

    private int moveTicks;

    /** A fresh player starts in the middle of the map; another waits for a marker to place it. */
    public Player(boolean fresh) {
        this.map = GameState.worldMap;
        try {
            this.anim = new AnimationPlayer(GameUtil.open("/data/player.bin"));
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
        if (fresh) {
            this.moveTo(this.map.width >> 1, this.map.height >> 1, 0);
        }
    }

    /** Lets go of all held keys. */
    public static void resetAll() {
        keys = 0;
    }

    public final void moveTo(int x, int y, int facing) {
        this.x = x;
        this.y = y;
        this.facing = facing;
    }

    public final void setState(int state) {
        this.state = state;
        this.moveTicks = 0;
    }

    public final void clearState() {
        this.setState(0);
    }

    /** Frame -1 is the one of the player's facing. */
    public final void setFrame(int frame) {
        this.anim.play(frame < 0 ? this.facing : frame);
    }

    /** True once the player has walked for more than the given number of ticks. */
    public final boolean isMoving(int ticks) {
        return this.moveTicks > ticks;
    }

    /** In state 0, walks 4 pixels a tick the way of the held keys, inside the map. */
    public final void update() {
        if (this.needsRefresh) {
            this.needsRefresh = false;
            this.moveTicks = 0;
        }
        int dx = 0;
        int dy = 0;
        for (int f = 0; f < 4; ++f) {
            if ((keys & 1 << f) != 0) {
                dx += GameConfig.facingX[f];
                dy += GameConfig.facingY[f];
                this.facing = f;
            }
        }
        if (this.state != 0 || (dx == 0 && dy == 0)) {
            this.moveTicks = 0;
            return;
        }
        ++this.moveTicks;
        this.x = Math.max(8, Math.min(this.map.width - 8, this.x + dx * 4));
        this.y = Math.max(8, Math.min(this.map.height - 8, this.y + dy * 4));
        this.setFrame(-1);
    }

    public final void addItem(int kind, int id, int amount) {
        Integer key = new Integer(kind << 16 | id);
        Integer n = (Integer) this.items.get(key);
        this.items.put(key, new Integer((n == null ? 0 : n.intValue()) + amount));
    }

    @Override
    public final void draw(Graphics g) {
        this.anim.draw(g, this.x - GameState.worldMap.cameraX, this.y - GameState.worldMap.cameraY);
    }

    /** Gives back the player's animation. */
    public final void dispose() {
        this.anim.release();
    }
}
