package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The level in play: its id, the level it was entered from, and its spots.
 */
public final class Level {

    public boolean busy;

    public boolean pendingLoad;

    public boolean portalOpen;

    public int levelId;

    public int entryId;

    /** The level's spawn data, from LevelManager.levelSpawns. */
    public byte[] spawns;

    public Portal portal;

    /** Gives back the spots' animations and empties the draw list. */
    public final void unload() {
        for (int i = GameState.spots.size() - 1; i >= 0; --i) {
            ((GatherSpot) GameState.spots.elementAt(i)).clearAnimation();
        }
        GameState.spots.removeAllElements();
        GameState.activeEntities.removeAllElements();
    }

    /**
     * While a load is pending, makes the gather spots of data, or of the level's spawns when data
     * is null; reset drops what stood before. Layout: an unsigned count, then per spot short x and
     * y, an animation and a loot table.
     */
    public final void load(boolean reset, byte[] data) {
        if (!this.pendingLoad) {
            return;
        }
        this.pendingLoad = false;
        if (reset) {
            this.unload();
        }
        if (data == null) {
            data = this.spawns;
        }
        if (data == null) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            for (int n = dis.readUnsignedByte(), i = 0; i < n; ++i) {
                GatherSpot spot = new GatherSpot();
                spot.x = dis.readShort();
                spot.y = dis.readShort();
                spot.animation = new AnimationPlayer(dis);
                spot.lootTable = new LootTable(dis);
                spot.lastActiveTime = System.currentTimeMillis();
                GameState.spots.addElement(spot);
                GameState.activeEntities.addElement(spot);
            }
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** Puts the map's markers on the draw list, under the spots. */
    public final void refresh() {
        for (int i = GameState.markers.size() - 1; i >= 0; --i) {
            GameState.activeEntities.insertElementAt(GameState.markers.elementAt(i), 0);
        }
    }

    /**
     * Puts entity, or the player when it is null, on the draw list over the rest. A player that no
     * marker placed (x or y still 0) stands at x, y with that facing.
     */
    public final void spawn(Entity entity, int x, int y, int facing) {
        if (entity == null) {
            entity = GameState.player;
            if (entity.x <= 0 || entity.y <= 0) {
                GameState.player.moveTo(x, y, facing);
            }
        }
        GameState.activeEntities.removeElement(entity);
        GameState.activeEntities.addElement(entity);
    }

    /** The first visit: opens the info panel on the map's intro text, at its first page. */
    public final void setup() {
        GameEngine.infoPanel.lines = GameState.worldMap.intro;
        GameConfig.pageIndex = 0;
        GameConfig.pageCount = (GameEngine.infoPanel.lines.length + GameConfig.pageSize - 1) / GameConfig.pageSize;
        GameEngine.infoPanel.hidden = GameConfig.pageCount == 0;
    }
}
