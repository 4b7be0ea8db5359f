/*
 * Tests persistent objects. It round-trips every attribute type through a second connection,
 * tracks transaction membership and versions, reads and sets values directly through an object's
 * handle, discards after a savepoint, and activates instances through their handle constructor.
 * Rec's readObject and writeObject follow ATTRS exactly, and the positional handle accessors index
 * into that same order.
 */
package oracle.pol.jac;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class ObjectTest extends JacFixture
{
   /** A persistent class with a field of each type, as polp would make it */
   public static class Rec extends POLPersistentObjectStateful
   {
      static final String REC = Rec.class.getName();
      /**
       * Positions count from 0 in this order, so i is 1, str is 8, ni is 9 and dec is 19. ia has a
       * fixed length of 3, dec has precision 10 and scale 2, and the true flag makes refs an array
       * of references.
       */
      static final POLAttrDesc[] ATTRS = {
         attr("s", POLAttrDesc.SHORT_TYPE), attr("i", POLAttrDesc.INT_TYPE),
         attr("l", POLAttrDesc.LONG_TYPE), attr("z", POLAttrDesc.BOOL_TYPE),
         attr("b", POLAttrDesc.BYTE_TYPE), attr("f", POLAttrDesc.FLOAT_TYPE),
         attr("d", POLAttrDesc.DOUBLE_TYPE), attr("c", POLAttrDesc.CHAR_TYPE),
         attr("str", POLAttrDesc.CHAR_TYPE), attr("ni", POLAttrDesc.INT_TYPE),
         attr("nd", POLAttrDesc.DOUBLE_TYPE), attr("sa", POLAttrDesc.SHORTARRAY_TYPE),
         new POLAttrDesc("ia", POLAttrDesc.INTARRAY_TYPE, 3, true, false),
         attr("la", POLAttrDesc.LONGARRAY_TYPE), attr("za", POLAttrDesc.BOOLARRAY_TYPE),
         attr("ba", POLAttrDesc.BYTEARRAY_TYPE), attr("fa", POLAttrDesc.FLOATARRAY_TYPE),
         attr("da", POLAttrDesc.DOUBLEARRAY_TYPE), attr("ca", POLAttrDesc.CHARARRAY_TYPE),
         new POLAttrDesc("dec", 10, (byte) 2, true), attr("date", POLAttrDesc.DATE_TYPE),
         attr("time", POLAttrDesc.TIME_TYPE), attr("ts", POLAttrDesc.TIMESTAMP_TYPE),
         new POLAttrDesc("ref", REC, false, true), new POLAttrDesc("refs", REC, true, true)};

      short s; int i; long l; boolean z; byte b; float f; double d; char c; String str;
      Integer ni; Double nd; short[] sa; int[] ia; long[] la; boolean[] za; byte[] ba;
      float[] fa; double[] da; char[] ca; BigDecimal dec; Date date; Time time; Timestamp ts;
      Rec ref; Rec[] refs;

      /**
       * The activation constructor passes the handle to the superclass.
       */
      public Rec(POLObjHdl hdl)
      {
         super(hdl);
      }

      Rec()
      {
      }

      public void readObject(POLDiskObjectReader r)
      {
         s = r.getshort(); i = r.getint(); l = r.getlong(); z = r.getboolean(); b = r.getbyte();
         f = r.getfloat(); d = r.getdouble(); c = r.getchar(); str = r.getString();
         ni = r.getInteger(); nd = r.getDouble();
         sa = r.getshortArray(); ia = r.getintArray(); la = r.getlongArray();
         za = r.getbooleanArray(); ba = r.getbyteArray(); fa = r.getfloatArray();
         da = r.getdoubleArray(); ca = r.getcharArray(); dec = r.getBigDecimal();
         date = r.getDate(); time = r.getTime(); ts = r.getTimestamp();
         ref = (Rec) r.getObject(); refs = (Rec[]) r.getObjectArray();
      }

      public void writeObject(POLDiskObjectWriter w, boolean mapMode)
      {
         w.setshort(s); w.setint(i); w.setlong(l); w.setboolean(z); w.setbyte(b); w.setfloat(f);
         w.setdouble(d); w.setchar(c); w.setString(str);
         w.setInteger(ni); w.setDouble(nd);
         w.setshortArray(sa); w.setintArray(ia); w.setlongArray(la); w.setbooleanArray(za);
         w.setbyteArray(ba); w.setfloatArray(fa); w.setdoubleArray(da); w.setcharArray(ca);
         w.setBigDecimal(dec); w.setDate(date); w.setTime(time); w.setTimestamp(ts);
         w.setObject(ref); w.setObjectArray(refs);
      }
   }

   @Test
   void objectsRoundTripEveryFieldTypeAndTrackTheirState()
   {
      POLClass cls = POLClass.createNewClass(conn, Rec.REC, null, Rec.ATTRS);
      Rec empty = new Rec(), full = new Rec();
      // Every field is set except nd, so a null Double must come back as null.
      full.s = 7; full.i = -8; full.l = Long.MIN_VALUE; full.z = true; full.b = -9;
      full.f = 1.5f; full.d = -2.25; full.c = 'x'; full.str = "hello"; full.ni = 10;
      full.sa = new short[] {1, -2}; full.ia = new int[] {3}; full.la = new long[] {1L << 40};
      full.za = new boolean[] {true, false}; full.ba = new byte[] {-1, 2};
      full.fa = new float[] {0.5f}; full.da = new double[] {1e300}; full.ca = "abc".toCharArray();
      full.dec = new BigDecimal("-123.45"); full.date = Date.valueOf("2001-02-03");
      full.time = Time.valueOf("04:05:06"); full.ts = Timestamp.valueOf("2007-08-09 10:11:12.013");
      // empty is made persistent first so that full can refer to it; refs also holds full itself
      // and a null entry.
      conn.toPersistent(empty);
      full.ref = empty;
      full.refs = new Rec[] {empty, full, null};
      conn.toPersistent(full);
      // The object counts as from the current transaction until the commit ends it.
      assertTrue(conn.fromCurrentTxn(full));
      conn.commit();
      assertFalse(conn.fromCurrentTxn(full));

      // Mode 0 opens a second connection that sees only committed data.
      POLConnection other = POLConnection.getConnection(name, 0);
      Rec r = (Rec) new POLIterator(POLClass.findClass(other, Rec.REC), true, "s = 7").next();
      other.load(r);
      assertEquals("7 -8 " + Long.MIN_VALUE + " true -9 1.5 -2.25 x hello 10 null",
         r.s + " " + r.i + " " + r.l + " " + r.z + " " + r.b + " " + r.f + " " + r.d + " "
         + r.c + " " + r.str + " " + r.ni + " " + r.nd);
      // a decimal literal in exponent form, in a leaf that both terms share
      assertSame(r, new POLIterator(POLClass.findClass(other, Rec.REC), true,
                                    "dec < 1.5e-4 and (i = 1 or s = 7)").next());
      assertArrayEquals(full.sa, r.sa);
      // The one-element array comes back padded with zeros to the declared length of 3.
      assertArrayEquals(new int[] {3, 0, 0}, r.ia);
      assertArrayEquals(full.la, r.la);
      assertArrayEquals(full.za, r.za);
      assertArrayEquals(full.ba, r.ba);
      assertArrayEquals(full.fa, r.fa);
      assertArrayEquals(full.da, r.da);
      assertArrayEquals(full.ca, r.ca);
      assertEquals(full.dec, r.dec);
      assertEquals(full.date, r.date);
      assertEquals(full.time, r.time);
      assertEquals(full.ts, r.ts);
      // References resolve to in-memory instances of the other connection: ref and refs[0] are one
      // object, and refs[1] is r itself.
      assertSame(r.ref, r.refs[0]);
      assertSame(r, r.refs[1]);
      assertNull(r.refs[2]);
      // Fields of empty that were never set come back as null for object types and 0 for int.
      other.load(r.ref);
      assertNull(r.ref.str);
      assertNull(r.ref.ni);
      assertNull(r.ref.ref);
      assertEquals(0, r.ref.i);
      // An update goes through prepareForUpdate, the field change, dirty and store, and takes
      // effect on commit.
      other.prepareForUpdate(r);
      r.i = 99;
      other.dirty(r);
      other.store(r, false);
      other.commit();
      other.disconnect();

      // this connection sees the other's commit once it starts afresh
      assertTrue(conn.sameVersion(full));
      conn.rollback();
      assertFalse(conn.sameVersion(full));
      // Once its handle is discarded, full can no longer be loaded, so the record is fetched again
      // as a new instance that holds i = 99.
      full.getObjHdl().discardObj();
      assertThrows(POLException.class, () -> conn.load(full));
      Rec again = (Rec) new POLIterator(cls, true, "s = 7").next();
      conn.load(again);
      assertEquals(99, again.i);
      conn.deleteObj(again);
      conn.commit();
      assertNull(new POLIterator(cls, true, "s = 7").next());
   }

   @Test
   void attributesAreSetAndReadDirectlyByAttributeAndPosition()
   {
      POLClass cls = POLClass.createNewClass(conn, Rec.REC, null, Rec.ATTRS);
      Rec rec = new Rec();
      conn.toPersistent(rec);
      POLObjHdl h = rec.getObjHdl();
      // Position 1 is i, so the value set by position reads back through the attribute.
      h.setIntValAt(1, 4);
      assertEquals(4, h.getIntVal(cls.findAttr("i")));
      h.setNullAttrVal(cls.findAttr("dec"));
      // Position 8 is str; dec (19) and str were both set to null.
      h.setNullAttrValAt(8);
      assertNull(h.getDecimalValAt(19));
      assertNull(h.getCharArrayValAt(8));
      // ni (position 9) was never set, so reading it as an int throws POLNullValueException.
      assertThrows(POLNullValueException.class, () -> h.getIntValAt(9));
      h.setObjVal(cls.findAttr("ref"), rec);
      h.setObjVal(cls.findAttr("ref"), (POLPersistentCapable) null);
      assertNull(h.getObjVal(cls.findAttr("ref")));
      // Attributes pair with boxed values by index; dec's scale of 2 makes 1.5 read back as 1.50.
      h.setAttrVals(new POLAttr[] {cls.findAttr("i"), cls.findAttr("str"), cls.findAttr("dec")},
                    new Object[] {Integer.valueOf(42), "set", new BigDecimal("1.5")});
      assertEquals("42 set 1.50",
                   h.getIntValAt(1) + " " + new String(h.getCharArrayValAt(8)) + " "
                   + h.getDecimalValAt(19));
      // An int setter on the char attribute at position 8 reports TYPE_NOT_SAME, while a String
      // given for the int attribute i reports INCORRECT_ARG.
      assertEquals(-10000 - POLException.TYPE_NOT_SAME,
                   assertThrows(POLException.class, () -> h.setIntValAt(8, 1)).getErrNo());
      assertEquals(-10000 - POLException.INCORRECT_ARG, assertThrows(POLException.class,
         () -> h.setAttrVals(new POLAttr[] {cls.findAttr("i")}, new Object[] {"x"})).getErrNo());
   }

   /** A persistent class that cannot be activated: it lacks the (POLObjHdl) constructor */
   public static class NoActivator extends POLPersistentObjectStateful
   {
   }

   /** An activation constructor that leaves the handle to the cache, as polp's does */
   public static class Bare extends POLPersistentObjectStateful
   {
      /**
       * The handle is not passed to super here.
       */
      public Bare(POLObjHdl hdl)
      {
      }

      Bare()
      {
      }
   }

   @Test
   void discardingAfterASavepointLeavesWhatCameBeforeIt()
   {
      POLClass cls = POLClass.createNewClass(conn, Bare.class.getName(), null, null);
      Bare kept = new Bare(), gone = new Bare();
      conn.toPersistent(kept);
      // Only gone was created after the mark, so rolling back to it leaves kept as the same
      // instance.
      conn.markSavePoint();
      conn.toPersistent(gone);
      conn.discardObj(gone);
      conn.rollbackToSavePoint();
      assertSame(kept, new POLIterator(cls, true, "").next());
   }

   @Test
   void instancesAreActivatedThroughTheirConstructorOrFailWithoutOne()
   {
      POLClass.createNewClass(conn, NoActivator.class.getName(), null, null);
      POLClass.createNewClass(conn, Bare.class.getName(), null, null);
      // Persisting works without an activation constructor, but reading the instance back from
      // another connection fails with MISSING_ACT_CONS.
      conn.toPersistent(new NoActivator());
      conn.toPersistent(new Bare());
      conn.commit();
      POLConnection other = POLConnection.getConnection(name, 0);
      POLClass cls = POLClass.findClass(other, NoActivator.class.getName());
      assertEquals(-10000 - POLException.MISSING_ACT_CONS, assertThrows(POLException.class,
         () -> new POLIterator(cls, true, "").next()).getErrNo());
      Bare bare = (Bare) new POLIterator(POLClass.findClass(other, Bare.class.getName()), true,
                                         "").next();
      // Even without super(hdl), the activated instance is bound to the connection that read it.
      assertSame(other, bare.getConnection());
      other.disconnect();
   }
}
