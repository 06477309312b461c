package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A world pickup that waits for the player to come near, then moves toward the player and grants
 * its loot on arrival.
 */
public final class GatherSpot extends Entity {

    public AnimationPlayer animation;

    public long lastActiveTime;

    public LootTable lootTable;

    private boolean triggered;

    @Override
    public final void draw(Graphics g) {
        // Culls with a 48-pixel margin on each side of the 240x320 view.
        int x;
        int y;
        if ((x = this.x - GameState.worldMap.cameraX) < -48) {
            return;
        }
        if ((y = this.y - GameState.worldMap.cameraY) < -48) {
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
        // A spot with no animation removes itself on its next update.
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

        // Triggering happens once and is never undone. Movement starts on the following update.
        if (!this.triggered) {
            if (this.isPlayerWithin(80)) {
                this.triggered = true;
            }
            return;
        }
        if (this.approachPlayer(8)) {
            // The reward list is emptied here and refilled with {kind, id, amount} entries for
            // this pickup only.
            if (GameState.rewards.size() > 0) {
                GameState.rewards.removeAllElements();
            }
            for (int n = this.lootTable.itemIds.length, i = 0; i < n; ++i) {
                int randomInt;
                // Each entry rolls on its own and passes when the roll is at most chances[i].
                if ((randomInt = GameUtil.randomInt(1, 100)) > this.lootTable.chances[i]) {
                    continue;
                }
                switch (this.lootTable.types[i]) {
                    case 1: {
                        final Player player = GameState.player;
                        player.gold += this.lootTable.amounts[i];
                        final short[] array;
                        (array = new short[3])[0] = 1;
                        array[1] = 0;
                        array[2] = this.lootTable.amounts[i];
                        GameState.rewards.addElement(array);
                        GameState.lastRewardTime = System.currentTimeMillis();
                        break;
                    }

                    case 2: {
                        // Item grants of type 2 add no reward entry.
                        GameState.player.addItem(1, this.lootTable.itemIds[i], this.lootTable.amounts[i]);
                        break;
                    }

                    case 3: {
                        int n3 = -1;
                        ItemInfo itemInfo;
                        switch ((itemInfo = LevelManager.findItem(this.lootTable.itemIds[i])).category) {
                            case 0: {
                                GameState.player.coins += this.lootTable.amounts[i];
                                final short[] array2;
                                (array2 = new short[3])[0] = 1;
                                array2[1] = 1;
                                array2[2] = this.lootTable.amounts[i];
                                GameState.rewards.addElement(array2);
                                GameState.lastRewardTime = System.currentTimeMillis();
                                break;
                            }

                            case 4: {
                                // This grant is capped: it is given only while the matching slot's
                                // lootCounts value is below the cap in array3[3]. It adds no
                                // reward entry.
                                for (int n4 = GameState.lootSlots.size(), j = 0; j < n4; ++j) {
                                    final int[] array3 = (int[]) GameState.lootSlots.elementAt(j);
                                    if (array3[1] == 2 && array3[2] == this.lootTable.itemIds[i]) {
                                        if (GameState.lootCounts[array3[4]] < array3[3]) {
                                            n3 = array3[4];
                                            break;
                                        }
                                        break;
                                    }
                                }
                                if (n3 >= 0) {
                                    ++GameState.lootCounts[n3];
                                    GameState.player.addItem(2, this.lootTable.itemIds[i], this.lootTable.amounts[i]);
                                    break;
                                }
                                break;
                            }

                            default: {
                                GameState.player.addItem(2, this.lootTable.itemIds[i], this.lootTable.amounts[i]);
                                final short[] array4;
                                (array4 = new short[3])[0] = 3;
                                array4[1] = this.lootTable.itemIds[i];
                                array4[2] = this.lootTable.amounts[i];
                                GameState.rewards.addElement(array4);
                                GameState.lastRewardTime = System.currentTimeMillis();
                                break;
                            }
                        }
                    }
                }
            }
            // Once looted, the spot is gone whatever the rolls gave.
            this.removeFromWorld();
            this.clearAnimation();
        }
    }

    private boolean isPlayerWithin(int range) {
        int distance;
        if ((distance = GameUtil.distance(GameState.player.x, GameState.player.y, this.x, this.y)) <= range) {
            return true;
        }
        return false;
    }

    // Moves one step of the given length toward the player; true once within that length.
    private boolean approachPlayer(int range) {
        // Steps are scaled and truncated toward zero. With dx=30, dy=40 and range 8, n=50 and the
        // step is (4,6). n is above range here, so a positive range never divides by zero.
        int dx = GameState.player.x - this.x;
        int dy = GameState.player.y - this.y;
        int n;
        if ((n = (int) GameUtil.sqrt((long) (dx * dx + dy * dy))) <= range) {
            return true;
        }
        int stepX = dx * range / n;
        int stepY = dy * range / n;
        this.x += stepX;
        this.y += stepY;
        int dx2 = GameState.player.x - this.x;
        int dy2 = GameState.player.y - this.y;
        int n2;
        if ((n2 = (int) GameUtil.sqrt((long) (dx2 * dx2 + dy2 * dy2))) <= range) {
            return true;
        }
        return false;
    }

    public final void removeFromWorld() {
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
