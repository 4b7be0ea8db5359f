package oracle.pol.jac;

/**
 *  Contains metadata for an attribute
 */
public class POLAttrDesc extends POLClassMember
{
  public static final int MAX_PRECISION = 38;
  static final int MAX_BYTE_CHAR_PRECISION = 2048;

  // Attribute type codes
  public static final short SHORT_TYPE = 0;
  public static final short SHORTARRAY_TYPE = 1;
  public static final short INT_TYPE = 2;
  public static final short INTARRAY_TYPE = 3;
  public static final short LONG_TYPE = 4;
  public static final short LONGARRAY_TYPE = 5;

  public static final short BOOL_TYPE = 6;
  public static final short BOOLARRAY_TYPE = 7;
  public static final short BYTE_TYPE = 8;
  public static final short BYTEARRAY_TYPE = 9;
  public static final short FLOAT_TYPE = 10;
  public static final short FLOATARRAY_TYPE = 11;
  public static final short DOUBLE_TYPE = 12; 
  public static final short DOUBLEARRAY_TYPE = 13; 

  public static final short CHAR_TYPE = 14; 
  public static final short CHARARRAY_TYPE = 15; 
  public static final short BINARY_TYPE = 16; 

  public static final short DATE_TYPE = 17; 
  public static final short TIME_TYPE = 18; 
  public static final short TIMESTAMP_TYPE = 19; 

  public static final short OID_TYPE = 20; 
  public static final short OIDARRAY_TYPE = 21; 

  /**
   * LiteralType for numeric types with BigDecimal.
   */
  public static final short NUMERIC_TYPE = 22;

  private final static String OKU1B = new String("okU1B");
  private final static String OK1B = new String("ok1B");
  private final static String OKU2B = new String("okU2B");
  private final static String OK2B = new String("ok2B");
  private final static String OKU4B = new String("okU4B");
  private final static String OK4B = new String("ok4B");
  private final static String OKFLOAT = new String("okFloat");
  private final static String OKDOUBLE = new String("okDouble");
  private final static String OKCHAR = new String("okChar");
  private final static String OKLONG = new String("okLong");
  private final static String OKDATE = new String("okDate");
  private final static String OKTIME = new String("okTime");
  private final static String OKTIMESTAMP = new String("okTimeStamp");

  /*
   * These constants are used to determine the literal type of the
   * attribute from its sdtTypeCode.
   */
  static final byte SDT_UNKNOWN             = 0;
  private final static byte SDT_2B          = 1;
  private final static byte SDT_4B          = 2;
  private final static byte SDT_NUMERIC     = 3;
  private final static byte SDT_FLOAT       = 4;
  private final static byte SDT_DOUBLE      = 5;
  private final static byte SDT_INTERVAL    = 6;
  private final static byte SDT_DATETIME    = 7;
  private final static byte SDT_CHAR        = 8;
  private final static byte SDT_VARCHAR     = 9;
  static final byte SDT_REF                 = 10;
  private final static byte SDT_LONG        = 11;
  private final static byte SDT_BINARY      = 12;
  private final static byte SDT_LONG_VARBINARY = 13;
  private final static byte SDT_BIT         = 14;
  private final static byte SDT_1B          = 15;
  private final static byte SDT_LONGDOUBLE  = 16;
  private final static byte SDT_U1B         = 17;
  private final static byte SDT_U2B         = 18;
  private final static byte SDT_U4B         = 19;
  private final static byte CQL_VARCHAR2    = 20;
  private final static byte CQL_RAW         = 21;
  private final static byte CQL_LONG_RAW    = 22;
  private final static byte CQL_LONG        = 24;

  /*
   * These constants are used to determine the sub-literal type of the
   * datetime attributes from their sdtSubTypeCode.
   */
  private final static byte SDT_DATE        = 1;
  private final static byte SDT_TIME        = 2;
  private final static byte SDT_TIME_ZONE   = 3;
  private final static byte SDT_TIMESTAMP   = 4;
  private final static byte SDT_TIMESTAMP_ZONE = 5;

  /*
   * Additional sub-type codes to help determine the type of attribute
   */
  private final static byte SUBSDT_NUMBER       = 4;
  private final static byte SUBSDT_DECIMAL      = 3;
  private final static byte SUBSDT_NUMERIC      = 2;
  private final static byte SUBSDT_BIGINT       = 1;
  private final static byte SUBSDT_LONG         = 10;
  private final static byte SUBSDT_CHAR         = 11;


  private final static int DYNAMIC = 0;
  private final static int SCALAR = 1;

  private final static short NULLABLE_ATTR = 128;
  private final static short NONNULLABLE_ATTR = 0;

  public final static boolean NULLABLE = true;
  public final static boolean NONNULLABLE = false;

   
  private String domainType;
  private int precision;
  private int dimension;
  private int attrPos;

  byte sdtTypeCode;
  private byte sdtSubTypeCode;
  private byte scale;
  boolean hidden = false;

  /**
   *  Creates a decimal attribute with the given precision and scale.
   */
  public POLAttrDesc(String n, int prec, byte scale, 
		     boolean nullable)
  {
    if (n == null || n.length() == 0 || prec <= 0 || 
	prec > MAX_PRECISION)
    { 
      throw new IllegalArgumentException();
    }
 
    int nullable_ = NULLABLE_ATTR;
    if (!nullable)
      nullable_ = NONNULLABLE_ATTR;

    byte sdtTypeCode = SDT_NUMERIC;
    byte sdtSubTypeCode = SUBSDT_DECIMAL;
  
    init_(n, null, OKU2B, prec, scale, 10,
	  sdtTypeCode, sdtSubTypeCode, (short)nullable_,
	  -1);
  }
  /**
   *  Creates an array attribute of type short, int, long, boolean, byte,
   *  float, double or char, based on domain. The array is dynamic if
   *  dynamicArray is set, otherwise its dimension is dim.
   */
  public POLAttrDesc(String n, int domain, int dim, 
		     boolean nullable, boolean dynamicArray)
  {
    if (n == null || n.length() == 0 || dim <= 0)
      throw new IllegalArgumentException();
    switch (domain)
    {
    case SHORTARRAY_TYPE:
    case INTARRAY_TYPE:
    case LONGARRAY_TYPE:
    case BOOLARRAY_TYPE:
    case BYTEARRAY_TYPE:
    case FLOATARRAY_TYPE:
    case DOUBLEARRAY_TYPE:
    case CHARARRAY_TYPE:
      // valid domain
      break;
    default:
      throw new IllegalArgumentException();
    }
    init2_(n, domain, ((dynamicArray)? 0 : dim),
	  nullable, dim);
  }

  /**
   *  Creates the attribute descriptor.
   */
  void init2_(String n, int domain, int dim, boolean nullable, 
	      int elSize)
  {
    int nullable_;
    String domainType_ = null;
    int sdtTypeCode_ = 0;
    int sdtSubTypeCode_ = 0;
    int precision_ = elSize;
    int scale_ = 0;

      switch(domain)
      {
      case SHORT_TYPE:
      case SHORTARRAY_TYPE:
	domainType_ = OK2B;
        sdtTypeCode_ = SDT_2B;
        break;
      case INT_TYPE:
      case INTARRAY_TYPE:
	domainType_ = OK4B;
        sdtTypeCode_ = SDT_4B;
        break;
      case LONG_TYPE:
        dim = 10;
	domainType_ = OKU2B;
        sdtTypeCode_ = SDT_NUMERIC;
        sdtSubTypeCode_ = SUBSDT_BIGINT;
        precision_ = 20;
        scale_ = 0;
        break;
      case LONGARRAY_TYPE:
        // each long element occupies two 4-byte values
        dim = dim*2;
	precision_ = elSize*2;
	domainType_ = OKU4B;
        sdtTypeCode_ = SDT_U4B;
        sdtSubTypeCode_ = SUBSDT_LONG;
        break;
      case BOOL_TYPE:
      case BOOLARRAY_TYPE:
	domainType_ = OK1B;
        sdtTypeCode_ = SDT_BIT;
        break;
      case BYTE_TYPE:
	domainType_ = OK1B;
        sdtTypeCode_ = SDT_1B;
        break;
      case BYTEARRAY_TYPE:
	domainType_ = OKU1B;
	sdtTypeCode_ = SDT_BINARY;
        break;
      case FLOAT_TYPE:
      case FLOATARRAY_TYPE:
	domainType_ = OKFLOAT;
        sdtTypeCode_ = SDT_FLOAT;
        break;
      case DOUBLE_TYPE:
      case DOUBLEARRAY_TYPE:
	domainType_ = OKDOUBLE;
        sdtTypeCode_ = SDT_DOUBLE;
        break;
      case CHAR_TYPE:
	domainType_ = OKCHAR;
        sdtTypeCode_ = SDT_VARCHAR;
        sdtSubTypeCode_ = SUBSDT_CHAR;
        precision_ = MAX_BYTE_CHAR_PRECISION;
        break;
      case CHARARRAY_TYPE:
      {
	domainType_ = OKCHAR;
	if (dim == 0){
	  sdtTypeCode_ = SDT_VARCHAR;
	}
	else{
	  sdtTypeCode_ = SDT_CHAR;
	}
        break;
      }
      case BINARY_TYPE:
	domainType_ = OKLONG;
        sdtTypeCode_ = SDT_LONG_VARBINARY;
        dim = 1;
        break;
      case DATE_TYPE:
	domainType_ = OKU1B;
        dim = 12;
        sdtTypeCode_ = SDT_DATETIME;
        sdtSubTypeCode_ = SDT_DATE;
        break;
      case TIME_TYPE:
	domainType_ = OKU1B;
        dim = 12;
        sdtTypeCode_ = SDT_DATETIME;
        sdtSubTypeCode_ = SDT_TIME;
        break;
      case TIMESTAMP_TYPE:
	domainType_ = OKU1B;
        dim = 12;
        sdtTypeCode_ = SDT_DATETIME;
        sdtSubTypeCode_ = SDT_TIMESTAMP;
        break;
      default:
	throw new IllegalArgumentException
	  ("Invalid domain type "+domain+" !");
      }

    if (nullable){
	    nullable_ = NULLABLE_ATTR;
    }
    else{
	    nullable_ = NONNULLABLE_ATTR;
    }

    init_(n, 
	  null, 
	  domainType_, 
	  precision_, 
          (byte)(scale_), 
          dim, 
	  (byte)(sdtTypeCode_), 
          (byte)(sdtSubTypeCode_), 
          (short)nullable_,
          -1);
  }
 
 
  /**
   * Creates either a scalar attribute or a dynamic array attribute
   * based on the supplied domain type. Character and byte array
   * attributes get a precision of 2048.
   *
   * @param n attribute name
   * @param domain one of the type codes of this class from
   *        {@link #SHORT_TYPE} to {@link #TIMESTAMP_TYPE}
   * @param nullable true if nullable, false otherwise
   * @exception IllegalArgumentException invalid domain type
   */
  public POLAttrDesc(String n, int domain, boolean nullable) 
    throws IllegalArgumentException
  {
    if (n == null || n.length() == 0)
      throw new IllegalArgumentException();

    int dim;
    int elSize = 0;
    
    switch(domain)
    {
    case SHORT_TYPE:
    case INT_TYPE:
    case LONG_TYPE:
    case FLOAT_TYPE:
    case DOUBLE_TYPE:
    case BOOL_TYPE:
    case BINARY_TYPE:
    case BYTE_TYPE:
    case DATE_TYPE:
    case TIME_TYPE:
    case TIMESTAMP_TYPE:
      dim = 1;
      break;

    case SHORTARRAY_TYPE:
    case INTARRAY_TYPE:
    case LONGARRAY_TYPE:
    case FLOATARRAY_TYPE:
    case DOUBLEARRAY_TYPE:
    case BOOLARRAY_TYPE:
      dim = 0;
      break;

    case BYTEARRAY_TYPE:
      dim = 0;
      elSize = MAX_BYTE_CHAR_PRECISION;
      break;

    case CHAR_TYPE:
      elSize = MAX_BYTE_CHAR_PRECISION;
      dim = 0;
      break;

    case CHARARRAY_TYPE:
      dim = 0;
      elSize = MAX_BYTE_CHAR_PRECISION;
      break;

    default:
      throw new IllegalArgumentException
	("Invalid domain type "+domain+" !");
    }

    init2_(n, domain, dim, nullable, elSize);
  }
  
  POLAttrDesc(String n, 
	      String cName, 
	      String domainType,
	      int precision,
	      byte scale, 
	      int dimension,
	      byte sdtTypeCode,
	      byte sdtSubTypeCode,
	      short memberProperties,
	      int attrPos,
	      boolean hidden)
  {
    init_(n, cName, domainType, precision, scale, dimension, sdtTypeCode, 
	      sdtSubTypeCode, memberProperties, attrPos);
    this.hidden = hidden;
  }

  /**
   *  Creates a reference attribute to the given domain class, either
   *  scalar or a dynamic array, based on dynamicArray parameter.
   */
  public POLAttrDesc(String n, String domain, 
		     boolean dynamicArray, boolean nullable)
  {
    if (n == null || n.length() == 0 || domain == null || 
	domain.length() == 0)
    { 
      throw new IllegalArgumentException();
    }
 
    int nullable_ = NULLABLE_ATTR;
    if (!nullable)
      nullable_ = NONNULLABLE_ATTR;
  
    int dim = SCALAR;
    if (dynamicArray)
      dim = DYNAMIC;

    init_(n, null, domain, 0, (byte)0, dim,
	  SDT_REF, (byte)0, (short)nullable_,
	  -1);
  }

  /**
   *  Creates a reference array attribute to the given domain class.
   *  The bounds are used as precision and, unless dynamicArray is set,
   *  as the array dimension.
   */
  public POLAttrDesc(String n, 
		     String domain, 
		     int bounds, 
		     boolean nullable, 
		     boolean dynamicArray)
  { 
    if (n == null || n.length() == 0 || domain == null || 
	domain.length() == 0 || bounds <= 0)
      throw new IllegalArgumentException();
    
    int nullable_ = NULLABLE_ATTR;
    if (!nullable)
      nullable_ = NONNULLABLE_ATTR;
    
    int dim = bounds;
    if (dynamicArray)
      dim = DYNAMIC;
    
    init_(n, null, domain, bounds, (byte)0, dim,
	  SDT_REF, (byte)0, (short)nullable_, -1);
  }

  POLAttrDesc()
  {
    domainType = null;
    precision = 0;
    dimension = 0;
    attrPos = -1;
    sdtTypeCode =  0;
    sdtSubTypeCode = 0;
  }
  
  void init_(String n,
             String cName, 
             String domainType,
             int precision,
             byte scale, 
             int dimension,
             byte sdtTypeCode,
             byte sdtSubTypeCode,
             short memberProperties,
             int attrPos )
  {
    super.init_(n, ((cName != null)? cName.replace('.','/') : cName), memberProperties);
    this.domainType = (domainType != null)? domainType.replace('.','/') : domainType;
    this.precision = precision;
    this.scale = scale;
    this.dimension = dimension;
    this.attrPos = attrPos;
    this.sdtTypeCode = sdtTypeCode;
    this.sdtSubTypeCode = sdtSubTypeCode;
  }

  /**
   *  Returns attribute's position in its class.
   */
  public int getAttrPos()
  {  
    return this.attrPos;
  }

  /**
   *  Returns array dimension (1 for scalar variable).
   */
  public int getDimension()
  {
    int returnValue = 0;

    // Set return value to 1 for scalar types
    short typeCode = getTypeCode();
    switch (typeCode)
    {
    case POLAttrDesc.BINARY_TYPE:         
    case POLAttrDesc.BOOL_TYPE:           
    case POLAttrDesc.BYTE_TYPE:
    case POLAttrDesc.DATE_TYPE:
    case POLAttrDesc.DOUBLE_TYPE:
    case POLAttrDesc.FLOAT_TYPE:
    case POLAttrDesc.INT_TYPE:            
    case POLAttrDesc.LONG_TYPE:           
    case POLAttrDesc.SHORT_TYPE:     
    case POLAttrDesc.TIME_TYPE:
    case POLAttrDesc.TIMESTAMP_TYPE:
    case POLAttrDesc.OID_TYPE:
    case POLAttrDesc.NUMERIC_TYPE:
      returnValue = 1;
      break;
    case POLAttrDesc.SHORTARRAY_TYPE:     
    case POLAttrDesc.INTARRAY_TYPE:       
    case POLAttrDesc.CHARARRAY_TYPE:
    case POLAttrDesc.FLOATARRAY_TYPE:
    case POLAttrDesc.DOUBLEARRAY_TYPE:    
    case POLAttrDesc.BOOLARRAY_TYPE:       
    case POLAttrDesc.BYTEARRAY_TYPE:
    case POLAttrDesc.OIDARRAY_TYPE:
      {
	if (dimension != DYNAMIC)
	  returnValue = dimension;
	else
	  if (precision == MAX_BYTE_CHAR_PRECISION)
	    returnValue = DYNAMIC;
	  else
	    returnValue = precision;
	break;
      }
    case POLAttrDesc.CHAR_TYPE:
      {
	returnValue = 1;
	break;
      }
    case POLAttrDesc.LONGARRAY_TYPE:
      {
	// long elements are stored as two 4-byte values
	if (dimension != DYNAMIC)
	  returnValue = dimension/2;
	else
	  returnValue = precision/2;
	break;
      }
    default:
      {
	throw new POLException(POLException.INTERNAL_ERROR,
	  "unknown attribute type code");
      }
    }

    return returnValue;
  }

  int getDimension_()
  {
    return this.dimension;
  }

  /**
   *  Returns attribute's precision.
   */
  public int getPrecision()
  {
    return this.precision;
  }

  /**
   *  Returns attribute's scale.
   */
  public byte getScale()
  {
    return this.scale;
  }


  /**
   *  Determines if attribute's type is an array.
   */
  public boolean isArray()
  {
    if (dimension == DYNAMIC && sdtSubTypeCode != SDT_LONG ||
        dimension > 1 && sdtTypeCode != SDT_NUMERIC && sdtTypeCode != SDT_DATETIME)
	return true;
    else
	return false;
  }

  /**
   *  Determines if attribute's type is a dynamic array.
   */
  public boolean isVarArray()
  {
    if (dimension == DYNAMIC && sdtSubTypeCode != SDT_LONG)
      return true;
    else
      return false;
  }

  /**
   *  Returns string identifying attribute's type.
   */
  String getDomainType_()
  {
    return domainType;
  }

  byte getSDTTypeCode_()
  {
    return sdtTypeCode;
  }

  
  byte getSDTSubTypeCode_()
  {
    return sdtSubTypeCode;
  }

  /**
   *  Returns Java Type for member. 
   */
  public String getType()
  {
    switch (getTypeCode())
    {
    case POLAttrDesc.BINARY_TYPE: 
      return "oracle.pol.jac.POLBlob";        
    case POLAttrDesc.BOOL_TYPE:      
      return "boolean";      
    case POLAttrDesc.BOOLARRAY_TYPE:
      return "boolean[]";        
    case POLAttrDesc.BYTE_TYPE: 
      return "byte";      
    case POLAttrDesc.BYTEARRAY_TYPE:
      return "byte[]";        
    case POLAttrDesc.DATE_TYPE: 
      return "java.sql.Date";      
    case POLAttrDesc.DOUBLE_TYPE: 
      return "double";     
    case POLAttrDesc.DOUBLEARRAY_TYPE:
      return "double[]";      
    case POLAttrDesc.FLOAT_TYPE: 
      return "float";     
    case POLAttrDesc.FLOATARRAY_TYPE:
      return "float[]";      
    case POLAttrDesc.INT_TYPE: 
      return "int";      
    case POLAttrDesc.INTARRAY_TYPE:
      return "int[]";      
    case POLAttrDesc.LONG_TYPE: 
      return "long";     
    case POLAttrDesc.LONGARRAY_TYPE:
      return "long[]";      
    case POLAttrDesc.NUMERIC_TYPE:
      return "java.math.BigDecimal";      
    case POLAttrDesc.SHORT_TYPE: 
      return "short";      
    case POLAttrDesc.SHORTARRAY_TYPE:
      return "short[]";      
    case POLAttrDesc.CHAR_TYPE:
      return "char";
    case POLAttrDesc.CHARARRAY_TYPE:
      return "char[]";
    case POLAttrDesc.OID_TYPE:
      return this.domainType;    
    case POLAttrDesc.OIDARRAY_TYPE:
      return this.domainType+"[]";    
    case POLAttrDesc.TIME_TYPE:
      return "java.sql.Time"; 
    case POLAttrDesc.TIMESTAMP_TYPE:
      return "java.sql.Timestamp"; 
    }
    return null;
  }

  /**
   *  Determines if attribute is nullable.
   */
  public boolean isNullable() 
  {
    if ((getMemberProperties()&NULLABLE_ATTR)==0)
      return false;
    else
      return true;
  }

  /**
   * Returns the type of attribute.
   * 
   * @return the data type of the attribute.
   * @see POLAttrDesc#SHORT_TYPE
   * @see POLAttrDesc#BINARY_TYPE
   * @see POLAttrDesc#BYTEARRAY_TYPE
   * @see POLAttrDesc#BYTE_TYPE
   * @see POLAttrDesc#CHARARRAY_TYPE
   * @see POLAttrDesc#CHAR_TYPE
   * @see POLAttrDesc#DATE_TYPE
   * @see POLAttrDesc#DOUBLE_TYPE
   * @see POLAttrDesc#DOUBLEARRAY_TYPE
   * @see POLAttrDesc#FLOAT_TYPE
   * @see POLAttrDesc#FLOATARRAY_TYPE
   * @see POLAttrDesc#INT_TYPE
   * @see POLAttrDesc#INTARRAY_TYPE
   * @see POLAttrDesc#LONG_TYPE
   * @see POLAttrDesc#LONGARRAY_TYPE
   * @see POLAttrDesc#NUMERIC_TYPE
   * @see POLAttrDesc#SHORTARRAY_TYPE
   * @see POLAttrDesc#TIME_TYPE
   * @see POLAttrDesc#TIMESTAMP_TYPE
   */
  public short getTypeCode()
  {
    short typeCode = SHORT_TYPE;

    switch (this.sdtTypeCode)
    {
    case SDT_2B:
    case SDT_U2B:
      if (isArray())
        typeCode = SHORTARRAY_TYPE;
      else
        typeCode = SHORT_TYPE;
      break;
    case SDT_4B:
      if (isArray())
        typeCode = INTARRAY_TYPE;
      else
        typeCode = INT_TYPE;
      break;
    case SDT_U4B:
      {
	// long arrays are stored as unsigned 4-byte values
	if (this.sdtSubTypeCode == SUBSDT_LONG)
          typeCode = LONGARRAY_TYPE;
	else
          typeCode = INT_TYPE;
      }
      break;
    case SDT_NUMERIC:
      {
	if (this.sdtSubTypeCode == SUBSDT_BIGINT)
          typeCode = LONG_TYPE;
	else
          typeCode = NUMERIC_TYPE;

      }
      break;
    case SDT_FLOAT:
      if (isArray())
        typeCode = FLOATARRAY_TYPE;
      else
        typeCode = FLOAT_TYPE;
      break;
    case SDT_DOUBLE:
      if (isArray())
        typeCode = DOUBLEARRAY_TYPE; 
      else
        typeCode = DOUBLE_TYPE; 
      break;
    case SDT_BIT:
      if (isArray())
        typeCode = BOOLARRAY_TYPE;
      else
        typeCode = BOOL_TYPE;
      break;

    case SDT_1B:
    case SDT_BINARY:
    case SDT_U1B:
    case CQL_RAW:
      if (isArray())
	typeCode = BYTEARRAY_TYPE;
      else
	typeCode = BYTE_TYPE;
      break;

    case SDT_UNKNOWN:
    case SDT_REF:
      {
        if (isArray())
          typeCode = OIDARRAY_TYPE;
        else
          typeCode = OID_TYPE;
        break;
      }
    case SDT_VARCHAR:
    case SDT_CHAR:
    case CQL_VARCHAR2:
      if (isArray())
        typeCode = CHARARRAY_TYPE;
      else
        typeCode = CHAR_TYPE;
      break;

    case SDT_LONG:
    case CQL_LONG:
    case SDT_LONG_VARBINARY:
    case CQL_LONG_RAW:
      typeCode = BINARY_TYPE;
      break;

    case SDT_DATETIME:
      {
        switch(this.sdtSubTypeCode)
        {
        case SDT_DATE:
          typeCode = DATE_TYPE;
          break;
        case SDT_TIME:
          typeCode = TIME_TYPE;
          break;
        case SDT_TIMESTAMP:
          typeCode = TIMESTAMP_TYPE;
          break;
        default:
          throw new POLException(POLException.INTERNAL_ERROR,
              "unknown sdtSubTypeCode from getTypeCode method");
        }
      }
      break;
    default:
      throw new POLException(POLException.INTERNAL_ERROR,
          "unknown sdtTypeCode from getTypeCode method");
    }

    return typeCode;
  }

  /**
   * Determines if attribute type is short.
   * 
   * @return <code>true</code> if short <code>false</code> otherwise.
   */
  public boolean isShort()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == SHORT_TYPE ||
      typeCode == SHORTARRAY_TYPE);
  }

  /**
   * Determines if attribute type is int.
   * 
   * @return <code>true</code> if int <code>false</code> otherwise.
   */
  public boolean isInt()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == INT_TYPE ||
      typeCode == INTARRAY_TYPE);
  }

  /**
   * Determines if attribute type is long.
   * 
   * @return <code>true</code> if long <code>false</code> otherwise.
   */
  public boolean isLong()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == LONG_TYPE ||
      typeCode == LONGARRAY_TYPE);
  }

  /**
   * Determines if attribute type is float.
   * 
   * @return <code>true</code> if float <code>false</code> otherwise.
   */
  public boolean isFloat()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == FLOAT_TYPE ||
      typeCode == FLOATARRAY_TYPE);
  }

  /**
   * Determines if attribute type is double.
   * 
   * @return <code>true</code> if double <code>false</code>otherwise.
   */
  public boolean isDouble()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == DOUBLE_TYPE ||
      typeCode == DOUBLEARRAY_TYPE);
  }

  /**
   * Determines if attribute type is char.
   * 
   * @return <code>true</code> if char <code>false</code> otherwise.
   */
  public boolean isChar()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == CHAR_TYPE ||
      typeCode == CHARARRAY_TYPE);
  }

  /**
   * Determines if attribute type is byte. 
   * 
   * @return <code>true</code> if byte <code>false</code> otherwise.
   */
  public boolean isByte()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == BYTE_TYPE ||
      typeCode == BYTEARRAY_TYPE);
  }

  /**
   * Determines if attribute type is boolean.
   * 
   * @return  <code>true</code> if boolean <code>false</code> otherwise. 
   */
  public boolean isBoolean()
  {
    short typeCode = getTypeCode();

    return (
      typeCode == BOOL_TYPE ||
      typeCode == BOOLARRAY_TYPE);
  }

  /**
   * Determines if attribute type is binary.
   * 
   * @return  <code>true</code> if binary <code>false</code> otherwise. 
   */
  public boolean isBinary() 
  {
    short typeCode = getTypeCode();

    return (typeCode == BINARY_TYPE);
  }

  /**
   * Determines if attribute type is date.
   * 
   * @return  <code>true</code> if date <code>false</code> otherwise. 
   */
  public boolean isDate() 
  {
    short typeCode = getTypeCode();

    return (typeCode == DATE_TYPE);
  }

  /**
   * Determines if attribute type is time.
   * 
   * @return  <code>true</code> if time <code>false</code> otherwise. 
   */
  public boolean isTime() 
  {
    short typeCode = getTypeCode();

    return (typeCode == TIME_TYPE);
  }

  /**
   * Determines if attribute type is timestamp.
   * 
   * @return  <code>true</code> if timestamp <code>false</code> otherwise. 
   */
  public boolean isTimestamp() 
  {
    short typeCode = getTypeCode();

    return (typeCode == TIMESTAMP_TYPE);
  }

  /**
   * Determines if attribute type is literal, i.e. neither a reference
   * nor binary.
   * 
   * @return  <code>true</code> if literal <code>false</code> otherwise. 
   */
  public boolean isLiteral() 
  {
    short typeCode = getTypeCode();

    return (
      typeCode != OID_TYPE && 
      typeCode != OIDARRAY_TYPE &&
      typeCode != BINARY_TYPE    );
  }

  /**
   * Determines if attribute type is decimal.
   * 
   * @return  <code>true</code> if decimal <code>false</code> otherwise. 
   */
  public boolean isDecimal() 
  {
    short typeCode = getTypeCode();

    return (typeCode == NUMERIC_TYPE);
  }

  /**
   * Returns whether the attribute is hidden.
   * 
   * @return <code>true</code> if the attribute is hidden, <code>false</code>
   *         otherwise.
   *
   */
  public boolean isHidden()
  {
    return hidden;
  }

  /**
   * Returns the attribute metadata.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(10);

    if ( this.getName() != null )
      sb.append
        (" Attribute -- : "+this.getName()+"\n");
    else
      sb.append
        (" Attribute -- : "+"\n");

    sb.append("              Position: "+this.getAttrPos()+"\n");
    sb.append("              Precision: "+this.getPrecision()+"\n");
    sb.append("              Scale: "+this.getScale()+"\n");
    sb.append("              Dimension: "+this.getDimension()+"\n");
    sb.append("              DomainType: "+this.getDomainType_()+"\n");
    sb.append("              Type: "+this.getType()+"\n");
    sb.append("              nullable: "+this.isNullable()+"\n");
    sb.append("              Property: "+this.getMemberProperties()+"\n");
    sb.append("              DefinedIn: "+this.getClassName()+"\n");

    return sb.toString();
  }
}
