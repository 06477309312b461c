/*
 * Creates gather spots through Level.load from a hand-built byte record, then drives
 * GatherSpot.update. It checks the spot's flight toward the player, the loot it grants, the reward
 * rows it queues and its expiry. All of this goes through the static GameState, which each test's
 * constructor resets to a new game before a spot is made.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class GatherSpotTest {

    /** A new game: the player stands at 240, 240 with nothing. */
    public GatherSpotTest() {
        new GameEngine();
        GameEngine.sceneState = 2;
        new SceneController().update();
    }

    /** One spot made by Level.load; loot rows are {item id, type, amount}, each with chance 100. */
    private static GatherSpot spot(int x, int y, int[][] loot) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Field order and widths must match what Level.load reads: a byte, x and y as shorts, the
        // frame bytes, a loot count, then for each row a short id, a byte type, a byte chance and
        // a short amount.
        out.writeByte(1);
        out.writeShort(x);
        out.writeShort(y);
        // One frame of one part: sheet 90, key 0, offset -8, -8, no transform.
        out.write(new byte[] { 1, 1, 90, 0, -1, -8, -1, -8, 0 });
        out.writeByte(loot.length);
        for (int i = 0; i < loot.length; ++i) {
            out.writeShort(loot[i][0]);
            out.writeByte(loot[i][1]);
            out.writeByte(100);
            out.writeShort(loot[i][2]);
        }
        // The spot is taken as the last element of GameState.spots, so this helper depends on load
        // appending it there.
        GameEngine.level.pendingLoad = true;
        GameEngine.level.load(false, bytes.toByteArray());
        return (GatherSpot) GameState.spots.lastElement();
    }

    private static void collect(GatherSpot spot) {
        // Runs at most 20 updates; a spot that has not reached the player by then fails the checks
        // below.
        for (int i = 0; i < 20 && GameState.spots.contains(spot); ++i) {
            spot.update();
        }
        assertFalse(GameState.spots.contains(spot));
        assertFalse(GameState.activeEntities.contains(spot));
    }

    private static int owned(int kind, int id) {
        // Keys pack the kind into the high 16 bits, so kind 2 and id 3 give 0x20003; a missing key
        // counts as 0.
        Integer n = (Integer) GameState.player.items.get(new Integer(kind << 16 | id));
        return n == null ? 0 : n.intValue();
    }

    private static void assertReward(int index, int kind, int id, int amount) {
        assertArrayEquals(new short[] { (short) kind, (short) id, (short) amount }, (short[]) GameState.rewards.elementAt(index));
    }

    @Test
    public void waitsThenFliesToThePlayerAndGrantsItsLootCappedItemsOnlyBelowTheCap() throws IOException {
        Player player = GameState.player;
        // Item 1 is of category 0 (coins), 3 of category 2, 2 of category 4 (slot 0 caps it at 2).
        GameState.lootCounts[0] = 1;
        GatherSpot spot = spot(340, 240, new int[][] { { 0, 1, 25 }, { 1, 3, 5 }, { 3, 3, 2 }, { 2, 3, 1 }, { 7, 2, 4 } });
        // The first two updates leave the spot at 340, the second one after the player has moved
        // to 270; only the third update moves it 8 pixels toward the player.
        spot.update();
        assertEquals(340, spot.x);
        player.moveTo(270, 240, 0);
        spot.update();
        assertEquals(340, spot.x);
        spot.update();
        assertEquals(332, spot.x);
        collect(spot);
        assertEquals(25, player.gold);
        assertEquals(5, player.coins);
        assertEquals(3, GameState.rewards.size());
        assertReward(0, 1, 0, 25);
        assertReward(1, 1, 1, 5);
        assertReward(2, 3, 3, 2);
        assertEquals(2, owned(2, 3));
        assertEquals(1, owned(2, 2));
        assertEquals(4, owned(1, 7));
        assertEquals(2, GameState.lootCounts[0]);
        // A second spot holding item 2 grants nothing, since lootCounts[0] is already at the cap
        // of 2.
        collect(spot(280, 240, new int[][] { { 2, 3, 1 } }));
        assertEquals(1, owned(2, 2));
        assertEquals(2, GameState.lootCounts[0]);
    }

    @Test
    public void aSpotOlderThanTwoMinutesRemovesItself() throws IOException {
        GatherSpot spot = spot(600, 600, new int[][] { { 0, 1, 25 } });
        // Backdating by 120001 ms makes the spot just over two minutes old; one update then
        // removes it, clears its animation and grants no gold.
        spot.lastActiveTime -= 120001L;
        spot.update();
        assertFalse(GameState.spots.contains(spot));
        assertNull(spot.animation);
        assertEquals(0, GameState.player.gold);
    }
}
