package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Fixed tables and the sizes that panels are laid out and paged with.
 */
public final class GameConfig {

    /**
     * Row t: transform t (a Sprite.TRANS_* value), then t flipped about the x axis, then t
     * mirrored about the y axis.
     */
    public static final int[][] animTable = {
        { 0, 1, 2 }, { 1, 0, 3 }, { 2, 3, 0 }, { 3, 2, 1 },
        { 4, 6, 5 }, { 5, 7, 4 }, { 6, 4, 7 }, { 7, 5, 6 }
    };

    /** Sprite sheets: [0] the player's, [1] the map markers'. */
    public static final int[] animIds = { 91, 95 };

    /** Steps of the facings 0 down, 1 up, 2 left and 3 right. */
    public static final int[] facingX = { 0, 0, -1, 1 };

    public static final int[] facingY = { 1, -1, 0, 0 };

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static int buttonWidth = 40;

    public static int buttonHeight = font.getHeight() + 4;

    /** Lines of the info text on one page, the page shown and the number of pages. */
    public static int pageSize = 8;

    public static int pageIndex;

    public static int pageCount;
}
