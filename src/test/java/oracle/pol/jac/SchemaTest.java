/*
 * Exercises the schema API over the connection inherited from JacFixture: classes with attributes
 * of many kinds and inheritance, named groups, and indexes over attributes. Each test builds its
 * schema through conn, checks what it finds, and uses commit and rollback to show which changes
 * last. typeCodes and indexes reduce attribute arrays and index enumerations to short values, so
 * one assertion can compare a whole schema.
 */
package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SchemaTest extends JacFixture
{
   /**
    * Maps each attribute to the type code of its descriptor and keeps their order, so an attribute
    * list can be compared as a single array; an empty array gives an empty result.
    */
   static short[] typeCodes(POLAttr[] attrs)
   {
      short[] codes = new short[attrs.length];
      for (int i = 0; i < attrs.length; i++)
         codes[i] = attrs[i].getAttrDesc_().getTypeCode();
      return codes;
   }

   @Test
   void classesHoldEveryKindOfAttributeAndInheritThemFirst()
   {
      // Base declares six attributes. The last two use the longer constructors, and their declared
      // order becomes their position.
      POLClass base = POLClass.createNewClass(conn, "Base", null, new POLAttrDesc[] {
         attr("s", POLAttrDesc.SHORT_TYPE), attr("l", POLAttrDesc.LONG_TYPE),
         attr("c", POLAttrDesc.CHAR_TYPE), attr("name", POLAttrDesc.CHARARRAY_TYPE),
         new POLAttrDesc("ints", POLAttrDesc.INTARRAY_TYPE, 3, true, false),
         new POLAttrDesc("price", 10, (byte) 2, true)});
      POLClass sub = POLClass.createNewClass(conn, "Sub", new POLClass[] {base},
         new POLAttrDesc[] {attr("d", POLAttrDesc.DATE_TYPE), attr("t", POLAttrDesc.TIME_TYPE),
            attr("ts", POLAttrDesc.TIMESTAMP_TYPE), new POLAttrDesc("ref", "Base", false, true),
            new POLAttrDesc("refs", "Base", 4, true, true)});
      assertArrayEquals(new short[] {0, 4, 14, 15, 3, 22}, typeCodes(base.getAllAttrs()));
      // Sub lists Base's six attributes first and then its own five, so the inherited attributes
      // keep positions 0 to 5.
      assertArrayEquals(new short[] {0, 4, 14, 15, 3, 22, 17, 18, 19, 20, 21},
                        typeCodes(sub.getAllAttrs()));
      // Lookup by position returns the same object as lookup by name: position 5 is price, the
      // last of Base's six attributes.
      assertSame(base.findAttr("price"), sub.findAttr(5));
      // ref is Sub's fourth own attribute. Six inherited attributes plus the three before it give
      // position 9.
      assertEquals(9, sub.findAttr("ref").getAttrPos());
      // Base does not see attributes that Sub adds, by name or by position; 6 is one past Base's
      // last position.
      assertThrows(POLAttributeNotFoundException.class, () -> base.findAttr("ref"));
      assertThrows(POLAttributeNotFoundException.class, () -> base.findAttr(6));
      // Creating a class under a name already taken fails. So does a subclass that declares an
      // attribute with the inherited name s.
      assertThrows(POLException.class, () -> POLClass.createNewClass(conn, "Base", null, null));
      assertThrows(POLException.class, () -> POLClass.createNewClass(conn, "Twice",
         new POLClass[] {base}, new POLAttrDesc[] {attr("s", POLAttrDesc.INT_TYPE)}));

      // Commits the schema so that the rollback below returns to this point.
      conn.commit();
      // Deleting Base fails while Sub, which inherits from it, still exists. Deleting Sub
      // succeeds, and findClass then no longer finds it.
      assertThrows(POLException.class, base::deleteClass);
      POLClass.findClass(conn, "Sub").deleteClass();
      assertThrows(POLPersistentClassNotFoundException.class,
                   () -> POLClass.findClass(conn, "Sub"));
      // The rollback undoes the deletion made after the commit, so Sub is found again with all 11
      // attributes.
      conn.rollback();
      assertEquals(11, POLClass.findClass(conn, "Sub").getAllAttrs().length);
   }

   @Test
   void groupsAreCreatedFoundListedAndDeleted()
   {
      POLGroup g = POLGroup.createNewGroup(conn, "g1");
      assertEquals("g1", g.getName());
      conn.commit();
      // After the commit, findGroup returns the very object that createNewGroup gave.
      assertSame(g, POLGroup.findGroup(conn, "g1"));
      Vector names = new Vector();
      for (POLGroup each : POLGroup.getAllGroups(conn))
         names.add(each.getName());
      // The listing also holds DefaultGroup, which exists before any group is created here, and it
      // comes first.
      assertEquals("[DefaultGroup, g1]", names.toString());
      // findGroup sees the deletion at once, without a commit.
      g.deleteGroup();
      assertThrows(POLGroupNotFoundException.class, () -> POLGroup.findGroup(conn, "g1"));
   }

   /**
    * Appends each index as type/option followed by a space, so an empty enumeration gives the
    * empty string.
    */
   static String indexes(Enumeration e)
   {
      StringBuffer sb = new StringBuffer();
      while (e.hasMoreElements()) {
         POLIndex i = (POLIndex) e.nextElement();
         sb.append(i.getIndexType()).append('/').append(i.getIndexOption()).append(' ');
      }
      return sb.toString();
   }

   @Test
   void indexesAreCreatedEnumeratedAndDeleted()
   {
      POLClass c = POLClass.createNewClass(conn, "Idx", null, new POLAttrDesc[] {
         attr("a", POLAttrDesc.INT_TYPE), attr("b", POLAttrDesc.INT_TYPE)});
      POLAttr[] ab = c.getAllAttrs();
      // One unique index on a alone, and one hashed index on both attributes.
      POLIndex.createNewIndex(c, new POLAttr[] {ab[0]}, POLIndex.BTREE, POLIndex.UNIQUE_KEY);
      POLIndex.createNewIndex(c, ab, POLIndex.EHASH, POLIndex.INDEX_KEY);
      // With a null attribute list, findIndex enumerates both indexes of the class.
      assertEquals("2/16 4/0 ", indexes(POLIndex.findIndex(c, null)));
      // Looking up by group, class and the exact attribute list matches only the two-column index.
      Enumeration e = POLIndex.findIndex(c.getDefaultGroup(), c, ab);
      POLIndex found = (POLIndex) e.nextElement();
      assertFalse(e.hasMoreElements());
      assertEquals(POLIndex.EHASH, found.getIndexType());
      found.deleteIndex();
      // Only the single-column index remains once the hashed one is deleted.
      assertEquals("2/16 ", indexes(POLIndex.findIndex(c, null)));
   }
}
