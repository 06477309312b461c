package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing, number and resource helpers shared by the game.
 */
public final class GameUtil {

    private static final Random random = new Random();

    /** Draws the w by h region at srcX, srcY with a Sprite.TRANS_* transform, its corner at x, y. */
    public static void drawFrame(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h,
            int transform) {
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int colour) {
        g.setColor(colour);
        g.setFont(GameConfig.font);
        g.drawString(text, x, y, anchor);
    }

    /** lo and hi are both included. */
    public static int randomInt(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) sqrt(dx * dx + dy * dy);
    }

    /** The integer square root, rounded down. */
    public static long sqrt(long n) {
        long r = n;
        long next = (r + 1) >> 1;
        while (next < r) {
            r = next;
            next = (r + n / r) >> 1;
        }
        return r;
    }

    /** name is the whole resource name when full is set; otherwise ".png" is added to it. */
    public static Image loadImage(String name, boolean full) {
        try {
            return Image.createImage(full ? name : name + ".png");
        }

        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static DataInputStream open(String name) {
        return new DataInputStream("".getClass().getResourceAsStream(name));
    }
}
