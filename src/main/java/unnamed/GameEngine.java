package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen and its loop: scene changes, the player's walk, the spots and the panels.
 */
public final class GameEngine extends Canvas implements Runnable {

    public static Level level;

    /** A scene change for SceneController, cleared once it has run. */
    public static int sceneState;

    public static Panel infoPanel;

    /** The panels of /data/panels.bin: an unsigned count, then Panel streams; type 104 is infoPanel. */
    public static Panel[] panels;

    public boolean running = true;

    private final SceneController scene = new SceneController();

    /** The marker the player stands on: walking onto another one enters its level. */
    private MapMarker onMarker;

    public GameEngine() {
        this.setFullScreenMode(true);
        try {
            DataInputStream dis = GameUtil.open("/data/panels.bin");
            panels = new Panel[dis.readUnsignedByte()];
            for (int i = 0; i < panels.length; ++i) {
                panels[i] = new Panel(dis);
                if (panels[i].layoutType == 104) {
                    infoPanel = panels[i];
                    infoPanel.hidden = true;
                }
            }
            dis.close();
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
        // A new game on the first map.
        level = new Level();
        sceneState = 2;
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        }

        catch (InterruptedException ex) {
        }
    }

    public final void run() {
        while (this.running) {
            if (sceneState != 0) {
                this.scene.update();
                sceneState = 0;
            }
            this.tick();
            this.repaint();
            this.serviceRepaints();
            sleep(50);
        }
    }

    private void tick() {
        Player player = GameState.player;
        if (ScreenState.dirty) {
            ScreenState.dirty = false;
            this.onMarker = this.markerAt(player);
        }
        if (!level.busy && infoPanel.hidden) {
            player.update();
            MapMarker marker = this.markerAt(player);
            if (marker != null && marker != this.onMarker) {
                LevelManager.startLevel = marker.targetId;
                level.entryId = level.levelId;
                sceneState = 1;
            }
            this.onMarker = marker;
        }
        GameState.worldMap.centerOn(player.x, player.y, player.facing);
        for (int i = GameState.spots.size() - 1; i >= 0; --i) {
            ((GatherSpot) GameState.spots.elementAt(i)).update();
        }
        for (int i = 0; i < panels.length; ++i) {
            panels[i].update();
        }
    }

    /** The active type-6 marker within 16 pixels of the player, or null. */
    private MapMarker markerAt(Player player) {
        for (int i = 0; i < GameState.markers.size(); ++i) {
            MapMarker marker = (MapMarker) GameState.markers.elementAt(i);
            if (marker.type == 6 && marker.active == 1 && GameUtil.distance(player.x, player.y, marker.x, marker.y) < 16) {
                return marker;
            }
        }
        return null;
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x305030);
        g.fillRect(0, 0, 240, 320);
        WorldMap map = GameState.worldMap;
        if (map == null) {
            return;
        }
        // A grid of 40 pixels over the map shows the camera moving.
        g.setColor(0x406040);
        for (int x = 0; x <= map.width; x += 40) {
            g.drawLine(x - map.cameraX, -map.cameraY, x - map.cameraX, map.height - map.cameraY);
        }
        for (int y = 0; y <= map.height; y += 40) {
            g.drawLine(-map.cameraX, y - map.cameraY, map.width - map.cameraX, y - map.cameraY);
        }
        for (int i = 0; i < GameState.activeEntities.size(); ++i) {
            ((Entity) GameState.activeEntities.elementAt(i)).draw(g);
        }
        for (int i = 0; i < panels.length; ++i) {
            panels[i].draw(g);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (!infoPanel.hidden) {
            // A key turns the info text's page; it closes after the last one.
            if (++GameConfig.pageIndex >= GameConfig.pageCount) {
                GameConfig.pageIndex = 0;
                infoPanel.hidden = true;
            }
            return;
        }
        Player.keys |= this.keyBit(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Player.keys &= ~this.keyBit(keyCode);
    }

    private int keyBit(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case DOWN:
                return 1;
            case UP:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            default:
                return 0;
        }
    }
}
