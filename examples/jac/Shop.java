// Example of the jac object API: a small shop kept in a database file. A first run creates the
// file, stores items, queries them and reads them back after reconnecting; a later run reads
// the file back. See the README for the commands.

import java.io.File;
import java.math.BigDecimal;
import java.util.Vector;

import oracle.pol.jac.*;

/**
 * A first run finds no file, so it creates the database, stores four items, prints two queries and
 * commits. Every run then ends with the read-only read-back.
 */
public class Shop
{
    /** A persistent item, with the read and write methods polp would generate */
    public static class Item extends POLPersistentObjectStateful
    {
        /**
         * Written and read in this order, which matches the descriptors given to createNewClass.
         */
        String name;
        int stock;
        BigDecimal price;

        /**
         * Activation constructor: the fields stay unset until conn.load calls readObject.
         */
        public Item(POLObjHdl hdl)
        {
            super(hdl);
        }

        /**
         * Makes a transient item for toPersistent; the price string keeps its scale, so 0.35 is
         * exact.
         */
        Item(String name, int stock, String price)
        {
            this.name = name;
            this.stock = stock;
            this.price = new BigDecimal(price);
        }

        /**
         * Must read in the same order as writeObject writes.
         */
        public void readObject(POLDiskObjectReader in)
        {
            name = in.getString();
            stock = in.getint();
            price = in.getBigDecimal();
        }

        public void writeObject(POLDiskObjectWriter out, boolean mapMode)
        {
            out.setString(name);
            out.setint(stock);
            out.setBigDecimal(price);
        }
    }

    static void list(POLConnection conn, String title, POLEnumeration items)
    {
        System.out.println(title);
        while (items.hasMoreElements()) {
            Item item = (Item) items.nextElement();
            conn.load(item);
            System.out.println("  " + item.name + ": " + item.stock + " at " + item.price);
        }
    }

    public static void main(String[] args)
    {
        String db = (args.length > 0) ? args[0] : "shop.odb";
        // Checked before the file is created, so the heading shows which path ran.
        boolean exists = new File(db).exists();
        if (!exists) {
            POLDatabase.createNewDatabase(db, (short) 0, 0);
            POLConnection conn = POLConnection.getConnection(db, POLConnection.CONNECT_READ_WRITE);
            conn.beginWork();
            // Uses the Java name Shop$Item, so later lookups by Item.class.getName() find this
            // class.
            POLClass items = POLClass.createNewClass(conn, Item.class.getName(), null,
                new POLAttrDesc[] {new POLAttrDesc("name", POLAttrDesc.CHAR_TYPE, false),
                                   new POLAttrDesc("stock", POLAttrDesc.INT_TYPE, false),
                                   new POLAttrDesc("price", 8, (byte) 2, true)});
            conn.toPersistent(new Item("apple", 40, "0.35"));
            conn.toPersistent(new Item("bread", 12, "2.10"));
            conn.toPersistent(new Item("cheese", 0, "7.50"));
            conn.toPersistent(new Item("dates", 25, "4.25"));
            // Traced: apple (40, 0.35) fails both tests, while bread 12, cheese 0 and dates 25
            // pass on stock.
            list(conn, "Fewer than 30 in stock, or 4.00 or dearer:",
                 new POLIterator(items, true, "stock < 30 or price >= 4"));
            Vector<POLAttr> byPrice = new Vector<>();
            byPrice.add(items.findAttr("price"));
            // stock > 0 drops cheese, leaving dates 4.25, bread 2.10 and apple 0.35, in that
            // order.
            list(conn, "In stock, dearest first:",
                 new POLOrderByIterator(items, true, "stock > 0", byPrice, true));
            // Committed before the read-only reconnect, which reads the items back from the file.
            conn.commit();
            conn.disconnect();
        }
        POLConnection conn = POLConnection.getConnection(db, POLConnection.CONNECT_READ_ONLY);
        // The empty condition selects every stored item.
        list(conn, (exists ? "Read back from " : "Reconnected to ") + db + ":",
             new POLIterator(POLClass.findClass(conn, Item.class.getName()), true, ""));
        conn.disconnect();
    }
}
