package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * What a spot grants. Per entry: an item id, a type (1 gold, 2 item, 3 by the item's category),
 * a chance out of 100 and an amount. Read as a count, then per entry a short id, a type byte, a
 * chance byte and a short amount.
 */
public final class LootTable {

    public short[] itemIds;

    public byte[] types;

    public byte[] chances;

    public short[] amounts;

    public LootTable(DataInputStream dis) throws IOException {
        int n = dis.readUnsignedByte();
        this.itemIds = new short[n];
        this.types = new byte[n];
        this.chances = new byte[n];
        this.amounts = new short[n];
        for (int i = 0; i < n; ++i) {
            this.itemIds[i] = dis.readShort();
            this.types[i] = dis.readByte();
            this.chances[i] = dis.readByte();
            this.amounts[i] = dis.readShort();
        }
    }
}
