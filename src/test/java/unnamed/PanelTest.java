/*
 * Builds Panel objects from hand-written streams and checks where each type lays itself out and
 * where popups of types 42 and 43 land after placeTarget. It also checks how the HUD panels slide
 * while the player moves, when a type 2 panel shows, and how a key turns the intro pages. Each
 * test gets a new instance, whose field initializer makes a GameEngine before the constructor
 * resets GameState to a new game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class PanelTest {

    private final GameEngine engine = new GameEngine();

    /** A new game: the player stands still. */
    public PanelTest() {
        GameEngine.sceneState = 2;
        new SceneController().update();
    }

    /** A panel read from a stream; elements are {x, y, width, height, kind, target, value}. */
    private static Panel panel(int type, int x, int y, int width, int height, int[][] elements) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The Panel constructor reads this layout in order: type, x, y, width and height as
        // shorts, an element count byte, then for each element four shorts, a kind byte, a zero
        // byte, an int target, and an int value only for kinds 2 and 3.
        out.writeShort(type);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(elements.length);
        for (int i = 0; i < elements.length; ++i) {
            for (int j = 0; j < 4; ++j) {
                out.writeShort(elements[i][j]);
            }
            out.writeByte(elements[i][4]);
            out.writeByte(0);
            out.writeInt(elements[i][5]);
            if (elements[i][4] == 2 || elements[i][4] == 3) {
                out.writeInt(elements[i][6]);
            }
        }
        return new Panel(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void panelsLayOutByTypeAnd42And43AtThePointThatPlaceTargetStores() throws IOException {
        Panel centred = panel(104, 0, 0, 200, 100, new int[0][]);
        // Type 104 centres itself on the 240x320 screen: (240-200)/2 = 20 and (320-100)/2 = 110.
        assertEquals(20, centred.posX);
        assertEquals(110, centred.posY);
        // 32: right of the element, on the row of the current slot: 40+10+25*3.
        GameState.slotIds[GameState.currentSlot] = 2;
        panel(0, 30, 40, 200, 200, new int[][] { { 5, 10, 50, 20, 2, 32, 0 } }).placeTarget(32);
        Panel popup = panel(42, 7, 9, 60, 40, new int[0][]);
        // The x is the element's right edge, 30+5+50 = 85; the popup's own 7, 9 are not used.
        assertEquals(85, popup.posX);
        assertEquals(125, popup.posY);
        // 21: the centre of the element whose value is the current slot's id.
        panel(0, 30, 40, 200, 200, new int[][] { { 0, 0, 20, 20, 2, 21, 1 }, { 30, 0, 20, 20, 2, 21, 2 } }).placeTarget(21);
        popup = panel(43, 7, 9, 60, 40, new int[0][]);
        // This is the centre of the second element: 30+30+20/2 = 70 and 40+0+20/2 = 50.
        assertEquals(70, popup.posX);
        assertEquals(50, popup.posY);
        GameState.panelX = 0;
        // With GameState.panelX zeroed, a type 42 panel keeps its own x of 7 from the stream.
        assertEquals(7, panel(42, 7, 9, 60, 40, new int[0][]).posX);
    }

    /** Rows of the panel's box that show in column 5 of a frame. */
    private static int shown(Panel panel) {
        Image image = Image.createImage(240, 320);
        panel.draw(image.getGraphics());
        int[] column = new int[320];
        image.getRGB(column, 0, 1, 5, 0, 1, 320);
        int rows = 0;
        for (int i = 0; i < 320; ++i) {
            // The colour matched is the box element's target, so the count is the number of box
            // rows still inside the 320-pixel frame.
            rows += (column[i] & 0xFFFFFF) == 0x202040 ? 1 : 0;
        }
        return rows;
    }

    private static void tick(int ticks, Panel top, Panel bottom) {
        for (int i = 0; i < ticks; ++i) {
            GameState.player.update();
            top.update();
            bottom.update();
        }
    }

    @Test
    public void hudSlidesOutBy2ATickWhileThePlayerMovesAndBackAfter() throws IOException {
        Panel top = panel(1, 0, 0, 240, 20, new int[][] { { 0, 0, 240, 20, 0, 0x202040 } });
        Panel bottom = panel(3, 0, 0, 240, 28, new int[][] { { 0, 0, 240, 28, 0, 0x202040 } });
        // The bottom HUD sits flush with the bottom edge: 320-28 = 292.
        assertEquals(292, bottom.posY);
        Player.keys = 8;
        // While the player moves, part of each box has slid off after 3 ticks; 20 more ticks hide
        // both, and 14 ticks after the keys are released show both whole again.
        tick(3, top, bottom);
        assertEquals(14, shown(top));
        assertEquals(24, shown(bottom));
        tick(20, top, bottom);
        assertEquals(0, shown(top));
        assertEquals(0, shown(bottom));
        Player.keys = 0;
        tick(14, top, bottom);
        assertEquals(20, shown(top));
        assertEquals(28, shown(bottom));
    }

    @Test
    public void type2ShowsOnlyWhileTheTargetHasHp0AndIsNotDead() throws IOException {
        Panel panel = panel(2, 0, 0, 80, 16, new int[0][]);
        panel.update();
        assertTrue(panel.hidden);
        GameState.player.target = new Player(false);
        panel.update();
        assertFalse(panel.hidden);
        GameState.player.target.dead = true;
        panel.update();
        assertTrue(panel.hidden);
        GameState.player.target.dead = false;
        GameState.player.target.hp = 3;
        panel.update();
        assertTrue(panel.hidden);
    }

    @Test
    public void aKeyTurnsTheIntroPagesAndClosesItAfterTheLast() {
        LevelManager.startLevel = 1;
        GameEngine.sceneState = 1;
        new SceneController().update();
        assertFalse(GameEngine.infoPanel.hidden);
        // The first key moves to page 1 of the two-page intro; the second, pressed on the last
        // page, closes the intro and resets pageIndex to 0.
        this.engine.keyPressed(-1);
        assertEquals(1, GameConfig.pageIndex);
        assertFalse(GameEngine.infoPanel.hidden);
        this.engine.keyPressed(-1);
        assertTrue(GameEngine.infoPanel.hidden);
        assertEquals(0, GameConfig.pageIndex);
    }
}
