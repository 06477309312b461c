package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The map of a level: its size, its markers and its intro text, and the camera over it.
 */
public final class WorldMap {

    public int width;

    public int height;

    public int cameraX;

    public int cameraY;

    /** Set while the level still needs its first-visit setup. */
    public boolean needsInit;

    public MapMarker[] slots;

    public String[] intro;

    public Portal portal;

    public WorldMap(int levelId, boolean fresh) {
        this.load(levelId, fresh);
    }

    /**
     * Reads /map/levelId.bin: short width and height, an unsigned marker count and the markers
     * (also put in GameState.markers), an unsigned line count and the intro lines in UTF. A fresh
     * map needs its setup; another does while its level is not yet visited.
     */
    public final void load(int levelId, boolean fresh) {
        try {
            DataInputStream dis = GameUtil.open(new StringBuffer().append("/map/").append(levelId).append(".bin").toString());
            this.width = dis.readShort();
            this.height = dis.readShort();
            this.slots = new MapMarker[dis.readUnsignedByte()];
            for (int i = 0; i < this.slots.length; ++i) {
                this.slots[i] = new MapMarker(dis);
                GameState.markers.addElement(this.slots[i]);
            }
            this.intro = new String[dis.readUnsignedByte()];
            for (int i = 0; i < this.intro.length; ++i) {
                this.intro[i] = dis.readUTF();
            }
            dis.close();
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.needsInit = fresh || GameState.flags[levelId] == 0;
        if (GameState.player != null) {
            GameState.player.map = this;
        }
    }

    /** Gives back the markers' animations and takes the markers off the game. */
    public final void dispose() {
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].anim.release();
            GameState.markers.removeElement(this.slots[i]);
        }
    }

    /** Puts x, y in the middle of the 240x320 view, kept inside the map. */
    public final void centerOn(int x, int y) {
        this.cameraX = Math.max(0, Math.min(x - 120, this.width - 240));
        this.cameraY = Math.max(0, Math.min(y - 160, this.height - 320));
    }

    /** Centres on a point 24 pixels ahead of x, y in the facing. */
    public final void centerOn(int x, int y, int facing) {
        this.centerOn(x + GameConfig.facingX[facing] * 24, y + GameConfig.facingY[facing] * 24);
    }
}
