/*
 * Drives SceneController.update with GameEngine.sceneState set to 2 for a new game, 1 to enter
 * LevelManager.startLevel, 3 to reload, or any other value. Afterwards it checks GameState and
 * GameEngine.level. The constructor makes a GameEngine and runs state 2, so each test starts on
 * the first map with a fresh player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class SceneControllerTest {

    private final SceneController scene = new SceneController();

    /** A new game on the first map, as the game starts one. */
    public SceneControllerTest() {
        new GameEngine();
        this.run(2);
    }

    private void run(int sceneState) {
        GameEngine.sceneState = sceneState;
        this.scene.update();
    }

    private void enter(int levelId, int fromId) {
        // State 1 reads the target level and the entry id, so both are set before the run.
        LevelManager.startLevel = levelId;
        GameEngine.level.entryId = fromId;
        this.run(1);
    }

    private static void assertPlayerAt(int x, int y) {
        assertEquals(x, GameState.player.x);
        assertEquals(y, GameState.player.y);
    }

    @Test
    public void newGameBuildsAFreshWorldAndPlayerWithTheFlagsResetThenApplied() {
        Player player = GameState.player;
        WorldMap map = GameState.worldMap;
        GameState.flags[3] = 1;
        // Flags given to infoPanel before a new game appear afterwards in flags[16], flags[17] and
        // hasKey, while flags[3], set on the old game, is cleared.
        GameEngine.infoPanel.flags = new byte[] { 1, 1, 1 };
        this.run(2);
        GameEngine.infoPanel.flags = null;
        assertNotSame(player, GameState.player);
        assertNotSame(map, GameState.worldMap);
        assertEquals(0, GameState.flags[3]);
        assertEquals(1, GameState.flags[16]);
        assertEquals(1, GameState.flags[17]);
        assertTrue(GameState.player.hasKey);
        assertEquals(2, GameState.player.state);
        assertPlayerAt(240, 240);
        assertFalse(GameEngine.level.busy);
    }

    @Test
    public void enteringALevelPutsThePlayerOnTheMarkerLeadingFromEntryIdElseOnTheFirstActive() {
        this.enter(1, 0);
        assertEquals(1, GameEngine.level.levelId);
        // Entry id 9 leads nowhere on level 1 and lands on the same 60, 540 as entry 0; coming
        // from 1, level 0 puts the player at 400, 400.
        assertPlayerAt(60, 540);
        assertSame(GameState.player, GameState.activeEntities.lastElement());
        this.enter(0, 1);
        assertPlayerAt(400, 400);
        this.enter(1, 9);
        assertPlayerAt(60, 540);
        assertFalse(GameEngine.level.busy);
    }

    @Test
    public void onlyTheFirstVisitOpensTheIntroAndSkipIntroSkipsIt() {
        this.enter(1, 0);
        assertFalse(GameEngine.infoPanel.hidden);
        assertEquals(2, GameConfig.pageCount);
        GameEngine.infoPanel.hidden = true;
        // Leaving and re-entering level 1 does not reopen an intro once it is hidden; after a new
        // game, skipIntro also keeps it closed.
        this.enter(0, 1);
        this.enter(1, 0);
        assertTrue(GameEngine.infoPanel.hidden);
        this.run(2);
        LevelManager.skipIntro = true;
        this.enter(1, 0);
        assertTrue(GameEngine.infoPanel.hidden);
    }

    @Test
    public void reloadEmptiesDropsRewardsAndRemovedItemsAndClearsHits() {
        GameState.pendingDrops.addElement("drop");
        GameState.rewards.addElement(new short[3]);
        GameState.removedItems.addElement("item");
        GameState.player.hits = 4;
        this.run(3);
        assertTrue(GameState.pendingDrops.isEmpty());
        assertTrue(GameState.rewards.isEmpty());
        assertTrue(GameState.removedItems.isEmpty());
        assertEquals(0, GameState.player.hits);
        assertEquals(1, GameState.markers.size());
    }

    @Test
    public void anyOtherStateOnlyLeavesTheLevelNotBusy() {
        Player player = GameState.player;
        GameEngine.level.busy = true;
        this.run(7);
        assertFalse(GameEngine.level.busy);
        assertSame(player, GameState.player);
    }
}
