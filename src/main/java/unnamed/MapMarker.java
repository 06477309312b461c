package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A marked place on a map. An active one of type 6 leads to the level targetId. Read as type and
 * active bytes, a short targetId, short x and y, a facing byte and an animation.
 */
public final class MapMarker extends Entity {

    public byte type;

    public byte active;

    public short targetId;

    public byte facing;

    public AnimationPlayer anim;

    public MapMarker(DataInputStream dis) throws IOException {
        this.type = dis.readByte();
        this.active = dis.readByte();
        this.targetId = dis.readShort();
        this.x = dis.readShort();
        this.y = dis.readShort();
        this.facing = dis.readByte();
        this.anim = new AnimationPlayer(dis);
        // A marker facing left is drawn mirrored.
        if (this.facing == 2) {
            this.anim.align = 0;
        }
    }

    @Override
    public final void draw(Graphics g) {
        this.anim.play(-1);
        this.anim.draw(g, this.x - GameState.worldMap.cameraX, this.y - GameState.worldMap.cameraY);
    }
}
