/*
 * Checks AnimPart on offscreen images. It tests that parts of one sheet share a cached image and
 * count until the last release drops every entry, that offsets, align and transforms place a frame
 * where expected, read back pixel by pixel, and that entering another level makes its markers draw
 * a different colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class AnimPartTest {

    /**
     * WHITE is the background of a fresh mutable image, so any pixel a part leaves untouched reads
     * WHITE.
     */
    private static final int RED = 0xFF0000;

    private static final int BLUE = 0x0000FF;

    private static final int WHITE = 0xFFFFFF;

    /** A part of the test sheet 200, whose one frame is 20x10, its left half red, its right blue. */
    private static AnimPart part(int offsetX, int offsetY, int transform) throws IOException {
        // Writes one part in the order AnimPart.read takes it: the sheet id byte, a byte of 0,
        // offsetX and offsetY shorts, then the transform byte.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(200);
        out.writeByte(0);
        out.writeShort(offsetX);
        out.writeShort(offsetY);
        out.writeByte(transform);
        // Each part read takes a share of sheet 200, so every call here adds one to its count.
        AnimPart part = new AnimPart();
        part.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return part;
    }

    @Test
    public void partsOfOneSheetShareItUntilTheLastReleaseDropsItAll() throws IOException {
        Integer id = new Integer(200);
        AnimPart first = part(0, 0, 0);
        AnimPart second = part(5, 5, 0);
        Image image = (Image) AnimationPlayer.imageCache.get(id);
        assertNotNull(image);
        assertEquals(new Integer(2), AnimationPlayer.refCounts.get(id));
        first.release();
        assertSame(image, AnimationPlayer.imageCache.get(id));
        assertEquals(new Integer(1), AnimationPlayer.refCounts.get(id));
        // The last release removes the image, the frame table and the count together, leaving no
        // entry at zero.
        second.release();
        assertNull(AnimationPlayer.imageCache.get(id));
        assertNull(AnimationPlayer.frameCache.get(id));
        assertNull(AnimationPlayer.refCounts.get(id));
        // A part read after that loads the sheet anew: another Image object, counted from 1.
        part(0, 0, 0);
        assertNotSame(image, AnimationPlayer.imageCache.get(id));
        assertEquals(new Integer(1), AnimationPlayer.refCounts.get(id));
    }

    @Test
    public void mirroredAndFlippedDrawsLandWhereTheCommentsSay() throws IOException {
        // Mirrored about y: x=100, offsetX=10 and w=20 give 70, the blue half now on the left.
        Image image = draw(10, 0, 0, 0);
        // 69 and 90 sit just outside the drawn span of 70 to 89, so both its width and its start
        // are checked.
        assertEquals(WHITE, pixel(image, 69, 105));
        assertEquals(BLUE, pixel(image, 70, 105));
        assertEquals(RED, pixel(image, 89, 105));
        assertEquals(WHITE, pixel(image, 90, 105));
        // Flipped about x: y=100, offsetY=10 and h=10 give 80; left and right stay.
        image = draw(10, 10, 0, 1);
        assertEquals(WHITE, pixel(image, 110, 79));
        assertEquals(RED, pixel(image, 110, 80));
        // The span is x 110 to 129; blue at 129 shows the right half still on the right.
        assertEquals(BLUE, pixel(image, 129, 89));
        assertEquals(WHITE, pixel(image, 110, 90));
        // Transforms 4-7 turn the frame: its height of 10 lies across, so x is 100-(10+10).
        image = draw(10, 0, 5, 0);
        assertEquals(WHITE, pixel(image, 79, 105));
        // Only the absence of green is checked, which rules out white without fixing which half
        // lands where.
        assertEquals(0, pixel(image, 80, 105) & ~(RED | BLUE));
        assertEquals(0, pixel(image, 89, 105) & ~(RED | BLUE));
        assertEquals(WHITE, pixel(image, 90, 105));
    }

    /** Draws a part of sheet 200 at 100, 100 with the align, then gives it back. */
    private static Image draw(int offsetX, int offsetY, int transform, int align) throws IOException {
        Image image = Image.createImage(240, 320);
        AnimPart part = part(offsetX, offsetY, transform);
        part.draw(image.getGraphics(), 100, 100, align);
        part.release();
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void enteringALevelShowsTheStoredSheetOnTheMapsMarkersAfterTheirReset() {
        // The engine is built but not run, so the test calls the scene update itself, as the loop
        // would.
        new GameEngine();
        SceneController scene = new SceneController();
        GameEngine.sceneState = 2;
        scene.update();
        Image image = Image.createImage(240, 320);
        GameState.player.map.slots[0].anim.draw(image.getGraphics(), 50, 50);
        assertEquals(0x3060E0, pixel(image, 50, 50));
        // Sets what tick sets when the player walks onto a marker: the target level, then
        // sceneState 1.
        LevelManager.startLevel = 1;
        GameEngine.sceneState = 1;
        scene.update();
        GameState.player.map.slots[0].anim.draw(image.getGraphics(), 50, 50);
        assertEquals(0x8040C0, pixel(image, 50, 50));
    }
}
