/*
 * Runs a pickup spot on the world map that waits for the player, then flies to them and pays out
 * its loot table. draw culls against the camera. update plays the animation, expires the spot,
 * arms it once the player comes within 80, and then moves it 8 per call toward the player. On
 * arrival each loot entry is rolled and granted to GameState.player, and some grants are also
 * listed in GameState.rewards. Every exit path pairs removeFromWorld with clearAnimation, so the
 * spot leaves both entity lists and gives back its animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GatherSpot extends Entity {

    public AnimationPlayer animation;

    /**
     * Compared with System.currentTimeMillis in update to end the spot's lifetime.
     */
    public long lastActiveTime;

    public LootTable lootTable;

    /**
     * Set once the player has been within 80. From then on the spot homes in, and nothing clears
     * the flag.
     */
    private boolean triggered;

    @Override
    public final void draw(Graphics g) {
        // Position relative to the camera. The spot is skipped when it is more than 48 pixels off
        // the left or top, or beyond 288 horizontally or 368 vertically.
        int x = this.x - GameState.worldMap.cameraX;
        if (x < -48) {
            return;
        }
        int y = this.y - GameState.worldMap.cameraY;
        if (y < -48) {
            return;
        }
        if (x > 288) {
            return;
        }
        if (y > 368) {
            return;
        }
        if (this.animation != null) {
            this.animation.draw(g, x, y);
        }
    }

    public final void update() {
        if (this.animation == null) {
            this.removeFromWorld();
            this.clearAnimation();
            return;
        }
        this.animation.play(-1);
        // Spots vanish after two minutes.
        if (System.currentTimeMillis() - this.lastActiveTime > 120000L) {
            this.removeFromWorld();
            this.clearAnimation();
            return;
        }

        // Arming and moving happen on separate calls: the update that arms the spot returns before
        // taking its first step.
        if (!this.triggered) {
            if (this.isPlayerWithin(80)) {
                this.triggered = true;
            }
            return;
        }
        if (this.approachPlayer(8)) {
            // Earlier entries are cleared so the rewards list shows only this pickup.
            if (GameState.rewards.size() > 0) {
                GameState.rewards.removeAllElements();
            }
            for (int n = this.lootTable.itemIds.length, i = 0; i < n; ++i) {
                // The roll must not be above chances[i]. With chances[i] = 30, a roll of 31 skips
                // the entry.
                if (GameUtil.randomInt(1, 100) > this.lootTable.chances[i]) {
                    continue;
                }
                switch (this.lootTable.types[i]) {
                    // Type 1 adds gold and a reward row {1, 0, amount}.
                    case 1: {
                        GameState.player.gold += this.lootTable.amounts[i];
                        final short[] reward = new short[3];
                        reward[0] = 1;
                        reward[1] = 0;
                        reward[2] = this.lootTable.amounts[i];
                        GameState.rewards.addElement(reward);
                        GameState.lastRewardTime = System.currentTimeMillis();
                        break;
                    }

                    case 2: {
                        // Type 2 calls addItem with 1 as its first argument and lists no reward.
                        GameState.player.addItem(1, this.lootTable.itemIds[i], this.lootTable.amounts[i]);
                        break;
                    }

                    case 3: {
                        int countIndex = -1;
                        // Type 3 branches on the item's category from LevelManager.findItem.
                        // Category 0 becomes coins with a row {1, 1, amount}. Category 4 is
                        // capped, and any other category adds the item with a row {3, itemId,
                        // amount}. Types other than 1, 2 and 3 grant nothing.
                        switch (LevelManager.findItem(this.lootTable.itemIds[i]).category) {
                            case 0: {
                                GameState.player.coins += this.lootTable.amounts[i];
                                final short[] reward = new short[3];
                                reward[0] = 1;
                                reward[1] = 1;
                                reward[2] = this.lootTable.amounts[i];
                                GameState.rewards.addElement(reward);
                                GameState.lastRewardTime = System.currentTimeMillis();
                                break;
                            }

                            case 4: {
                                // This grant is capped: it is given only while the matching slot's
                                // lootCounts value is below the cap in lootSlot[3]. It adds no
                                // reward entry.
                                for (int slotCount = GameState.lootSlots.size(), j = 0; j < slotCount; ++j) {
                                    // A slot matches when its field 1 is 2 and its field 2 is this
                                    // item id. Only the first matching slot is checked, and its
                                    // field 4 indexes lootCounts.
                                    final int[] lootSlot = (int[]) GameState.lootSlots.elementAt(j);
                                    if (lootSlot[1] == 2 && lootSlot[2] == this.lootTable.itemIds[i]) {
                                        if (GameState.lootCounts[lootSlot[4]] < lootSlot[3]) {
                                            countIndex = lootSlot[4];
                                            break;
                                        }
                                        break;
                                    }
                                }
                                if (countIndex >= 0) {
                                    ++GameState.lootCounts[countIndex];
                                    GameState.player.addItem(2, this.lootTable.itemIds[i], this.lootTable.amounts[i]);
                                    break;
                                }
                                break;
                            }

                            default: {
                                GameState.player.addItem(2, this.lootTable.itemIds[i], this.lootTable.amounts[i]);
                                final short[] reward = new short[3];
                                reward[0] = 3;
                                reward[1] = this.lootTable.itemIds[i];
                                reward[2] = this.lootTable.amounts[i];
                                GameState.rewards.addElement(reward);
                                GameState.lastRewardTime = System.currentTimeMillis();
                                break;
                            }
                        }
                    }
                }
            }
            // Runs after all entries, granted or not, so the spot disappears even when nothing
            // passed its roll.
            this.removeFromWorld();
            this.clearAnimation();
        }
    }

    private boolean isPlayerWithin(int range) {
        // Inclusive: a distance of exactly range counts as within.
        if (GameUtil.distance(GameState.player.x, GameState.player.y, this.x, this.y) <= range) {
            return true;
        }
        return false;
    }

    // Moves one step of the given length toward the player; true once within that length.
    private boolean approachPlayer(int range) {
        // Steps are scaled and truncated toward zero. With dx=30, dy=40 and range 8, dist=50 and
        // the step is (4,6). dist is above range here, so a positive range never divides by zero.
        int dx = GameState.player.x - this.x;
        int dy = GameState.player.y - this.y;
        int dist = (int) GameUtil.sqrt(dx * dx + dy * dy);
        if (dist <= range) {
            return true;
        }
        int stepX = dx * range / dist;
        int stepY = dy * range / dist;
        this.x += stepX;
        this.y += stepY;
        // Checks again after the step, so an arrival made by this step is reported on the same
        // call.
        int dx2 = GameState.player.x - this.x;
        int dy2 = GameState.player.y - this.y;
        if ((int) GameUtil.sqrt(dx2 * dx2 + dy2 * dy2) <= range) {
            return true;
        }
        return false;
    }

    public final void removeFromWorld() {
        // The spot is taken out of both GameState.spots and GameState.activeEntities.
        // Vector.removeElement does nothing when the element is absent.
        GameState.spots.removeElement(this);
        GameState.activeEntities.removeElement(this);
    }

    /**
     * Gives back the animation's parts. With the animation cleared, a later update only repeats
     * the removal.
     */
    public final void clearAnimation() {
        if (this.animation != null) {
            this.animation.release();
        }
        this.animation = null;
    }
}
