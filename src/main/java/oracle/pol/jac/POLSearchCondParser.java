/*
 * Parses a textual search condition over the attributes of a POLClass into an array of
 * POLSearchCond objects. The connection-taking constructors encode the text as big-endian UTF-16
 * bytes for a UCode_CharStream. A recursive-descent parser with token lookahead then walks it:
 * OrExpr calls AndExpr, which calls PrimaryExpr, which dispatches to the relational rules. Each
 * relation is built by createBiSearchCond or UniRelationalExpr, wrapped in a LiteralExp and pushed
 * on expStack; the And/Or loops pop pairs and push combined nodes. parse() runs the grammar, turns
 * failures into POLParseError and converts the remaining tree through toDNF and lieanize.
 */
package oracle.pol.jac;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class POLSearchCondParser implements POLSearchCondParserConstants {
    /**
     * Writes each char as two bytes, high byte first, so 'A' (0x0041) becomes 0x00, 0x41 and the
     * result is twice the input length; a null or empty array yields a zero-length array.
     */
    static byte[] toBEByteArrayFromCharArray(char[] charArray) {
	if (charArray != null && charArray.length != 0) {
	    byte[] byteArray = new byte[2 * charArray.length];
	    for (int i = 0; i < charArray.length; i++) {
		byteArray[i * 2] = (byte) ((charArray[i] >> 8) & 0xff);
		byteArray[i * 2 + 1] = (byte) (charArray[i] & 0xff);
	    }
	    return byteArray;
	}
	return new byte[0];
    }

    /**
     * While true, getToken counts from the lookahead cursor jj_scanpos instead of from the last
     * consumed token.
     */
    public boolean lookingAhead = false;
    
    /**
     * Class whose attributes are looked up by name for every relation; it is set only by the two
     * connection-taking constructors.
     */
    POLClass classHdl;
    String literal;
    /**
     * Holds the Exp nodes built so far; every PrimaryExpr leaves exactly one node on top, which
     * the And/Or loops rely on when they pop two.
     */
    Stack expStack;

    /**
     * Resolves the class by name through the connection after the stream constructor has run on
     * the search text with one trailing space appended.
     */
    public POLSearchCondParser(POLConnection conn, String className,
			       String searchStr) throws POLException {
	this(new ByteArrayInputStream(toBEByteArrayFromCharArray(
	    (searchStr + " ").toCharArray())));
	classHdl = POLClass.findClass(conn, className);
	expStack = new Stack();
    }
    
    /**
     * Like the constructor above but takes an already resolved class handle, so no class lookup
     * happens here.
     */
    public POLSearchCondParser(POLConnection conn, POLClass classHandle,
			       String searchStr) {
	this(new ByteArrayInputStream(toBEByteArrayFromCharArray(
	    (searchStr + " ").toCharArray())));
	classHdl = classHandle;
	expStack = new Stack();
    }

    /**
     * Narrows any supported boxed value to short with Java cast rules, so Integer 70000 gives
     * 4464, and the string "40000.5" is parsed as a double, truncated to 40000 and wrapped to
     * -25536; booleans give 1 or 0, and any other type throws POLParseError.
     */
    static short convert2Short(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return (short) ((Byte) obj).byteValue();
	if (POLClass.JShortClass.isInstance(obj))
	    return (((Short) obj).shortValue());
	if (POLClass.JIntClass.isInstance(obj))
	    return (((Integer) obj).shortValue());
	if (POLClass.JLongClass.isInstance(obj))
	    return (((Long) obj).shortValue());
	if (POLClass.JFloatClass.isInstance(obj))
	    return (((Float) obj).shortValue());
	if (POLClass.JDoubleClass.isInstance(obj))
	    return (((Double) obj).shortValue());
	if (POLClass.JCharClass.isInstance(obj))
	    return ((short) ((Character) obj).charValue());
	if (POLClass.JStringClass.isInstance(obj)) {
	    try {
		return (Double.valueOf((String) obj).shortValue());
	    } catch (NumberFormatException e) {
		throw new POLParseError();
	    }
	}
	if (POLClass.JBoolClass.isInstance(obj)) {
	    if (((Boolean) obj).booleanValue() == true )
		return (1);
	    return (0);
	}
	throw new POLParseError();
    }

    /**
     * Same coercion to int: numbers truncate toward zero (3.9 gives 3, -3.9 gives -3), a String
     * must parse as a double, booleans map to 1 or 0, and anything else throws POLParseError.
     */
    static int convert2Int(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return (((Byte) obj).intValue());
	if (POLClass.JShortClass.isInstance(obj))
	    return (((Short) obj).intValue());
	if (POLClass.JIntClass.isInstance(obj))
	    return (((Integer) obj).intValue());
	if (POLClass.JLongClass.isInstance(obj))
	    return (((Long) obj).intValue());
	if (POLClass.JFloatClass.isInstance(obj))
	    return (((Float) obj).intValue());
	if (POLClass.JDoubleClass.isInstance(obj))
	    return (((Double) obj).intValue());
	if (POLClass.JCharClass.isInstance(obj))
	    return ((int) ((Character) obj).charValue());
	if (POLClass.JStringClass.isInstance(obj)) {
	    try {
		return (Double.valueOf((String) obj).intValue());
	    } catch (NumberFormatException e) {
		throw new POLParseError();
	    }
	}
	if (POLClass.JBoolClass.isInstance(obj)) {
	    if (((Boolean) obj).booleanValue() == true )
		return (1);
	    return (0);
	}
	throw new POLParseError();
    }

    /**
     * Same coercion to long; Float and Double values beyond the long range clamp to Long.MAX_VALUE
     * or Long.MIN_VALUE as Java's conversion does, and a String such as "1e3" parses to 1000.
     */
    static long convert2Long(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return (((Byte) obj).longValue());
	if (POLClass.JShortClass.isInstance(obj))
	    return (((Short) obj).longValue());
	if (POLClass.JIntClass.isInstance(obj))
	    return (((Integer) obj).longValue());
	if (POLClass.JLongClass.isInstance(obj))
	    return (((Long) obj).longValue());
	if (POLClass.JFloatClass.isInstance(obj))
	    return (((Float) obj).longValue());
	if (POLClass.JDoubleClass.isInstance(obj))
	    return (((Double) obj).longValue());
	if (POLClass.JCharClass.isInstance(obj))
	    return ((long) ((Character) obj).charValue());
	if (POLClass.JStringClass.isInstance(obj)) {
	    try {
		return (Double.valueOf((String) obj).longValue());
	    } catch (NumberFormatException e) {
		throw new POLParseError();
	    }
	}
	if (POLClass.JBoolClass.isInstance(obj)) {
	    if (((Boolean) obj).booleanValue() == true )
		return ((long) 1);
	    return ((long)0);
	}
	throw new POLParseError();
    }

    /**
     * Same coercion to float; long and double inputs may lose precision, for example Long 16777217
     * becomes 16777216.0f.
     */
    static float convert2Float(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return (((Byte) obj).floatValue());
	if (POLClass.JShortClass.isInstance(obj))
	    return (((Short) obj).floatValue());
	if (POLClass.JIntClass.isInstance(obj))
	    return (((Integer) obj).floatValue());
	if (POLClass.JLongClass.isInstance(obj))
	    return (((Long) obj).floatValue());
	if (POLClass.JFloatClass.isInstance(obj))
	    return (((Float) obj).floatValue());
	if (POLClass.JDoubleClass.isInstance(obj))
	    return (((Double) obj).floatValue());
	if (POLClass.JCharClass.isInstance(obj))
	    return ((float) ((Character) obj).charValue());
	if (POLClass.JStringClass.isInstance(obj)) {
	    try {
		return (Double.valueOf((String) obj).floatValue());
	    } catch (NumberFormatException e) {
		throw new POLParseError();
	    }
	}
	if (POLClass.JBoolClass.isInstance(obj)) {
	    if (((Boolean) obj).booleanValue() == true )
		return ((float) 1.0);
	    return ((float) 0.0);
	}
	throw new POLParseError();
    }

    /**
     * Same coercion to double; a String goes through Double.valueOf, which also accepts forms such
     * as "NaN" and "1e-3", and an unparsable string throws POLParseError.
     */
    static double convert2Double(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return (((Byte) obj).doubleValue());
	if (POLClass.JShortClass.isInstance(obj))
	    return (((Short) obj).doubleValue());
	if (POLClass.JIntClass.isInstance(obj))
	    return (((Integer) obj).doubleValue());
	if (POLClass.JLongClass.isInstance(obj))
	    return (((Long) obj).doubleValue());
	if (POLClass.JFloatClass.isInstance(obj))
	    return (((Float) obj).doubleValue());
	if (POLClass.JDoubleClass.isInstance(obj))
	    return (((Double) obj).doubleValue());
	if (POLClass.JCharClass.isInstance(obj))
	    return ((double) ((Character) obj).charValue());
	if (POLClass.JStringClass.isInstance(obj)) {
	    try {
		return (Double.valueOf((String) obj));
	    } catch (NumberFormatException e) {
		throw new POLParseError();
	    }
	}
	if (POLClass.JBoolClass.isInstance(obj)) {
	    if (((Boolean) obj).booleanValue() == true )
		return (1.0);
	    return (0.0);
	}
	throw new POLParseError();
    }

    static boolean convert2Boolean(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return ((((Byte) obj).byteValue()) != 0);
	if (POLClass.JShortClass.isInstance(obj))
	    return ((((Short) obj).shortValue()) != 0);
	if (POLClass.JIntClass.isInstance(obj))
	    return ((((Integer) obj).intValue()) != 0);
	if (POLClass.JLongClass.isInstance(obj))
	    return ((((Long) obj).longValue()) != 0);
	if (POLClass.JFloatClass.isInstance(obj))
	    return ((((Float) obj).floatValue()) != 0.0);
	if (POLClass.JDoubleClass.isInstance(obj))
	    return ((((Double) obj).doubleValue()) != 0.0);
	if (POLClass.JCharClass.isInstance(obj))
	    return ((((Character) obj).charValue()) != 0);
	if (POLClass.JStringClass.isInstance(obj)) {
	    if (((String) obj).equalsIgnoreCase("true"))
		return true;
	    return false;
	}
	if (POLClass.JBoolClass.isInstance(obj))
	    return (((Boolean) obj).booleanValue());
	throw new POLParseError();
    }
    
    /**
     * Only a Character is accepted; a one-letter String such as "x" still throws POLParseError.
     */
    static char convert2Char(Object obj) throws POLParseError {
	if (POLClass.JCharClass.isInstance(obj))
	    return (((Character) obj).charValue());
	throw new POLParseError();
    }
    
    static byte convert2Byte(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj))
	    return ((((Byte) obj).byteValue()));
	if (POLClass.JShortClass.isInstance(obj))
	    return ((byte) (((Short) obj).shortValue()));
	if (POLClass.JIntClass.isInstance(obj))
	    return ((byte) (((Integer) obj).intValue()));
	if (POLClass.JLongClass.isInstance(obj))
	    return ((byte) (((Long) obj).longValue()));
	if (POLClass.JFloatClass.isInstance(obj))
	    return ((byte) (((Float) obj).floatValue()));
	if (POLClass.JDoubleClass.isInstance(obj))
	    return ((byte) (((Double) obj).doubleValue()));
	if (POLClass.JCharClass.isInstance(obj))
	    return ((byte) ((Character) obj).charValue());
	if (POLClass.JStringClass.isInstance(obj)) {
	    try {
		return (Double.valueOf((String) obj).byteValue());
	    } catch (NumberFormatException e) {
		throw new POLParseError();
	    }
	}
	if (POLClass.JBoolClass.isInstance(obj)) {
	    if (((Boolean) obj).booleanValue() == true )
		return ((byte) 1);
	    return ((byte) 0);
	}
	throw new POLParseError();	
    }

    /**
     * Boxed primitives are rendered with their toString, so Double 2.0 yields "2.0" and Boolean
     * true yields "true"; a String is returned unchanged.
     */
    static String convert2String(Object obj) throws POLParseError {
	if (POLClass.JByteClass.isInstance(obj) ||
	    POLClass.JShortClass.isInstance(obj) ||
	    POLClass.JIntClass.isInstance(obj) ||
	    POLClass.JLongClass.isInstance(obj) ||
	    POLClass.JFloatClass.isInstance(obj) ||
	    POLClass.JDoubleClass.isInstance(obj) ||
	    POLClass.JBoolClass.isInstance(obj) ||
	    POLClass.JCharClass.isInstance(obj))
	    return (obj.toString());
	if (POLClass.JStringClass.isInstance(obj))
	    return ((String) obj);
	throw new POLParseError();
    }

    /**
     * Counts every character after the first '.' in the value's text and widens the scale to at
     * least that count. For Double 1.5E10 the text "1.5E10" gives a count of 4, BigDecimal parses
     * it with scale -9, and setScale(4) yields 15000000000.0000; text without a dot is parsed as
     * is, and unparsable text throws POLParseError.
     */
    static BigDecimal convert2Decimal(Object obj) throws POLParseError {
	try {
	    String objString = obj.toString();
	    int index = objString.indexOf('.');
	    int fracDigs = 0;
	    if (index >= 0) fracDigs = objString.length() - (index + 1);
	    if (fracDigs > 0) {
		BigDecimal dec = new BigDecimal(objString);
		return (dec.setScale(Math.max(fracDigs, dec.scale())));
	    } else
		return (new BigDecimal(objString));
	} catch (NumberFormatException e) {
	    throw new POLParseError();
	}
    }

    /**
     * Delegates to java.sql.Date.valueOf on the value's text, which expects the yyyy-mm-dd form
     * and throws IllegalArgumentException otherwise; parse() turns that exception into
     * POLParseError.
     */
    static Date convert2Date(Object obj) throws POLParseError {
	return (Date.valueOf(obj.toString()));
    }

    /**
     * Delegates to Time.valueOf, which expects hh:mm:ss; a malformed value raises
     * IllegalArgumentException.
     */
    static Time convert2Time(Object obj) throws POLParseError {
	return (Time.valueOf(obj.toString()));
    }

    /**
     * Delegates to Timestamp.valueOf, which expects yyyy-mm-dd hh:mm:ss with optional fractional
     * seconds.
     */
    static Timestamp convert2Timestamp(Object obj) throws POLParseError {
	return (Timestamp.valueOf(obj.toString()));
    }

    /**
     * Builds the condition for one attribute, operator and literal relation. The attribute's type
     * code picks the conversion: scalar codes demand exactly one literal, and array codes convert
     * every literal in order into a primitive array, so a single literal gives a one-element
     * array. A code that no case handles leaves sc null, and null is returned.
     */
    POLSearchCond createBiSearchCond(int operatorId, String attrName,
				     Vector literalVector)
	throws POLException {
	POLAttr attr = classHdl.findAttr(attrName);
	POLSearchCond sc = null;
	POLAttrDesc attrdesc = attr.getAttrDesc_();
	// the attribute's type code selects how the literals are converted;
	// odd codes below 14 are the array forms of the preceding scalar type
	switch (attrdesc.getTypeCode()) {
	case 0:
	    {
		// A bracketed list such as [1, 2] against this scalar code fails here with POLParseError.
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Short(literalVector.
							 elementAt(0)));
	    }
	    break;
	case 1:
	    {
		// The array is sized from the vector and filled in enumeration order, so literal order is
		// kept; a conversion failure on any element aborts the whole relation.
		short[] shortArr = new short[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    shortArr[i++] = convert2Short(e.nextElement());
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       shortArr);
	    }
	    break;
	case 2:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Int(literalVector.
						       elementAt(0)));
	    }
	    break;
	case 3:
	    {
		int[] intArr = new int[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    intArr[i++] = convert2Int(e.nextElement());
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       intArr);
	    }
	    break;
	case 4:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Long(literalVector.
							elementAt(0)));
	    }
	    break;
	case 5:
	    {
		long[] longArr = new long[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    longArr[i++] = convert2Long(e.nextElement());
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       longArr);
	    }
	    break;
	case 6:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Boolean(literalVector.
							   elementAt(0)));
	    }
	    break;
	case 7:
	    {
		boolean[] boolArr = new boolean[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    boolArr[i++] = convert2Boolean(e.nextElement());
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       boolArr);
	    }
	    break;
	case 8:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Byte(literalVector.
							elementAt(0)));
	    }
	    break;
	case 9:
	    {
		byte[] byteArr = new byte[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    byteArr[i++] = convert2Byte(e.nextElement()); 
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       byteArr);
	    }
	    break;
	case 10:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Float(literalVector.
							 elementAt(0)));
	    }
	    break;
	case 11:
	    {
		float[] floatArr = new float[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    floatArr[i++] = convert2Float(e.nextElement());
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       floatArr);
	    }
	    break;
	case 12:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Double(literalVector.
							  elementAt(0)));
	    }
	    break;
	case 13:
	    {
		double[] doubleArr = new double[literalVector.size()];
		int i = 0;
		for (Enumeration e = literalVector.elements();
		     e.hasMoreElements();)
		    doubleArr[i++] = convert2Double(e.nextElement());
		sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				       8,
				       doubleArr);
	    }
	    break;
	// Code 14 checks the count and then falls through to code 15; both pass the first literal's
	// text as a char array, and for code 15 any further literals are not read.
	case 14:
	    if (literalVector.size() != 1)
		throw new POLParseError();
	case 15:
	    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
				   8,
				   (convert2String(literalVector.elementAt(0))).toCharArray());
	    break;
	// Codes 16, 20 and 21 are rejected outright, whatever the literal.
	case 16:
	case 20:
	case 21:
	    throw new POLParseError();
	// Codes 17 to 19 parse the literal's text with Date, Time or Timestamp valueOf; a malformed
	// value throws IllegalArgumentException, which parse() maps to POLParseError.
	case 17:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   Date.valueOf(literalVector.
							elementAt(0).
							toString()));
	    }
	    break;
	case 18:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   Time.valueOf(literalVector.
							    elementAt(0).
							    toString()));
	    }
	    break;
	case 19:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   Timestamp.valueOf(literalVector.
							     elementAt(0).
							     toString()));
	    }
	    break;
	// Code 22 goes through convert2Decimal, so the decimal keeps at least as many fraction digits
	// as the literal's text shows.
	case 22:
	    {
		if (literalVector.size() != 1)
		    throw new POLParseError();
		else
		    sc = new POLSearchCond(attrdesc.getAttrPos(), operatorId,
					   8,
					   convert2Decimal(literalVector.
							   elementAt(0)));
	    }
	    break;
	default:
	    break;
	}
	return (sc);
    }

    /**
     * Maps token kinds 8 to 13 onto operator ids 0 to 5, the same mapping binaryOperator applies
     * while consuming; any other kind throws POLParseError.
     */
    int convertOperator(Token operator) throws POLParseError {
	switch(operator.kind) {
	case 8:
	    return (0);
	case 9:
	    return (1);
	case 10:
	    return (2);
	case 11:
	    return (3);
	case 12:
	    return (4);
	case 13:
	    return (5);
	default:
	}
	throw new POLParseError();
    }

    /**
     * Every failure from the grammar, the token manager or an illegal literal value
     * (NumberFormatException included, since it extends IllegalArgumentException) is rethrown as a
     * new POLParseError, so callers see one error type.
     */
    public POLSearchCond[] parse() throws POLException {
	try {
	    OrExpr();
	} catch (POLParseError e) {
	    throw new POLParseError();
	} catch (ParseException e) {
	    throw new POLParseError();
	} catch (TokenMgrError e) {
	    throw new POLParseError();
	} catch (IllegalArgumentException e) {
	    throw new POLParseError();
	}
	// After OrExpr the root of the whole condition is on top of the stack; it is normalised with
	// toDNF and flattened by lieanize into the returned array.
	return ((((Exp) expStack.pop()).toDNF()).lieanize());
    }

  /**
   * Runs OrExpr without parse()'s error mapping or result conversion, leaving the tree on
   * expStack.
   */
  final public void predicate() throws ParseException, POLException {
    OrExpr();
  }

  /**
   * Builds a left-nested OrExp chain: for AndExpr operands a, b and c it pushes a and b, combines
   * them, then pushes c and combines again, giving Or(Or(a, b), c). Because each operand is a
   * whole AndExpr, kind-16 joins bind tighter than kind-17 ones.
   */
  final public void OrExpr() throws ParseException, POLException {
    AndExpr();
    label_1:
    while (true) {
      switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
      case 17:
        ;
        break;
      default:
        // Records that this choice point matched nothing at the current generation, so
        // generateParseException can list the kinds it accepts.
        jj_la1[0] = jj_gen;
        break label_1;
      }
      jj_consume_token(17);
      AndExpr();
      // The right operand is popped first because it was pushed last.
      Exp right = (Exp) expStack.pop();
      Exp left = (Exp) expStack.pop();
      expStack.push(new OrExp(left, right));
    }
  }

  /**
   * Same left-nested folding as OrExpr, with kind 16 joining PrimaryExpr operands into AndExp
   * nodes.
   */
  final public void AndExpr() throws ParseException, POLException {
    PrimaryExpr();
    label_2:
    while (true) {
      switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
      case 16:
        ;
        break;
      default:
        jj_la1[1] = jj_gen;
        break label_2;
      }
      jj_consume_token(16);
      PrimaryExpr();
      Exp right = (Exp) expStack.pop();
      Exp left = (Exp) expStack.pop();
      expStack.push(new AndExp(left, right));
    }
  }

  final public void RelationalExpr() throws ParseException, POLException {
    PrimaryExpr();
  }

  /**
   * Both relation forms can start with kind 31, so two tokens of lookahead decide: jj_2_1 checks
   * for a binary relation first, then jj_2_2 for a unary one. A parenthesised group is tried only
   * when neither matches, and anything else raises ParseException.
   */
  final public void PrimaryExpr() throws ParseException, POLException {
    if (jj_2_1(2)) {
      BiRelationalExpr();
    } else if (jj_2_2(2)) {
      UniRelationalExpr();
    } else {
      switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
      case 3:
        // parenthesized sub-expression
        jj_consume_token(3);
        OrExpr();
        jj_consume_token(4);
        break;
      default:
        jj_la1[2] = jj_gen;
        // Asks jj_consume_token for kind -1 so that, on mismatch, the thrown exception lists the
        // kinds expected here.
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * Accepts attribute, operator, literal or literal, operator, attribute, and pushes one
   * LiteralExp either way.
   */
  final public void BiRelationalExpr() throws ParseException, POLException {
    Token attr = null, operator = null;
    Vector literal = null;
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 31:
      attr = jj_consume_token(31);
      int operatorId = binaryOperator();
      literal = Literal();
      expStack.push(new LiteralExp(createBiSearchCond(operatorId,
						    attr.image,
						    literal)));
      break;
    case 5:
    case 18:
    case 19:
    case 23:
    case 27:
    case 29:
    case 30:
      // The literal comes before the operator here, so the id from binaryOperator is remapped: 2
      // becomes 4, 4 becomes 2, 3 becomes 5, 5 becomes 3, and 0 and 1 stay the same.
      literal = Literal();
      // the literal comes first: mirror the comparison (< and >, <= and >=)
      operatorId = new int[] {0, 1, 4, 5, 2, 3}[binaryOperator()];
      attr = jj_consume_token(31);
      expStack.push(new LiteralExp(createBiSearchCond(operatorId,
						    attr.image,
						    literal)));
      break;
    default:
      jj_la1[3] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * An attribute followed by a unary operator (id 6 or 7) becomes a condition with no literal
   * value. The position comes from the POLAttr itself, and the attribute's type code is not
   * consulted.
   */
  final public void UniRelationalExpr() throws ParseException, POLException {
    Token attr = null, unaryOperator = null;
    attr = jj_consume_token(31);
    int operatorId = unaryOperator();
    POLAttr mattr = classHdl.findAttr(attr.image);
    expStack.push(new LiteralExp(
		  new POLSearchCond(mattr.getAttrPos(),
				    operatorId,
				    8)));
    return;
  }

  /**
   * Returns a Vector with at least one element: a bracketed list (kind 5 through kind 6) gives all
   * its elements, and a lone literal gives a one-element vector.
   */
  final public Vector Literal() throws ParseException {
    Vector literal = new Vector();
    Object singleLiteralValue = null;
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 5:
      // bracketed list of literals
      jj_consume_token(5);
      ArrayLiteral(literal);
      jj_consume_token(6);
        {if (true) return literal;}
      break;
    case 18:
    case 19:
    case 23:
    case 27:
    case 29:
    case 30:
      singleLiteralValue = SingleLiteral();
      literal.addElement(singleLiteralValue);
        {if (true) return literal;}
      break;
    default:
      jj_la1[4] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Appends the first literal, then one more for each kind-7 separator, so the list is never empty
   * and keeps source order.
   */
  final public void ArrayLiteral(Vector array)
      throws ParseException {
    Object singleLiteralValue = null;
    singleLiteralValue = SingleLiteral();
    array.addElement(singleLiteralValue);
    label_3:
    while (true) {
      switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
      case 7:
        ;
        break;
      default:
        jj_la1[5] = jj_gen;
        break label_3;
      }
      jj_consume_token(7);
      singleLiteralValue = SingleLiteral();
      array.addElement(singleLiteralValue);
    }
  }

  /**
   * Converts one literal token to a Java value: kinds 18 and 19 to Boolean, 23 to Long, 27 to
   * Double, 29 to Character and 30 to String. A kind-23 image too large for a long makes
   * Long.valueOf throw NumberFormatException, which parse() reports as POLParseError.
   */
  final public Object SingleLiteral() throws ParseException {
    Object result = null;
    String s = null;
    Token t = null;
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 18:
    case 19:
      s = BooleanLiteral();
      result = new Boolean(s);
        {if (true) return result;}
      break;
    case 23:
      t = jj_consume_token(23);
      result = Long.valueOf(t.image);
        {if (true) return result;}
      break;
    case 27:
      t = jj_consume_token(27);
      result = Double.valueOf(t.image);
        {if (true) return result;}
      break;
    case 29:
      // character literal: the character after the opening quote
      t = jj_consume_token(29);
      result = new Character(t.image.charAt(1));
        {if (true) return result;}
      break;
    case 30:
      // string literal without its surrounding quotes
      t = jj_consume_token(30);
      // Only the first and last characters are removed and nothing inside is unescaped, so an
      // image of length 2 yields the empty string.
      result = t.image.substring(1, t.image.length() - 1);
        {if (true) return result;}
      break;
    default:
      jj_la1[6] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Returns the text "true" or "false" so that SingleLiteral can build the Boolean from it.
   */
  final public String BooleanLiteral() throws ParseException {
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 18:
      jj_consume_token(18);
        {if (true) return "true";}
      break;
    case 19:
      jj_consume_token(19);
        {if (true) return "false";}
      break;
    default:
      jj_la1[7] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Consumes one of kinds 8 to 13 and returns its offset in that range, 0 to 5; createBiSearchCond
   * receives these ids, and the remapping table in BiRelationalExpr is indexed by them.
   */
  final public int binaryOperator() throws ParseException {
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 8:
      jj_consume_token(8);
        {if (true) return 0;}
      break;
    case 9:
      jj_consume_token(9);
        {if (true) return 1;}
      break;
    case 10:
      jj_consume_token(10);
        {if (true) return 2;}
      break;
    case 11:
      jj_consume_token(11);
        {if (true) return 3;}
      break;
    case 12:
      jj_consume_token(12);
        {if (true) return 4;}
      break;
    case 13:
      jj_consume_token(13);
        {if (true) return 5;}
      break;
    default:
      jj_la1[8] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Kinds 14 and 15 map to ids 6 and 7, continuing after the binary ids so the two sets never
   * overlap.
   */
  final public int unaryOperator() throws ParseException {
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 14:
      jj_consume_token(14);
        {if (true) return 6;}
      break;
    case 15:
      jj_consume_token(15);
        {if (true) return 7;}
      break;
    default:
      jj_la1[9] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Runs the speculative match for a binary relation from the current token, limited to xla new
   * tokens. jj_3_1 returns true on mismatch, so the result is inverted; jj_save records the
   * attempt so jj_rescan_token can replay it when an error report is built.
   */
  private boolean jj_2_1(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_1();
    jj_save(0, xla);
    return retval;
  }

  /**
   * Same as jj_2_1, but for a unary relation through jj_3_2.
   */
  private boolean jj_2_2(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_2();
    jj_save(1, xla);
    return retval;
  }

  /**
   * Matches kind 31 then a unary operator. In every jj_3 routine true means no match, and the
   * check on jj_la and jj_scanpos ends the scan with success once the lookahead budget is spent at
   * the newest scanned token.
   */
  private boolean jj_3R_5() {
    if (jj_scan_token(31)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_8()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_16() {
    if (jj_scan_token(11)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_15() {
    if (jj_scan_token(10)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Literal-first binary form: a literal start (jj_3R_10) followed by a binary operator (jj_3R_9).
   */
  private boolean jj_3R_7() {
    if (jj_3R_10()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_9()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_14() {
    if (jj_scan_token(9)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Attribute-first binary form: kind 31 followed by a binary operator.
   */
  private boolean jj_3R_6() {
    if (jj_scan_token(31)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_9()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Tries the attribute-first form and, if it fails, rewinds jj_scanpos to xsp and tries the
   * literal-first form; it reports a mismatch only when both fail.
   */
  private boolean jj_3R_4() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_6()) {
    jj_scanpos = xsp;
    if (jj_3R_7()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_13() {
    if (jj_scan_token(8)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Tries kinds 8 to 13 in turn, rewinding to xsp before each try. With xla 2, scanning kind 31
   * leaves jj_la at 1; the first try here fetches the second token and drops jj_la to 0, and later
   * tries only re-read that token, because jj_la drops only when the scan passes jj_lastpos.
   */
  private boolean jj_3R_9() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_13()) {
    jj_scanpos = xsp;
    if (jj_3R_14()) {
    jj_scanpos = xsp;
    if (jj_3R_15()) {
    jj_scanpos = xsp;
    if (jj_3R_16()) {
    jj_scanpos = xsp;
    if (jj_3R_17()) {
    jj_scanpos = xsp;
    if (jj_3R_18()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_30() {
    if (jj_scan_token(19)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3_2() {
    if (jj_3R_5()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3_1() {
    if (jj_3R_4()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_29() {
    if (jj_scan_token(18)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches a boolean literal, kind 18 or 19.
   */
  private boolean jj_3R_28() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_29()) {
    jj_scanpos = xsp;
    if (jj_3R_30()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_27() {
    if (jj_3R_28()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_26() {
    if (jj_scan_token(30)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_25() {
    if (jj_scan_token(29)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_24() {
    if (jj_scan_token(27)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_23() {
    if (jj_scan_token(23)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches the start of any single literal: kind 23, 27, 29 or 30, or a boolean.
   */
  private boolean jj_3R_21() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_23()) {
    jj_scanpos = xsp;
    if (jj_3R_24()) {
    jj_scanpos = xsp;
    if (jj_3R_25()) {
    jj_scanpos = xsp;
    if (jj_3R_26()) {
    jj_scanpos = xsp;
    if (jj_3R_27()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_22() {
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches kind 5 followed by a single literal; with two tokens of lookahead, only the list's
   * opening and first element are checked.
   */
  private boolean jj_3R_20() {
    if (jj_scan_token(5)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_12() {
    if (jj_scan_token(15)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_11() {
    if (jj_scan_token(14)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches a unary operator, kind 14 or 15.
   */
  private boolean jj_3R_8() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_11()) {
    jj_scanpos = xsp;
    if (jj_3R_12()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_19() {
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches a literal start, either a single literal or the opening of a bracketed list.
   */
  private boolean jj_3R_10() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_21()) {
    jj_scanpos = xsp;
    if (jj_3R_20()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_18() {
    if (jj_scan_token(13)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private boolean jj_3R_17() {
    if (jj_scan_token(12)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Sets up the stream and token manager with line and column starting at 1, an empty start token,
   * no cached next kind, generation 0, and cleared choice-point and lookahead records; classHdl
   * and expStack stay null on this path.
   */
  public POLSearchCondParser(InputStream stream) {
    jj_input_stream = new UCode_CharStream(stream, 1, 1);
    token_source = new POLSearchCondParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 10; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJPOLSearchCondParserCalls();
  }

  /**
   * Points the existing stream at new input with a 4096 buffer and resets the same parser state as
   * the constructor; classHdl and expStack keep their current values.
   */
  public void ReInit(InputStream stream) {
    jj_input_stream.ReInit(stream, 1, 1, 4096);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 10; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJPOLSearchCondParserCalls();
  }

  /**
   * Uses a caller-supplied token manager and otherwise initialises the parser state like the
   * stream constructor.
   */
  public POLSearchCondParser(POLSearchCondParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 10; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJPOLSearchCondParserCalls();
  }

  public void ReInit(POLSearchCondParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 10; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJPOLSearchCondParserCalls();
  }

  /**
   * Advances to the next token, reusing tokens already read by lookahead. On a match it increments
   * jj_gen and, once jj_gc passes 100, drops the start token from lookahead records older than
   * jj_gen. On a mismatch it restores the previous token, keeps the wanted kind in jj_kind and
   * throws.
   */
  final private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    // The cached next kind is invalidated because the current token moved.
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJPOLSearchCondParserCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < jj_gen) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Moves the lookahead cursor one token. Only when it passes jj_lastpos does jj_la drop and the
   * frontier advance, fetching from the token manager when the chain ends. In rescan mode it
   * measures the distance from token and passes the kind to jj_add_error_token; the result is true
   * on mismatch.
   */
  private boolean jj_scan_token(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    if (jj_rescan) {
      int i = 0; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    return (jj_scanpos.kind != kind);
  }


  /**
   * Advances unconditionally and counts the step as a consume by incrementing jj_gen.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /**
   * getToken(0) returns the current token and getToken(1) the next; missing tokens are fetched and
   * linked so later consumes reuse them.
   */
  final public Token getToken(int index) {
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks at the next token's kind, fetching and linking the token if needed, and caches the kind
   * in jj_ntk, where -1 means nothing is cached.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Distinct expected-token sequences gathered for the error being built.
   */
  private java.util.Vector jj_expentries = new java.util.Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;
  /**
   * Token kinds by position for the sequence being recorded during a rescan, up to 100 entries.
   */
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Extends the current sequence when pos is the next position. Otherwise it stores the sequence
   * in jj_expentries unless an element-wise equal one is already there, then truncates to pos and
   * writes kind at its end. Positions of 100 or more are ignored to stay inside jj_lasttokens.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
      for (Enumeration entries = jj_expentries.elements(); entries.hasMoreElements();) {
        int[] oldentry = (int[])(entries.nextElement());
        if (oldentry.length == jj_expentry.length) {
          exists = true;
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  /**
   * Collects the kind from a failed consume plus every kind set in jj_la1_0 for choice points
   * whose jj_la1 entry equals jj_gen, meaning they failed at the current token. Each becomes a
   * one-token sequence, and replaying lookahead adds longer ones; only kinds 0 to 31 can be
   * reported.
   */
  final public ParseException generateParseException() {
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[32];
    for (int i = 0; i < 32; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 10; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 32; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    jj_rescan_token();
    // Position 0 flushes the last sequence built by the rescan into jj_expentries.
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

  /**
   * Replays each saved lookahead whose gen is still ahead of jj_gen, starting from its recorded
   * token, with jj_rescan set so that jj_scan_token records what each step expected.
   */
  final private void jj_rescan_token() {
    jj_rescan = true;
    for (int i = 0; i < 2; i++) {
    JJPOLSearchCondParserCalls p = jj_2_rtns[i];
    do {
      if (p.gen > jj_gen) {
      jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
      switch (i) {
        case 0: jj_3_1(); break;
        case 1: jj_3_2(); break;
      }
      }
      p = p.next;
    } while (p != null);
    }
    jj_rescan = false;
  }

  /**
   * Reuses the first record in this chain that is not ahead of jj_gen, or appends a new one. It
   * stores gen = jj_gen + xla - jj_la, the generation the scan reached: a two-token lookahead that
   * used both tokens ends with jj_la 0 and gets jj_gen + 2.
   */
  final private void jj_save(int index, int xla) {
    JJPOLSearchCondParserCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJPOLSearchCondParserCalls(); break; }
      p = p.next;
    }
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * Count of consumed tokens, used to stamp jj_la1 entries and lookahead records.
   */
  private int jj_gen;
  /**
   * For each of the ten choice points, the jj_gen at which it last failed to match, or -1.
   */
  final private int[] jj_la1 = new int[10];
  /**
   * For each choice point, in the same order as jj_la1, a bitmask of accepted token kinds where
   * bit k stands for kind k.
   */
  final private int[] jj_la1_0 = {
    0x20000,0x10000,0x8,0xe88c0020,0x688c0020,0x80,0x688c0000,0xc0000,0x3f00,0xc000,
  };
  /**
   * One chain of lookahead records per lookahead routine: index 0 for jj_2_1 and index 1 for
   * jj_2_2.
   */
  final private JJPOLSearchCondParserCalls[] jj_2_rtns = new JJPOLSearchCondParserCalls[2];
  private boolean jj_rescan = false;
  /**
   * Successful consumes since the last pruning of lookahead records.
   */
  private int jj_gc = 0;

  public POLSearchCondParserTokenManager token_source;
  UCode_CharStream jj_input_stream;
  /**
   * token is the last consumed token and the head of the linked list of tokens already read ahead.
   */
  public Token token, jj_nt;
  private int jj_ntk;
  /**
   * jj_scanpos is the lookahead cursor and jj_lastpos the furthest token reached in the current
   * lookahead.
   */
  private Token jj_scanpos, jj_lastpos;
  /**
   * New tokens the current lookahead may still fetch.
   */
  private int jj_la;
  private boolean jj_semLA;
}
