/*
 * Carries one result of OKAPI.okNextIndex: the found index's type, number, option and attribute
 * positions. It also carries the cursor fields that POLIndexEnumerator stores and passes to the
 * next okNextIndex call to continue the walk.
 */
package oracle.pol.jac;

/**
 * Information about an index.
 */
class POLIndexInfo
{
    /**
     * Construct an instance with the given data.
     * <b>DO NOT CALL THIS YOURSELF.</b>
     * @param indexType    type of the index.  HASH or BTREE
     * @param indexNo      index number of the index
     * @param indexOp      index option. Unique or primary.
     * @param attrPos      array of attribute positions of the index.
     * @param prevIndex    previous index.
     * @param classNo      Class number.
     * @param conx         intermediate state of visiting connections
     */
    POLIndexInfo(short indexType, short indexNo, short indexOp, int[] attrPos, 
		 short prevIndex, int classNo, int conx)
    {
	this.indexType = indexType;
	this.indexNo = indexNo;
	this.indexOp = indexOp;
	// The attribute position array is kept as given, not copied.
	this.attrPos = attrPos;
	// prevIndex, classNo and conx are not about this index's definition; they only resume the
	// kernel walk on the next call.
	this.prevIndex = prevIndex;
	this.classNo = classNo;
	this.conx = conx;
    }

    // Type of the index. HASH or BTREE.
    short indexType;
    // Index number.
    short indexNo;
    // index option: Unique or primary.
    short indexOp;
    // array of attribute positions of the index.
    int[] attrPos;

    // previous index.  
    short prevIndex;
    // class number of the class on which the index is defined.
    int classNo;

    /**
     * Intermediate state when Iterating over all the connections in which the
     * user has perssistent metadata objects.
     */
    int conx;
}
