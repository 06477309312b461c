/*
 * Builds a screen panel from a stream: a header with layout type, position and size, then
 * PanelElement records whose trailing bytes depend on each element's kind. layout positions the
 * panel within 240 by 320 according to its type. update recomputes the scroll offset and
 * visibility each tick, then ticks every element. draw clips to the panel and draws the elements
 * shifted by that offset, adding paged text for types 74 and 104. placeTarget writes a point into
 * GameState.panelX and panelY, which layout uses for types 42 and 43.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class Panel {

    public static Hashtable imageCache = new Hashtable();

    public static Hashtable frameCache = new Hashtable();

    public static Hashtable refCounts = new Hashtable();

    public int layoutType;

    public int posX;

    public int posY;

    public int width;

    public int height;

    /**
     * The position as read from the stream, kept before layout may change posX and posY.
     */
    public int baseX;

    public int baseY;

    private PanelElement[] elements;

    public boolean hidden;

    /**
     * Slide distances in pixels: index 0 is used by type 1, index 1 by types 3, 30 and 31. Each
     * changes by 2 per update.
     */
    private int[] scrollSpeeds;

    /**
     * Vertical shift added to every element when drawing, recomputed from zero on each update.
     */
    private int scrollOffset;

    /** The info text that types 74 and 104 page through, and the flags that applyFlags reads. */
    public String[] lines;

    /**
     * Per-index switches read by SceneController.applyFlags on GameEngine.infoPanel. A value of 1
     * turns on the matching effect.
     */
    public byte[] flags;

    public Panel(DataInputStream dis) {
        this.scrollSpeeds = new int[2];
        try {
            this.layoutType = dis.readShort();
            this.posX = dis.readShort();
            this.posY = dis.readShort();
            this.width = dis.readShort();
            this.height = dis.readShort();
            this.baseX = this.posX;
            this.baseY = this.posY;
            // Every element record starts with four shorts, two bytes and an int. Only kinds 2 and
            // 3 are read with one more int, so the stream must match that.
            final int count = dis.readUnsignedByte();
            this.elements = new PanelElement[count];
            for (int i = 0; i < count; ++i) {
                this.elements[i] = new PanelElement();
                this.elements[i].x = dis.readShort();
                this.elements[i].y = dis.readShort();
                this.elements[i].width = dis.readShort();
                this.elements[i].height = dis.readShort();
                this.elements[i].kind = dis.readByte();
                this.elements[i].arg = dis.readByte();
                this.elements[i].target = dis.readInt();
                switch (this.elements[i].kind) {
                    case 1: {
                        this.elements[i].setupPlacement();
                        break;
                    }

                    case 2: {
                        this.elements[i].value = dis.readInt();
                        this.elements[i].setupTarget();
                        break;
                    }

                    case 3: {
                        this.elements[i].value = dis.readInt();
                        break;
                    }
                }
            }
            // Layout runs after loading, so the type can override posX and posY while baseX and
            // baseY keep the values read.
            this.layout();
        }

        catch (IOException ex) {
            // A read error stops parsing at that point, and the panel keeps whatever had been
            // filled in.
            ex.printStackTrace();
        }
        this.scrollOffset = 0;
    }

    public final void layout() {
        switch (this.layoutType) {
            case 1: {
                // Type 1 starts at ScreenState.screenHeight vertically and keeps its stored x.
                this.posY = ScreenState.screenHeight;
                return;
            }

            case 2: {
                this.posX = 240 - this.width;
                this.posY = ScreenState.screenHeight;
                return;
            }

            case 3: {
                // Shift binds looser than minus, so this is (240 - width) / 2. A 200-wide panel
                // gets posX 20.
                this.posX = 240 - this.width >> 1;
                this.posY = 320 - this.height;
                return;
            }

            case 4:
            case 10:
            case 11:
            case 12:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 74: {
                this.posX = 240 - this.width >> 1;
                // Centred both ways: a 200 by 100 panel lands at (20, 110).
                this.posY = 320 - this.height >> 1;
                return;
            }

            case 13:
            case 14:
            case 15:
            case 40:
            case 41:
            case 44:
            case 76:
            case 104: {
                this.posX = 240 - this.width >> 1;
                this.posY = 320 - this.height >> 1;
                return;
            }

            case 42:
            case 43: {
                // Types 42 and 43 use the point placeTarget last stored, but only when both
                // coordinates are positive. Otherwise the stored position stays.
                if (GameState.panelX > 0 && GameState.panelY > 0) {
                    this.posX = GameState.panelX;
                    this.posY = GameState.panelY;
                    return;
                }
                break;
            }

            case 75: {
                this.posX = 240 - this.width >> 1;
                this.posY = 320 - this.height >> 1;
                break;
            }

            // Other types keep their position from the stream.
            default: {
                break;
            }
        }
    }

    /**
     * Returns the width of the first kind-2 element with the given target, or 0 if there is none.
     */
    public final int getElementX(final int target) {
        short width = 0;
        for (int i = 0; i < this.elements.length; ++i) {
            if (this.elements[i].kind == 2 && this.elements[i].target == target) {
                width = this.elements[i].width;
                break;
            }
        }
        return width;
    }

    /**
     * Returns the height of the first kind-2 element with the given target, or 0 if there is none.
     */
    public final int getElementY(final int target) {
        short height = 0;
        for (int i = 0; i < this.elements.length; ++i) {
            if (this.elements[i].kind == 2 && this.elements[i].target == target) {
                height = this.elements[i].height;
                break;
            }
        }
        return height;
    }

    public final void placeTarget(final int target) {
        boolean found = false;
        for (int i = 0; i < this.elements.length; ++i) {
            if (this.elements[i].kind == 2 && this.elements[i].target == target) {
                switch (target) {
                    case 32: {
                        final short x = this.elements[i].x;
                        final short y = this.elements[i].y;
                        final short width = this.elements[i].width;
                        final short height = this.elements[i].height;
                        GameState.panelX = this.posX + x + width;
                        // For target 32 the point is at the element's right edge, one row per slot
                        // below its top. Rows are height + 5 apart, counted from slotBase. With
                        // posY 50, y 10, height 20 and a slot id two above slotBase, panelY = 50 +
                        // 10 + 25 * 3 = 135.
                        GameState.panelY = this.posY + y + (height + 5) * (GameState.slotIds[GameState.currentSlot] - GameState.slotBase + 1);
                        found = true;
                        break;
                    }

                    case 21: {
                        // Target 21 needs the element whose value is the current slot id, and
                        // stores that element's centre. Other targets leave panelX and panelY
                        // untouched.
                        if (this.elements[i].value == GameState.slotIds[GameState.currentSlot]) {
                            GameState.panelX = this.posX + this.elements[i].x + (this.elements[i].width >> 1);
                            GameState.panelY = this.posY + this.elements[i].y + (this.elements[i].height >> 1);
                            found = true;
                            break;
                        }
                        break;
                    }
                }
            }
            // The scan stops at the first element that stored a point.
            if (found) {
                break;
            }
        }
    }

    public final void draw(final Graphics graphics) {
        if (this.hidden) {
            return;
        }
        graphics.setClip(this.posX, this.posY, this.width, this.height);
        for (int i = 0; i < this.elements.length; ++i) {
            this.elements[i].draw(graphics, this.posX, this.posY + this.scrollOffset);
        }
        switch (this.layoutType) {
            case 104: {
                // Type 104 draws two button labels at the bottom corners, then falls into the type
                // 74 code, so it pages text too.
                GameUtil.drawText(graphics, "确定", 0, 320 - GameConfig.buttonHeight, 0, 16777215);
                GameUtil.drawText(graphics, "返回", 240 - (GameConfig.buttonWidth << 1), 320 - GameConfig.buttonHeight, 0, 16777215);
            }

            case 74: {
                // The text clip covers pageSize rows of buttonHeight, so lines beyond the current
                // page are still drawn but cut off. The lines come from GameEngine.infoPanel, not
                // from this panel's own lines.
                graphics.setClip(this.posX + (GameConfig.buttonWidth >> 1), this.posY + (GameConfig.buttonHeight >> 1), this.width, GameConfig.pageSize * GameConfig.buttonHeight);
                for (int i = GameConfig.pageIndex * GameConfig.pageSize; i < GameEngine.infoPanel.lines.length; ++i) {
                    GameUtil.drawText(graphics, GameEngine.infoPanel.lines[i], this.posX + (GameConfig.buttonWidth >> 1), this.posY + (GameConfig.buttonHeight >> 1) + (i - GameConfig.pageIndex * GameConfig.pageSize) * GameConfig.buttonHeight, 0, -18944);
                }
                graphics.setColor(16777215);
                graphics.setClip(this.posX, this.posY, this.width, this.height);
                // The clip is widened back to the whole panel first. The page label reads, for
                // example, 2/4 for pageIndex 1 of 4 pages, centred near the panel bottom.
                final String label = new StringBuffer().append(GameConfig.pageIndex + 1).append("/").append(GameConfig.pageCount).toString();
                graphics.drawString(label, this.posX + (this.width - GameConfig.font.stringWidth(label) >> 1), this.posY + this.height - (GameConfig.buttonHeight + 5), 0);
                break;
            }

            default: {
            }
        }
    }

    public final void update() {
        this.scrollOffset = 0;
        switch (this.layoutType) {
            case 1: {
                this.hidden = false;
                // Type 1 stays hidden while screenHeight is positive. Otherwise it slides up: the
                // distance grows by 2 per update while isMoving(0) holds, until it reaches the
                // height, and shrinks back toward 0 when not. After 10 moving updates the offset
                // is -20.
                if (ScreenState.screenHeight > 0) {
                    this.hidden = true;
                    return;
                }
                if (GameState.player.isMoving(0)) {
                    if (this.scrollSpeeds[0] < this.height) {
                        this.scrollSpeeds[0] += 2;
                    }
                }
                else if (this.scrollSpeeds[0] > 0) {
                    this.scrollSpeeds[0] -= 2;
                }
                this.scrollOffset -= this.scrollSpeeds[0];
                break;
            }
            case 3:
            case 30:
            case 31: {
                // Types 3, 30 and 31 slide down the same way, using isMoving(1) and index 1.
                if (GameState.player.isMoving(1)) {
                    if (this.scrollSpeeds[1] < this.height) {
                        this.scrollSpeeds[1] += 2;
                    }
                }
                else if (this.scrollSpeeds[1] > 0) {
                    this.scrollSpeeds[1] -= 2;
                }
                this.scrollOffset += this.scrollSpeeds[1];
                break;
            }
            case 2: {
                this.hidden = false;
                // Type 2 is shown only while the player has a target whose hp is 0 and that is not
                // yet dead. In every other case it is hidden.
                if (GameState.player.target == null) {
                    this.hidden = true;
                    break;
                }
                if (GameState.player.target.hp == 0 && !GameState.player.target.dead) {
                    break;
                }
                this.hidden = true;
                break;
            }
        }
        // Elements tick on every update, whether the panel is hidden or not.
        for (int i = 0; i < this.elements.length; ++i) {
            this.elements[i].tick();
        }
    }
}
