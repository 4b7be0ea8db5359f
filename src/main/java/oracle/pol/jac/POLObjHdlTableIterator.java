/*
 * Enumerates every used entry of a POLObjHdlTable, bucket by bucket, keeping a bucket index and an
 * index within that bucket. nextElement returns null instead of throwing once all entries are
 * consumed.
 */
package oracle.pol.jac;

import java.util.Enumeration;

class POLObjHdlTableIterator implements Enumeration
{
   POLObjHdlTable table;
   int            bucketSlot;
   int            elemSlot;

   POLObjHdlTableIterator(POLObjHdlTable table)
   {
      this.table = table;
   }

   public boolean hasMoreElements()
   {
      // Skips empty and exhausted buckets and leaves the position on the next entry, so a
      // following nextElement returns it at once.
      while (bucketSlot < table.buckets.length)
      {
         if (elemSlot < table.buckets[bucketSlot].numUsedEntries)
         {
            return true;
         }
         elemSlot = 0;
         bucketSlot++;
      }

      return false;
   }

   public Object nextElement()
   {
      while (bucketSlot < table.buckets.length)
      {
         if (elemSlot < table.buckets[bucketSlot].numUsedEntries)
         {
            return table.buckets[bucketSlot].entries[elemSlot++];
         }
         elemSlot = 0;
         bucketSlot++;
      }

      return null;
   }
}
