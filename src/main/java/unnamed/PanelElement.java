package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One element of a Panel. By kind: 0 a box in colour target; 1 the same, read by its centre; 2 a
 * quick slot (target the placeTarget id, value its slot id), whose box blinks while it is the
 * current slot; 3 a bar in colour target, filled to value percent.
 */
public final class PanelElement {

    public short x;

    public short y;

    public short width;

    public short height;

    public byte kind;

    public byte arg;

    public int target;

    public int value;

    private int ticks;

    /** Kind 1 is read by its centre: moves x, y to its corner. */
    public final void setupPlacement() {
        this.x -= this.width >> 1;
        this.y -= this.height >> 1;
    }

    /** A slot read with no size takes a button's. */
    public final void setupTarget() {
        if (this.width <= 0) {
            this.width = (short) GameConfig.buttonWidth;
        }
        if (this.height <= 0) {
            this.height = (short) GameConfig.buttonHeight;
        }
    }

    /** Draws the element relative to the panel's corner x, y. */
    public final void draw(Graphics g, int x, int y) {
        x += this.x;
        y += this.y;
        switch (this.kind) {
            case 2: {
                g.setColor(16777215);
                if (this.value == GameState.slotIds[GameState.currentSlot] && (this.ticks & 8) != 0) {
                    g.fillRect(x, y, this.width, this.height);
                    break;
                }
                g.drawRect(x, y, this.width - 1, this.height - 1);
                break;
            }

            case 3: {
                g.setColor(this.target);
                g.fillRect(x, y, this.width * this.value / 100, this.height);
                break;
            }

            default: {
                g.setColor(this.target);
                g.fillRect(x, y, this.width, this.height);
                break;
            }
        }
    }

    public final void tick() {
        ++this.ticks;
    }
}
