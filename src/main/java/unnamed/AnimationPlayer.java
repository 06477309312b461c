package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Plays frames made of AnimParts. Read from a stream: a frame count, then per frame a part count
 * and the parts as AnimPart.read takes them.
 */
public final class AnimationPlayer {

    /** The sprite sheets, counts and frame tables that AnimParts share: Panel's tables. */
    public static Hashtable imageCache = Panel.imageCache;

    public static Hashtable refCounts = Panel.refCounts;

    public static Hashtable frameCache = Panel.frameCache;

    private AnimPart[][] frames;

    private int frame;

    private int ticks;

    /** The align that the parts are drawn with: 0 mirrors them, -1 draws them as they are. */
    public int align = -1;

    public AnimationPlayer(DataInputStream dis) throws IOException {
        this.frames = new AnimPart[dis.readUnsignedByte()][];
        for (int i = 0; i < this.frames.length; ++i) {
            this.frames[i] = new AnimPart[dis.readUnsignedByte()];
            for (int j = 0; j < this.frames[i].length; ++j) {
                this.frames[i][j] = new AnimPart();
                this.frames[i][j].read(dis);
            }
        }
    }

    /** frame -1 steps to the next frame every fourth call, looping; another shows that frame. */
    public final void play(int frame) {
        if (frame >= 0) {
            this.frame = frame;
        }
        else if (++this.ticks % 4 == 0) {
            this.frame = (this.frame + 1) % this.frames.length;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        AnimPart[] parts = this.frames[this.frame];
        for (int i = 0; i < parts.length; ++i) {
            parts[i].draw(g, x, y, this.align);
        }
    }

    /** Back to the first frame, each part taking the image now cached for its sheet. */
    public final void reset() {
        this.frame = 0;
        this.ticks = 0;
        for (int i = 0; i < this.frames.length; ++i) {
            for (int j = 0; j < this.frames[i].length; ++j) {
                this.frames[i][j].reloadImage();
            }
        }
    }

    /** Gives back every part's share of its sheet, when the owner goes. */
    public final void release() {
        for (int i = 0; i < this.frames.length; ++i) {
            for (int j = 0; j < this.frames[i].length; ++j) {
                this.frames[i][j].release();
            }
        }
    }
}
