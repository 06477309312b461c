package unnamed;

import java.util.Vector;

/**
 * The state of the game in play.
 */
public final class GameState {

    public static WorldMap worldMap;

    public static Player player;

    /** The map's markers, the gather spots, and what is drawn: markers, spots, then the player. */
    public static Vector markers = new Vector();

    public static Vector spots = new Vector();

    public static Vector activeEntities = new Vector();

    /** {kind, id, amount} entries of the last pickup, and when it was granted. */
    public static Vector rewards = new Vector();

    public static long lastRewardTime;

    /** int[] rows: [1] kind, [2] item id, [3] cap, [4] index into lootCounts. */
    public static Vector lootSlots = new Vector();

    public static int[] lootCounts;

    /** Game flags: [levelId] set once a level is visited, [16] and [17] set by the info panel. */
    public static byte[] flags;

    public static Vector pendingDrops = new Vector();

    public static Vector removedItems = new Vector();

    /** The point that Panel.placeTarget stores for panels of types 42 and 43. */
    public static int panelX;

    public static int panelY;

    /** The ids in the player's quick slots, the one chosen and the first one shown. */
    public static int[] slotIds = new int[4];

    public static int currentSlot;

    public static int slotBase;

    public static void setBusy(boolean busy) {
        GameEngine.level.busy = busy;
    }
}
