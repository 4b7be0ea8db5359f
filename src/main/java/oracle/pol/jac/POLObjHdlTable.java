/*
 * Maps kernel okHandle values to POLObjHdl objects using a hash table whose buckets split when
 * full. Each bucket keeps its own hashRange, a range whose mask picks that bucket, so one bucket
 * can split without rehashing the whole table. add, and get with create set, split a full bucket
 * before inserting. They first double the array when that bucket's range already equals the array
 * length. totalElems counts insertions minus removals, and clear starts over with a single bucket.
 */
package oracle.pol.jac;

import java.util.Enumeration;

/**
 * POLObjHdl table keyed by okHandle.
 *
 * Uses linear hashing: a full bucket is split, and the bucket
 * array doubles in size when a split needs more buckets.
 */
class POLObjHdlTable {
    private int totalElems;
    /**
     * Length starts at 1 and expand doubles it, so length-1 serves as a mask in hash.
     */
    POLObjHdlTableBucket[] buckets;

    POLObjHdlTable() {
        buckets = new POLObjHdlTableBucket[1];
	buckets[0] = new POLObjHdlTableBucket(1);
    }

    /**
     * Starts at 2 and adds each bucket's own memSize.
     */
    int memSize(){
       int memSize = 2;
       for(int i=0; i<buckets.length;i++){
           memSize += buckets[i].memSize();
       }
       return memSize;
    }

    void clear(){
      totalElems = 0;
      buckets = new POLObjHdlTableBucket[1]; 
      buckets[0] = new POLObjHdlTableBucket(1);
    }

    int size() {
        return totalElems;
    }

    Enumeration elements(){
        return new POLObjHdlTableIterator(this);
    }

    POLObjHdl get(int okHandle) { 
	int hash = hash(okHandle);
	return buckets[hash].find(okHandle);
    }
  
    /**
     * When the handle is found, returns the objHdl passed in rather than the stored one. With
     * create false a miss returns null; with create true the handle is inserted exactly as add
     * does.
     */
    POLObjHdl get(POLObjHdl objHdl, boolean create) {
	POLObjHdlTableBucket tb;
	POLObjHdl rc = null;

	int hash = hash(objHdl);
	tb = buckets[hash];
	rc = tb.find(objHdl);

	if(rc!= null)
	    return objHdl;
	if(!create)
	    return null;
	
        // Only a non-empty bucket that has reached splitSize is split. The hash is recomputed
        // afterwards because the split widens the bucket's hashRange and may send this key to
        // another bucket.
        if ((tb.numUsedEntries!=0) && (tb.numUsedEntries >= tb.splitSize)){
	    if(tb.hashRange >= buckets.length) {
		expand();
	    }
	    split(hash);

	    hash = hash(objHdl);
	    tb = buckets[hash];
	}
	tb.add(objHdl);
        totalElems++;
	return objHdl;
    }

    void add(POLObjHdl objHdl) {
	POLObjHdlTableBucket tb;

	int hash = hash(objHdl);
	tb = buckets[hash];

        if ((tb.numUsedEntries!=0) && (tb.numUsedEntries >= tb.splitSize)){
	    if(tb.hashRange >= buckets.length) {
		expand();
	    }
	    split(hash);

	    hash = hash(objHdl);
	    tb = buckets[hash];
	}
	tb.add(objHdl);
        totalElems++;
    }
    
    /**
     * Mixes the key as (k>>1)^(k%10037), masks it with the array length to find a bucket, then
     * masks again with that bucket's hashRange. For okHandle 20: 10^20 = 30; with four buckets
     * 30&3 = 2, and if buckets[2].hashRange is 2 the result is 30&1 = 0. Masking keeps negative
     * handles in range too.
     */
    private int hash(int okHandle){
	okHandle = ((okHandle >> 1) ^ (okHandle % 10037));
	okHandle = (okHandle & (buckets[okHandle & (buckets.length - 1)].hashRange-1));

       return okHandle;
    }

    private int hash(POLObjHdl objHdl){
	int okHandle = objHdl.okHandle;
	okHandle = ((okHandle >> 1) ^ (okHandle % 10037));
	okHandle = (okHandle & (buckets[okHandle & (buckets.length - 1)].hashRange-1));

       return okHandle;
    }

    /**
     * Widens the bucket's range to the current array length. Its entries are taken out, its array
     * is replaced by one half as long, and each entry is re-added to the bucket chosen by the
     * wider mask. Every slot that shared the old range, stepping from hash by the old hashRange,
     * then gets the new hashRange and a splitSize of max(5*used/4, 47). For example, 80 entries
     * give 100, and 20 give 47.
     */
    private void split(int hash) {
	POLObjHdlTableBucket tbucket = buckets[hash];	        // get original bucket
	int hashRange = tbucket.hashRange;                       // for subsequent usage
	int newRange = buckets.length;
	tbucket.hashRange = newRange;
	POLObjHdl[] oldEntries = tbucket.entries;                      // get entries in original bucket
	int usedEntries = tbucket.numUsedEntries;              // this is needed since u reuse the same bucket below....
	// reset entries in this bucket 
	tbucket.entries = new POLObjHdl[oldEntries.length/2];    
	tbucket.numUsedEntries = 0;
	for(int i=0;i<usedEntries;i++){
	    POLObjHdl hdl = oldEntries[i];
	    int index = ((hdl.okHandle >> 1) ^ (hdl.okHandle % 10037));
	    index = (index & (newRange - 1));   //new hashrange
	    buckets[index].add(hdl);
	}

	for(int i=hash;i<buckets.length;i+=hashRange){
	    POLObjHdlTableBucket tmpBucket = buckets[i];
	    tmpBucket.splitSize = Math.max(5 * tmpBucket.numUsedEntries / 4,POLObjHdlTableBucket.MIN_SPLIT_LIMIT);
	    tmpBucket.hashRange = newRange;
	}
    }

    private void merge(int hashValue){
    }

    /**
     * Doubles the array. Old slots keep their buckets, and each new slot i gets a bucket built
     * from buckets[i - old length].
     */
    private void expand() {
        POLObjHdlTableBucket[] oldBuckets;

        oldBuckets = buckets;
        buckets = new POLObjHdlTableBucket[(oldBuckets.length << 1)];
        System.arraycopy(oldBuckets,0,buckets,0,oldBuckets.length);
	
	for(int i=oldBuckets.length; i<buckets.length; i++) {
	    buckets[i] = new POLObjHdlTableBucket(buckets[i - oldBuckets.length]);
	}
    }
    
    private void shrink(){
        POLObjHdlTableBucket[] oldBuckets;

        oldBuckets = buckets;
        buckets = new POLObjHdlTableBucket[(oldBuckets.length >> 1)];
        System.arraycopy(oldBuckets,0,buckets,0,buckets.length);
    }

    boolean remove(POLObjHdl objHdl) {
	POLObjHdlTableBucket tb;
	POLObjHdl rc = null;

	int hash = hash(objHdl);
	tb = buckets[hash];
	rc = tb.find(objHdl);

	if(rc== null)
	    return false;
	tb.remove(objHdl);
        totalElems--;
	return true;
    }

    /**
     * Removes the stored object found for the handle, whereas the POLObjHdl overload removes the
     * argument it was given.
     */
    boolean remove(int okHandle) {
	POLObjHdlTableBucket tb;
	POLObjHdl rc = null;

	int hash = hash(okHandle);
	tb = buckets[hash];
	rc = tb.find(okHandle);

	if(rc== null)
	    return false;
	tb.remove(rc);
        totalElems--;
	return true;
    }

    boolean isEmpty(){
      if(totalElems != 0) 
        return false;
      else
        return true;
    }

    /**
     * Lists each bucket only when the table is non-empty, and prints memSize()*4 as is. Besides
     * building the string, it prints to standard output every entry whose userObject class is not
     * exactly POLPersistentObject.
     */
    public String toString(){
        POLObjHdlTableBucket b;
        StringBuffer sb = new StringBuffer();

        sb.append("total elements: " + totalElems + "\n");
      
        int emptyBuckets = 0;
        int largestBucket = 0;
        if(totalElems > 0){
        for(int i = 0; i < buckets.length; i++) {
      	    b = buckets[i];
            if(b.numUsedEntries == 0 ){
               emptyBuckets++;
            }else{
	       largestBucket = Math.max(largestBucket, b.numUsedEntries);
	    }
	    sb.append("buckets[" + i + "]" + "\n");
            sb.append(b.toString());
            sb.append("\n\n");
          }
        }
        
	sb.append("num of empty buckets: " + emptyBuckets + "\n");
        sb.append("largest bucket: " + largestBucket + "\n");
        sb.append("mem size: " + memSize()*4 + "\n");
  
        for(int i=0; i<buckets.length;i++){
          POLObjHdlTableBucket bi = buckets[i];
          for(int k=0; k<bi.numUsedEntries; k++){
             if(!(bi.entries[k]).userObject.getClass().getName().equals("oracle.pol.jac.POLPersistentObject")){
                System.out.println(k + " th");
                System.out.println((bi.entries[k]).userObject);
             }
          }
        }

	return sb.toString();
    }
}
