/*
 * Holds one drawable piece of an animation frame: a source rectangle on a shared image, a drawing
 * offset and a transform index. read pulls the animation id, frame key, offsets and transform from
 * a stream. On first use it loads the image and frame table into the static caches kept on
 * AnimationPlayer, and it counts each user. selectFrame then copies the matching frame-table row
 * into the source rectangle, and draw blits that rectangle, anchoring it to the other side of the
 * point when asked. release undoes the count taken in read, and reloadImage fetches the image from
 * the cache again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimPart {

    /**
     * Key into the AnimationPlayer caches, and the number in the resource path /ani/<id>.bin.
     */
    private int animId;

    /**
     * Matched against column 0 of the frame-table rows in selectFrame.
     */
    private byte frameKey;

    private short srcX;

    private short srcY;

    private short frameWidth;

    private short frameHeight;

    private short offsetX;

    private short offsetY;

    /**
     * Passed to the frame drawer as is, or used as a row of GameConfig.animTable when draw anchors
     * the part.
     */
    private byte transform;

    private Image image;

    /**
     * Every field is copied. The image reference is shared and refCounts is left as it was, so the
     * copy adds no count of its own.
     */
    public final AnimPart copy() {
        AnimPart part;
        part = new AnimPart();
        part.animId = this.animId;
        part.frameKey = this.frameKey;
        part.srcX = this.srcX;
        part.srcY = this.srcY;
        part.frameWidth = this.frameWidth;
        part.frameHeight = this.frameHeight;
        part.offsetX = this.offsetX;
        part.offsetY = this.offsetY;
        part.transform = this.transform;
        part.image = this.image;
        return part;
    }

    public final void draw(Graphics g, int x, int y, int align) {
        if (this.image == null) {
            return;
        }
        // align 0 and align 1 replace the transform with column 2 or column 1 of its animTable row
        // and move the anchor. Any other value draws at (x + offsetX, y + offsetY) with the stored
        // transform.
        int drawX = x + this.offsetX;
        int drawY = y + this.offsetY;
        byte effectIndex = this.transform;
        switch (align) {
            case 0: {
                // The part ends at x - offsetX instead of starting there. With x=100, offsetX=10
                // and a 30-wide frame, drawX = 100 - 40 = 60. For effect indices of 4 or more, the
                // frame height is used as the horizontal span.
                effectIndex = (byte) GameConfig.animTable[this.transform][2];
                short w = this.frameWidth;
                if (effectIndex >= 4) {
                    w = this.frameHeight;
                }
                drawX = x - (this.offsetX + w);
                break;
            }

            case 1: {
                // Vertical counterpart: drawY = y - (offsetY + h), where h comes from the frame
                // width for effect indices of 4 or more.
                effectIndex = (byte) GameConfig.animTable[this.transform][1];
                short h = this.frameHeight;
                if (effectIndex >= 4) {
                    h = this.frameWidth;
                }
                drawY = y - (this.offsetY + h);
                break;
            }

            default:
                break;
        }
        GameUtil.drawFrame(g, this.image, drawX, drawY, this.srcX, this.srcY,
                this.frameWidth, this.frameHeight, effectIndex);
    }

    public final void read(DataInputStream dis) throws IOException {
        // The reads follow the stream layout: an unsigned animId byte, a frame-key byte, two
        // offset shorts and a transform byte. The image is loaded before selectFrame because
        // loadImage fills frameCache on a first read, so loadFrames then finds the table without
        // reopening the file.
        this.animId = dis.readUnsignedByte();
        this.image = loadImage(new Integer(this.animId));
        this.frameKey = dis.readByte();
        this.selectFrame(this.frameKey);
        this.offsetX = dis.readShort();
        this.offsetY = dis.readShort();
        this.transform = dis.readByte();
    }

    public final void reloadImage() {
        // Reads the cache directly without touching refCounts, and yields null if the entry has
        // been released.
        this.image = (Image) AnimationPlayer.imageCache.get(new Integer(this.animId));
    }

    // Loads the sprite sheet and frame table once, then shares it with a reference count.
    private static Image loadImage(Integer animId) {
        Image image = null;
        if (AnimationPlayer.imageCache.containsKey(animId)) {
            image = (Image) AnimationPlayer.imageCache.get(animId);
            int count = ((Integer) AnimationPlayer.refCounts.get(animId)).intValue();
            AnimationPlayer.refCounts.put(animId, new Integer(count + 1));
        }
        else {
            StringBuffer sb = new StringBuffer();
            sb.append("/ani/");
            sb.append(animId.intValue());
            sb.append(".bin");
            // File layout: an int image length, that many image bytes, an unsigned frame count,
            // then for each frame a key byte and four shorts (srcX, srcY, width, height).
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(sb.toString()));
            try {
                int imageLength = dis.readInt();
                // With a length of 0 or less, no image is cached or counted, yet the frame table
                // below is still read and cached.
                if (imageLength > 0) {
                    byte[] imageBytes = new byte[imageLength];
                    dis.readFully(imageBytes, 0, imageLength);
                    image = Image.createImage(imageBytes, 0, imageBytes.length);
                    AnimationPlayer.imageCache.put(animId, image);
                    AnimationPlayer.refCounts.put(animId, new Integer(1));
                }
                int frameCount = dis.readUnsignedByte();
                short[][] frames = new short[frameCount][5];
                for (int i = 0; i < frameCount; ++i) {
                    frames[i][0] = dis.readByte();
                    frames[i][1] = dis.readShort();
                    frames[i][2] = dis.readShort();
                    frames[i][3] = dis.readShort();
                    frames[i][4] = dis.readShort();
                }
                AnimationPlayer.frameCache.put(animId, frames);
                dis.close();
            }

            catch (IOException ex) {
                ex.printStackTrace();
                // On a read error this returns null. read still goes on to selectFrame, which
                // tries loadFrames itself.
                return null;
            }
        }
        return image;
    }

    private static short[][] loadFrames(Integer animId) {
        short[][] frames;
        if (AnimationPlayer.frameCache.containsKey(animId)) {
            frames = (short[][]) AnimationPlayer.frameCache.get(animId);
        }
        else {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("/ani/");
                sb.append(animId.intValue());
                sb.append(".bin");
                DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream(sb.toString()));
                // Skips the image bytes using their length prefix to reach the frame table.
                dataInputStream.skipBytes(dataInputStream.readInt());
                int frameCount = dataInputStream.readUnsignedByte();
                frames = new short[frameCount][5];
                for (int i = 0; i < frameCount; ++i) {
                    frames[i][0] = dataInputStream.readByte();
                    frames[i][1] = dataInputStream.readShort();
                    frames[i][2] = dataInputStream.readShort();
                    frames[i][3] = dataInputStream.readShort();
                    frames[i][4] = dataInputStream.readShort();
                }
                dataInputStream.close();
                AnimationPlayer.frameCache.put(animId, frames);
            }

            catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return frames;
    }

    private void selectFrame(byte key) throws IOException {
        short[][] frames = loadFrames(new Integer(this.animId));
        if (frames == null) {
            throw new IOException("/ani/" + this.animId + ".bin");
        }
        // The first row with the key wins. If no row has it, the source rectangle keeps its
        // earlier values, which are zeros on a new part.
        for (int i = 0; i < frames.length; ++i) {
            if (frames[i][0] == key) {
                this.srcX = frames[i][1];
                this.srcY = frames[i][2];
                this.frameWidth = frames[i][3];
                this.frameHeight = frames[i][4];
                break;
            }
        }
    }

    public final void release() {
        Integer count = (Integer) AnimationPlayer.refCounts.get(new Integer(this.animId));
        if (count != null) {
            int remaining = count.intValue();
            // Counts down by one. At zero, all three cache entries for this id are removed
            // together, so a later read loads the file again. With no count entry, nothing
            // changes.
            if (--remaining <= 0) {
                AnimationPlayer.refCounts.remove(new Integer(this.animId));
                AnimationPlayer.imageCache.remove(new Integer(this.animId));
                AnimationPlayer.frameCache.remove(new Integer(this.animId));
                return;
            }
            AnimationPlayer.refCounts.put(new Integer(this.animId), new Integer(remaining));
        }
    }
}
