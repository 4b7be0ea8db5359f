/*
 * Tests query iterators over four Emp records created before each test, covering string filters,
 * condition arrays, cursor moves, a group's blobs and ordered iteration. Each names helper loads
 * every returned object before reading its name field.
 */
package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IteratorTest extends JacFixture
{
   /**
    * readObject and writeObject must handle name, dept and age in the same order as the attributes
    * given to createNewClass.
    */
   public static class Emp extends POLPersistentObjectStateful
   {
      String name; int dept, age;

      /**
       * The activation constructor used when an instance is built from stored data.
       */
      public Emp(POLObjHdl hdl)
      {
         super(hdl);
      }

      Emp(String name, int dept, int age)
      {
         this.name = name; this.dept = dept; this.age = age;
      }

      public void readObject(POLDiskObjectReader r)
      {
         name = r.getString(); dept = r.getint(); age = r.getint();
      }

      public void writeObject(POLDiskObjectWriter w, boolean mapMode)
      {
         w.setString(name); w.setint(dept); w.setint(age);
      }
   }

   POLClass cls;

   @BeforeEach
   void emps()
   {
      // The class is stored under the Java class name, so iterators can create Emp instances for
      // it.
      cls = POLClass.createNewClass(conn, Emp.class.getName(), null, new POLAttrDesc[] {
         attr("name", POLAttrDesc.CHAR_TYPE), attr("dept", POLAttrDesc.INT_TYPE),
         attr("age", POLAttrDesc.INT_TYPE)});
      // The ages are ann 30, bob 40, cy 50 and dan 35; the depts are 2, 1, 2 and 1.
      conn.toPersistent(new Emp("ann", 2, 30));
      conn.toPersistent(new Emp("bob", 1, 40));
      conn.toPersistent(new Emp("cy", 2, 50));
      conn.toPersistent(new Emp("dan", 1, 35));
   }

   String names(POLPersistentCapable... objs)
   {
      StringBuffer sb = new StringBuffer();
      for (POLPersistentCapable o : objs) {
         conn.load(o);
         sb.append(((Emp) o).name).append(' ');
      }
      return sb.toString();
   }

   String names(POLEnumeration it)
   {
      StringBuffer sb = new StringBuffer();
      while (it.hasMoreElements())
         sb.append(names((POLPersistentCapable) it.nextElement()));
      return sb.toString();
   }

   @Test
   void iteratorsFilterAndMoveBothWays()
   {
      // "and" binds tighter than "or" here: ann matches age < 35, bob matches age >= 40 and is not
      // cy, cy fails the name test, and dan matches neither.
      POLIterator it = new POLIterator(cls, true, "age >= 40 and name <> \"cy\" or age < 35");
      assertEquals("ann bob ", names(it));
      // Literals may come first: dan (35) is the only record that matches neither side.
      assertEquals("ann bob cy ", names(new POLIterator(cls, true, "35 < age or 30 >= age")));
      assertEquals("ann bob cy dan ", names(new POLIterator(cls, true, "age > -31")));
      // it was drained above and can still be moved: first is ann, last is bob, prior steps back
      // to ann, and next returns bob.
      assertEquals("ann bob ann bob ",
                   names(it.first(), it.last(), it.prior(), it.next()));
      assertNull(it.next());
      it.close();
      // Each condition gives an attribute index, an operator, the connective to the next condition
      // and a value. Evaluated as (dept = 1 and name <> bob) or age > 45, this yields cy (age 50)
      // and dan.
      POLSearchCond[] conds = {new POLSearchCond(1, POLSearchCond.EQ, POLSearchCond.AND, 1),
         new POLSearchCond(0, POLSearchCond.NE, POLSearchCond.OR, "bob".toCharArray()),
         new POLSearchCond(2, POLSearchCond.GT, POLSearchCond.NOOP, 45)};
      assertEquals("cy dan ", names(new POLIterator(cls.getDefaultGroup(), cls, true,
                                                    POLIterator.KEYSET, conds)));
      // An incomplete expression and an unknown operator are parse errors, while an unknown
      // attribute raises a plain POLException.
      assertThrows(POLParseError.class, () -> new POLIterator(cls, true, "age >"));
      assertThrows(POLParseError.class, () -> new POLIterator(cls, true, "age # 3"));
      assertThrows(POLException.class, () -> new POLIterator(cls, true, "pay = 3"));

      // a group's blobs
      POLGroup files = POLGroup.createNewGroup(conn, "files");
      POLBlob blob = POLBlob.createNewBlob(files, 3);
      conn.commit();
      // An empty filter matches everything, so the one blob of class okLong in the group is
      // returned, followed by null.
      POLIterator blobs = new POLIterator(files, POLClass.findClass(conn, "okLong"), true,
                                          POLIterator.DYNAMIC, "");
      assertEquals(blob, blobs.next());
      assertNull(blobs.next());
      // the iterator is left open over a committed group that goes
      files.deleteGroup();
      conn.commit();
      conn.disconnect();
   }

   @Test
   void orderByIteratorsSortUpAndDown()
   {
      // The attributes in the Vector form the sort key in order; false sorts ascending here,
      // giving ages 30, 35 and 40.
      Vector byAge = new Vector();
      byAge.add(cls.findAttr("age"));
      assertEquals("ann dan bob ",
                   names(new POLOrderByIterator(cls, true, "age < 50", byAge, false)));
      Vector byDeptAge = new Vector();
      byDeptAge.add(cls.findAttr("dept"));
      byDeptAge.addAll(byAge);
      // true sorts descending on every key, so dept 2 comes first (cy 50, ann 30) and then dept 1
      // (bob 40, dan 35). A null filter matches all four records.
      assertEquals("cy ann bob dan ",
                   names(new POLOrderByIterator(cls, true, (String) null, byDeptAge, true)));
   }
}
