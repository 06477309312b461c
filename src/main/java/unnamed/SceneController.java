/*
 * Carries out the scene change that GameEngine.sceneState asks for. State 1 enters the start
 * level, state 2 rebuilds the player and world from scratch, and state 3 returns to town keeping
 * the player. Each branch unloads the level first. The shared tail then reloads it and either
 * closes an open portal or spawns and marks the screen dirty. GameEngine.level.busy is false
 * during the switch and true once loading starts. GameState.setBusy stays true while a portal is
 * being closed.
 */
package unnamed;

public final class SceneController {

    public final void update() {
        GameEngine.level.busy = false;
        switch (GameEngine.sceneState) {
            case 1: {
                LevelManager.clearLevel();
                GameEngine.level.unload();
                this.enterLevel();
                break;
            }

            case 2: {
                LevelManager.clearLevel();
                GameEngine.level.unload();
                this.resetWorld();
                GameState.currentSlot = 0;
                break;
            }

            case 3: {
                GameState.player.clearState();
                if (GameState.player.heldItem != null) {
                    GameState.player.heldItem = null;
                }
                GameState.player.interactTarget = null;
                GameEngine.level.unload();
                this.returnToTown();
                break;
            }

            default:
                // Any other state does nothing and leaves level.busy false.
                return;
        }
        GameEngine.sleep(20);
        GameEngine.level.busy = true;
        if (GameEngine.level != null && GameState.worldMap != null) {
            GameEngine.level.pendingLoad = true;
            GameEngine.level.load(true, null);
            GameEngine.level.refresh();
            // An open portal on the level takes precedence over one on the world map. Either case
            // returns before spawning and leaves GameState busy.
            if (GameEngine.level.portal != null && GameEngine.level.portalOpen) {
                GameEngine.level.portal.active = false;
                GameEngine.level.portal.close();
                GameState.setBusy(true);
                return;
            }
            if (GameState.worldMap.portal != null) {
                GameState.worldMap.portal.close();
                GameState.setBusy(true);
                return;
            }
            GameEngine.level.spawn(null, 1, 1, 0);
            ScreenState.dirty = true;
            GameState.setBusy(false);
        }
    }

    private static void ensureWorld(boolean fresh) {
        if (GameState.worldMap == null) {
            // Creates only what is missing, so in state 1 an existing player and map survive. The
            // new WorldMap reads level.levelId, which must already be set.
            GameState.worldMap = new WorldMap(GameEngine.level.levelId, fresh);
        }
        if (GameState.player == null) {
            GameState.player = new Player(fresh);
        }
    }

    /**
     * With toEntry set, only an active type-6 marker leading back to the level's entryId matches.
     * Otherwise the first active type-6 marker does. With no match, the player stays where they
     * are.
     */
    private static void findPortal(final boolean toEntry) {
        for (int size = GameState.markers.size(), i = 0; i < size; ++i) {
            if (GameState.markers.elementAt(i) instanceof MapMarker) {
                final MapMarker mapMarker = (MapMarker) GameState.markers.elementAt(i);
                if (mapMarker.type == 6) {
                    if (toEntry) {
                        if (mapMarker.active == 1 && mapMarker.targetId == GameEngine.level.entryId) {
                            GameState.player.moveTo(mapMarker.x, mapMarker.y, mapMarker.facing);
                            break;
                        }
                        continue;
                    }
                    else {
                        if (mapMarker.active == 1) {
                            GameState.player.moveTo(mapMarker.x, mapMarker.y, mapMarker.facing);
                            break;
                        }
                        continue;
                    }
                }
            }
        }
    }

    private final void resetWorld() {
        if (GameState.player != null) {
            // Both objects are disposed and nulled so ensureWorld builds fresh ones.
            // LevelManager.resetFlags runs in between, before applyFlags.
            GameState.player.dispose();
            GameState.player = null;
        }
        if (GameState.worldMap != null) {
            GameState.worldMap.dispose();
            GameState.worldMap = null;
        }
        LevelManager.resetFlags();
        ensureWorld(true);
        applyFlags();
        GameState.player.needsRefresh = true;
        GameState.player.setFrame(-1);
        GameState.worldMap.centerOn(GameState.player.x, GameState.player.y);
        GameState.worldMap.centerOn(GameState.player.x, GameState.player.y, GameState.player.facing);
    }

    private final void enterLevel() {
        // levelId and spawns are set before ensureWorld because a new WorldMap is built from
        // levelId.
        GameEngine.level.levelId = LevelManager.startLevel;
        GameEngine.level.spawns = LevelManager.levelSpawns((short) GameEngine.level.levelId);
        ensureWorld(false);
        applyFlags();
        this.placePlayer();
        LevelManager.loadLevel();
    }

    private final void returnToTown() {
        GameState.worldMap.dispose();
        // The existing map is disposed and reloaded in place for the same level. Pending drops,
        // rewards and removed items are then cleared and the hit count is reset.
        GameState.worldMap.load(GameEngine.level.levelId, false);
        Player.resetAll();
        GameState.player.target = null;
        this.placePlayer();
        GameState.pendingDrops.removeAllElements();
        GameState.rewards.removeAllElements();
        GameState.removedItems.removeAllElements();
        GameState.player.hits = 0;
    }

    private final void placePlayer() {
        // Moving to (0, 0) first lets the <= 0 test below detect that no portal leading back was
        // found, so any active portal is tried next. If none exists, the player stays at the
        // origin.
        GameState.player.moveTo(0, 0, 0);
        findPortal(true);
        if (GameState.player.x <= 0 || GameState.player.y <= 0) {
            findPortal(false);
        }
        GameState.player.needsRefresh = true;
        // Level setup runs once per map, unless LevelManager.skipIntro is set.
        if (!LevelManager.skipIntro && GameState.player.map.needsInit) {
            GameState.player.map.needsInit = false;
            GameEngine.level.setup();
        }
        if (GameEngine.sceneState == 1) {
            // Only when entering a level, the image for GameConfig.animIds[1] is put straight into
            // the AnimationPlayer image cache, with no refCounts entry.
            AnimationPlayer.imageCache.put(new Integer(GameConfig.animIds[1]), GameUtil.loadImage("/ani/95", false));
        }
        for (int i = 0; i < GameState.player.map.slots.length; ++i) {
            if (GameState.player.map.slots[i].anim != null) {
                GameState.player.map.slots[i].anim.reset();
            }
        }
        GameState.player.setState(0);
        GameState.player.setFrame(-1);
        GameState.worldMap.centerOn(GameState.player.x, GameState.player.y);
        GameState.worldMap.centerOn(GameState.player.x, GameState.player.y, GameState.player.facing);
    }

    private static void applyFlags() {
        // The info panel is laid out again before its flags are read.
        GameEngine.infoPanel.layout();
        if (GameEngine.infoPanel.flags != null) {
            for (int i = 0; i < GameEngine.infoPanel.flags.length; ++i) {
                // Flag 0 sets GameState.flags[16]. Flag 1 sets GameState.flags[17] and gives the
                // player the key. Flag 2 sets the player state to 2. Other indices, and values
                // other than 1, are ignored. The player must exist, so both callers run
                // ensureWorld first.
                if (GameEngine.infoPanel.flags[i] == 1) {
                    switch (i) {
                        case 0: {
                            GameState.flags[16] = 1;
                            break;
                        }

                        case 1: {
                            GameState.flags[17] = 1;
                            GameState.player.hasKey = true;
                            break;
                        }

                        case 2: {
                            GameState.player.state = 2;
                            break;
                        }
                    }
                }
            }
        }
    }
}
