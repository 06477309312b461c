package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Levels, items and the flags of a game.
 */
public final class LevelManager {

    /** The level that sceneState 1 enters. */
    public static int startLevel;

    /** Skips the first-visit setup of levels. */
    public static boolean skipIntro;

    private static Hashtable items = new Hashtable();

    // /data/items.bin: an unsigned item count, per item a short id and a category byte; then an
    // unsigned loot slot count, per slot five shorts.
    static {
        try {
            DataInputStream dis = GameUtil.open("/data/items.bin");
            for (int n = dis.readUnsignedByte(), i = 0; i < n; ++i) {
                Integer id = new Integer(dis.readShort());
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.category = dis.readByte();
                items.put(id, itemInfo);
            }
            for (int n = dis.readUnsignedByte(), i = 0; i < n; ++i) {
                int[] slot = new int[5];
                for (int j = 0; j < 5; ++j) {
                    slot[j] = dis.readShort();
                }
                GameState.lootSlots.addElement(slot);
            }
            dis.close();
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static ItemInfo findItem(int id) {
        return (ItemInfo) items.get(new Integer(id));
    }

    /** Drops the map of the level left, so that the next one is built for the level entered. */
    public static void clearLevel() {
        if (GameState.worldMap != null) {
            GameState.worldMap.dispose();
            GameState.worldMap = null;
        }
    }

    /** The bytes of /spawn/levelId.bin, the spawn data that Level.load reads. */
    public static byte[] levelSpawns(short levelId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = GameUtil.open(new StringBuffer().append("/spawn/").append(levelId).append(".bin").toString());
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            in.close();
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
        return out.toByteArray();
    }

    /** Marks the level entered as visited, so that its first-visit setup runs once. */
    public static void loadLevel() {
        GameState.flags[GameEngine.level.levelId] = 1;
    }

    /** A new game: no flag set and no loot slot counted. */
    public static void resetFlags() {
        GameState.flags = new byte[32];
        GameState.lootCounts = new int[GameState.lootSlots.size()];
    }
}
