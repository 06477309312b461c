package unnamed;

/**
 * An item of /data/items.bin, found with LevelManager.findItem.
 */
public final class ItemInfo {

    /** 0 gives coins, 4 is capped by a loot slot, any other is a plain item. */
    public byte category;
}
