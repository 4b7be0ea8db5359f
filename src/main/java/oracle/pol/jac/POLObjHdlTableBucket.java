/*
 * Keeps one slot's worth of object handles for a handle table: an array whose first numUsedEntries
 * slots are used, plus a hint index that remembers the last hit. add appends and grows the array
 * by doubling. find looks up by reference or by okHandle, checking the hint before a backward
 * scan. remove fills the hole with the last entry, so used entries always stay packed at the
 * front. The array is created on the first add and dropped when the bucket empties.
 */
package oracle.pol.jac;

class POLObjHdlTableBucket
{
   /*
    * system related information
    */
   int         numUsedEntries;              // # of used entries
   int         hashRange;                   // hash range of the entry
   /**
    * Slots at or past numUsedEntries are null. The whole array is null before the first add and
    * after the last remove.
    */
   POLObjHdl[] entries;                     // entries
  
   /*
    * dynamic tuning information
    */
   int         splitSize;                   // if numUsedEntries column 
                                            // exceeds this, consider split
   int         hint;                        // point to the last successfully
                                            // located entry
   /*
    * some constants
    */
   static final int MIN_SPLIT_LIMIT = 47;   // minimal criteria  to split this 
                                            // into two buckets
   private final static int INITIAL_ENTRIES = 10; 
   /**
    * Used as a shift count, so each growth doubles the array, for example from 10 slots to 20.
    */
   private final static int ENTRIES_GRATIO  = 1;
   static final int HRANGE_GRATIO   = 2;
   static final float SPLIT_GRATIO  = (float)1.25;

   int memSize() 
   {
      // Counts 5 plus one for each array slot, used or not: a bucket holding a 20-slot array
      // reports 25, and one with no array reports 5.
      return 5 + ( (entries == null ) ? 0 : entries.length );
   }

   /**
    * Copies only the hash range and the split size; the new bucket starts with no entries and no
    * array.
    */
   POLObjHdlTableBucket(POLObjHdlTableBucket bucket)
   {
      this.hashRange = bucket.hashRange;
      this.splitSize = bucket.splitSize;
      hint = -1;
   }

   POLObjHdlTableBucket( int hashRange)
   {
      splitSize    = MIN_SPLIT_LIMIT;
      this.hashRange  = hashRange;
      hint           = -1;
   }

   POLObjHdl find(POLObjHdl hdl)
   {
      // If hint is valid, check hint first
      if( hint >= 0 && hint < numUsedEntries
              && entries[hint] == hdl )
         return hdl;

      // Scans from the last used entry down to 0, comparing by reference. The hint is left on the
      // match, or at -1 when nothing matched.
      hint = numUsedEntries-1;
      while( hint >= 0 ) {
         if( entries[hint] == hdl )
            return hdl;
         hint --;
      }
      return null;
   }

   POLObjHdl find(int okHandle)
   {
      // If hint is valid, check hint first
      if( hint >= 0 && hint < numUsedEntries
              && entries[hint].okHandle == okHandle )
         return entries[hint];

      hint = numUsedEntries-1;
      while( hint >= 0 ) {
         if( entries[hint].okHandle == okHandle )
            return entries[hint];
         hint --;
      }
      return null;
   }

   final void add( POLObjHdl hdl )
   {
      try {
         // The store throws NullPointerException when the array is still null and
         // ArrayIndexOutOfBoundsException when it is full. The catch then allocates
         // INITIAL_ENTRIES slots or doubles and copies, and stores again; finally counts the entry
         // in both cases.
         entries[numUsedEntries] = hdl;
      }
      catch( Throwable t ) {
         // First time or resize
         if( numUsedEntries == 0 ) {
            entries = new POLObjHdl[ INITIAL_ENTRIES ];
			} else {
            POLObjHdl[] temp = entries;
            entries = new POLObjHdl[ temp.length << ENTRIES_GRATIO ];
            System.arraycopy( temp, 0, entries, 0, temp.length );
         }
         entries[numUsedEntries] = hdl;
      }
      finally {
         numUsedEntries++;
      }
   }

   POLObjHdlTableBucket remove( POLObjHdl hdl )
   {
      int position = 0;

      // The hint is trusted only if it is in range and holds this exact handle; otherwise the scan
      // runs forward from 0.
      if( hint >= 0 && hint < numUsedEntries
              && entries[hint] == hdl ) {
         position = hint; 
      }
      else { 
         // Scan to find it, hard luck
         while( position < numUsedEntries &&
                entries[position] != hdl )
            position++;
      }
    
      // OK we find it in the bucket
      if( position < numUsedEntries ) {
         // Decrementing first makes numUsedEntries the index of the last entry. That entry moves
         // into the hole and its old slot is cleared: removing a from [a,b,c] leaves [c,b,null]
         // with a count of 2.
         if ( position == --numUsedEntries ) {
            entries[position] = null;
         }
         else {
            entries[position] = entries[numUsedEntries];
            entries[numUsedEntries] = null;
         }
         if ( numUsedEntries == 0 ) {
            entries = null;
         }
      }
      else {
         // A handle that is absent is only reported on standard output; nothing is thrown, and
         // null is returned on every path.
         System.out.println("fail to delete : "+hdl.okHandle);
      }
      return null;
   }

   public String toString() {
      StringBuffer strBuf = new StringBuffer();
      strBuf.append( "num used entries: " + numUsedEntries + "\n" );
      strBuf.append( "hashRange: " + hashRange + "\n" );
      strBuf.append( "slitSize: " + splitSize + "\n" );
      strBuf.append( "hint: " + hint + "\n" );
      return strBuf.toString();
   }

}
