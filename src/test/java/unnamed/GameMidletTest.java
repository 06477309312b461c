/*
 * Starts the game as the emulator runs it, waits for GameEngine.sceneState to reach 0, paints the
 * displayed GameEngine into an off-screen 240x320 image, and checks the loaded level and the
 * colour of two pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class GameMidletTest {

    @Test
    public void startsANewGameOnTheFirstMapAndPaintsAFrame() throws Exception {
        GameMidlet midlet = new GameMidlet();
        midlet.startApp();
        // Polls at most 250 times, 20 ms apart, for about five seconds; if the state never reaches
        // 0, the test goes on and the assertions below decide.
        for (int i = 0; i < 250 && GameEngine.sceneState != 0; ++i) {
            Thread.sleep(20);
        }
        Image frame = Image.createImage(240, 320);
        ((GameEngine) Display.getDisplay(midlet).getCurrent()).paint(frame.getGraphics());
        midlet.destroyApp(true);
        // The player stands in the middle of the first map, the camera 24 pixels ahead of it.
        assertEquals(0, GameEngine.level.levelId);
        assertEquals(0x305030, pixel(frame, 5, 100));
        assertEquals(0xD03030, pixel(frame, 115, 131));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
