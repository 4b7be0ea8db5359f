/*
 * Lazily walks the kernel's index list for one class in one group and hands back only indexes
 * whose attribute positions equal the requested ones. Each kernel call returns a cursor
 * (prevIndex, classNo, conx) that the next call must pass back, so these fields carry the walk's
 * position between fetches. hasMoreElements prefetches one index and nextElement hands it out.
 * noMore latches once the kernel returns null.
 */
package oracle.pol.jac;

import java.util.Enumeration;

/**
 * Enumerate all the indexes in a given group from a given class.
 */

class POLIndexEnumerator implements Enumeration {
    private POLConnection conn;
    private POLGroup group;
    private POLClass onClass;
    private POLAttr[] onAttrs = null;

    POLIndex preFetched;
    private short prevIndex;
    private int classNo;
    private int conx;
    boolean noMore = false;

    POLIndexEnumerator(POLGroup group, POLClass onClass)
	       
    {
	this(group, onClass, null);
    }
    
    POLIndexEnumerator(POLGroup group, POLClass onClass, POLAttr[] attr) 
    {
	conn = group.getConnection_();
	this.group = group;
	this.onClass = onClass;
	this.onAttrs = attr;
    }

    public synchronized boolean hasMoreElements()
    {
	if(noMore)
	    return false;
	if(preFetched!=null)
	    return true;
	preFetched = fetchNext_();
	if(preFetched==null){
	    noMore = true;
	    return false;
	}else
	    return true;
    }

    public synchronized Object nextElement()
    {
	// Once exhausted, returns null without asking the kernel again.
	if(noMore)
	    return null;

	POLIndex rc = preFetched;
	preFetched = null;

	if(rc!=null)
	    return rc;

	rc = fetchNext_();
	if(rc==null)
	    noMore = true;
	return rc;
    }
    
    private POLIndex fetchNext_()
    {
	boolean match = false;
	POLIndexInfo info = null;
	POLAttr[] attrs = null;

	// Loops past non-matching indexes, and sends the group handle only while conx is 0. With
	// onAttrs positions [2,5], an index on [2,5] matches, [2,6] stops at i=1 and is skipped, and
	// [2] is skipped on length. With no filter every index matches, and its attributes come from
	// findAttr_.
	while(!match){
	    info = OKAPI.okNextIndex(conn.okEnv, 
					   (conx == 0) ? group.getObjHdl().okHandle : 0, 
					   onClass.getObjHdl().okHandle, 
					   prevIndex, classNo, conx);
	    
	    if(info == null)
		return null;
	    prevIndex = info.prevIndex;
	    classNo = info.classNo;
	    conx = info.conx;

	    attrs = new POLAttr[info.attrPos.length];
	    
	    if((onAttrs != null) && (info.attrPos.length != onAttrs.length))
		continue;

	    int i;
	    for(i=0; i<attrs.length; i++){
		if(onAttrs!=null){
		    if(onAttrs[i].getAttrPos_() != info.attrPos[i])
			break;
		    attrs[i] = onAttrs[i];
		}else
		    attrs[i] = onClass.findAttr_(info.attrPos[i]);
	    }
	    if(i >= attrs.length)
		match = true;
	}

	return new POLIndex(group, onClass, info.indexNo, info.indexType, info.indexOp, attrs);
    }
}
