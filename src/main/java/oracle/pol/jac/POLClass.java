/*
 * A class of the object kernel, seen from Java. Its name, attributes and default group come from
 * the kernel. Its own handle is a META handle flagged COREMETA, built by activateClass_, which
 * also finds the Java class that activates the class's instances (through the connection's class
 * name map), that class's (POLObjHdl) constructor and its optional postActivate and priorDelete
 * hooks. Public methods lock the connection and check validity, then call the unchecked versions
 * whose names end in an underscore.
 */
package oracle.pol.jac;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A persistent class: its attributes (inherited ones first, in position order), its default
 * group, and the creation of its instances.
 */
public class POLClass extends POLPersistentObject
{
    // Java classes of the literal types, for the search-condition parser
    static final Class JBoolClass = Boolean.class;
    static final Class JByteClass = Byte.class;
    static final Class JCharClass = Character.class;
    static final Class JDoubleClass = Double.class;
    static final Class JFloatClass = Float.class;
    static final Class JIntClass = Integer.class;
    static final Class JLongClass = Long.class;
    static final Class JShortClass = Short.class;
    static final Class JStringClass = String.class;

    /** The Java class of the instances, or null if there is none */
    Class javaClass;
    /** Its (POLObjHdl) activation constructor */
    Constructor activator;
    /** Its hooks without arguments, or null */
    Method postActivate, priorDelete;
    /** True when the instances keep no state of their own */
    boolean stateless;

    private String name;
    private POLAttr[] attrs;

    /**
     * Activation constructor.
     *
     * @param hdl the POLObjHdl
     */
    public POLClass(POLObjHdl hdl)
    {
        super(hdl);
    }

    /**
     * Adds this class to its connection's cache
     */
    public void postActivate()
    {
        getConnection_().cache.addClass_(this);
    }

    /**
     * Finds a class by name.
     *
     * @exception POLPersistentClassNotFoundException if there is no such class
     */
    public static POLClass findClass(POLConnection conn, String name)
        throws POLException
    {
        synchronized (conn) {
            conn.checkValidity_();
            if (name == null || name.length() == 0)
                throw new IllegalArgumentException();
            return findClass_(conn, name);
        }
    }

    static POLClass findClass_(POLConnection conn, String name)
    {
        POLClass cls = conn.cache.findClass_(name);
        if (cls == null) {
            POLOid oid = OKAPI.okFindClass(conn.okEnv, conn.dbHdl, name);
            // a Java class name: the class it is mapped from (CLASSNAMEMAP)
            if (oid == null && conn.dbCNameToJCName != null)
                for (java.util.Map.Entry e : conn.dbCNameToJCName.entrySet())
                    if (name.equals(e.getValue()))
                        return findClass_(conn, (String) e.getKey());
            if (oid == null)
                throw new POLPersistentClassNotFoundException(name);
            // the class of classes activates classes through activateClass_
            cls = (POLClass)conn.cache.activateInstance_(oid);
            conn.cache.addClass_(cls);
        }
        return cls;
    }

    /**
     * Creates a class with the given superclasses (null or empty for none) and own attributes.
     * Its attributes are those of the superclasses, in order, then its own.
     */
    public static POLClass createNewClass(POLConnection conn, String name,
                                          POLClass[] supers, POLAttrDesc[] attrDescs)
        throws POLException
    {
        synchronized (conn) {
            conn.checkValidity_();
            if (name == null || name.length() == 0)
                throw new IllegalArgumentException();
            int[] superHdls = new int[(supers == null) ? 0 : supers.length];
            for (int i = 0; i < superHdls.length; i++)
                superHdls[i] = POLConnection.checkValidity_(supers[i]).okHandle;
            OKAPI.okCreateClass(conn.okEnv, conn.dbHdl, name, superHdls,
                                (attrDescs == null) ? new POLAttrDesc[0] : attrDescs);
            return findClass_(conn, name);
        }
    }

    /**
     * Activates the class with the given kernel handle. Its Java class is the one named by
     * the connection's class-name map, if it can be loaded.
     */
    static POLClass activateClass_(POLConnection conn, int okClassHandle)
    {
        Class jc = null;
        try {
            jc = Class.forName(conn.toJCName(OKAPI.okGetClassName(conn.okEnv, okClassHandle)));
        } catch (ClassNotFoundException e) {
            // a class with no Java class: its instances cannot be activated
        }
        return activateClass_(conn, okClassHandle, jc);
    }

    /**
     * Activates the class with the given kernel handle and Java class (null for none). The
     * kernel also builds its core classes through this method.
     */
    static POLClass activateClass_(POLConnection conn, int okClassHandle, Class jc)
    {
        POLClass cls = new POLClass(null);
        new POLObjHdl(conn, okClassHandle, OKAPI.okGetVersion(conn.okEnv, okClassHandle), cls)
            .property_(POLObjHdl.COREMETA);
        cls.name = OKAPI.okGetClassName(conn.okEnv, okClassHandle);
        cls.javaClass = jc;
        cls.stateless = (jc == null) || !POLPersistentCapableStateful.class.isAssignableFrom(jc);
        if (jc != null) {
            try {
                cls.activator = jc.getConstructor(new Class[] {POLObjHdl.class});
            } catch (NoSuchMethodException e) {
                // its instances cannot be activated; the class itself can be used
            }
            cls.postActivate = hook_(jc, "postActivate");
            cls.priorDelete = hook_(jc, "priorDelete");
        }
        return cls;
    }

    private static Method hook_(Class jc, String name)
    {
        try {
            return jc.getMethod(name, new Class[0]);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Deletes this class, its attributes and its instances.
     */
    public void deleteClass()
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            POLConnection conn = getConnection_();
            conn.cache.clearCacheOfClass_(this);
            conn.cache.removeClass_(this);
            conn.cache.cascadeDeletes_(OKAPI.okDeleteClass(conn.okEnv, objHdl.okHandle));
            objHdl.property_(POLObjHdl.DELETED);
        }
    }

    /**
     * Attaches a Java class to this class: mode 3 stores the class file
     * <code>dirPath/SimpleName.class</code> of <code>javaClassName</code> in the database,
     * mode 1 takes the stored one of that name. The attributes are not used.
     * detachJavaClass ends the attachment.
     */
    public void attachJavaClass(int mode, String javaClassName, String dirPath,
                                POLAttr[] attrs)
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            POLConnection conn = getConnection_();
            OKAPI.okAttachJavaClass(conn.okEnv, conn.dbHdl, objHdl.okHandle, mode,
                                    javaClassName, dirPath);
        }
    }

    /**
     * Detaches the attached Java class, dropping it from the database if <code>drop</code>.
     */
    public void detachJavaClass(boolean drop)
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            POLConnection conn = getConnection_();
            OKAPI.okDetachJavaClass(conn.okEnv, conn.dbHdl, objHdl.okHandle, drop);
        }
    }

    /**
     * Returns all attributes, inherited ones first, in position order.
     */
    public POLAttr[] getAllAttrs()
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            return getAllAttrs_().clone();
        }
    }

    POLAttr[] getAllAttrs_()
    {
        if (attrs == null) {
            POLConnection conn = getConnection_();
            attrs = (POLAttr[])conn.cache.activateInstances_(
                OKAPI.okGetAllAttrs(conn.okEnv, objHdl.okHandle), POLAttr.class);
        }
        return attrs;
    }

    /**
     * Finds an attribute by name.
     *
     * @exception POLAttributeNotFoundException if there is none
     */
    public POLAttr findAttr(String attrName)
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            POLAttr[] all = getAllAttrs_();
            for (int i = 0; i < all.length; i++)
                if (all[i].getName_().equals(attrName))
                    return all[i];
            throw new POLAttributeNotFoundException(attrName);
        }
    }

    /**
     * Finds an attribute by position.
     *
     * @exception POLAttributeNotFoundException if there is none
     */
    public POLAttr findAttr(int pos)
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            return findAttr_(pos);
        }
    }

    POLAttr findAttr_(int pos)
    {
        POLAttr[] all = getAllAttrs_();
        if (pos < 0 || pos >= all.length)
            throw new POLAttributeNotFoundException(String.valueOf(pos));
        return all[pos];
    }

    /**
     * Checks that the attribute is valid and belongs to this class or a superclass.
     */
    void checkAttr_(POLAttr attr)
    {
        int h = POLConnection.checkValidity_(attr).okHandle;
        POLAttr[] all = getAllAttrs_();
        for (int i = 0; i < all.length; i++)
            if (all[i].objHdl.okHandle == h)
                return;
        throw new POLAttributeNotFoundException(attr.getName_());
    }

    /**
     * Returns the group that holds the instances unless another is given, or null if it was
     * deleted.
     */
    public POLGroup getDefaultGroup()
        throws POLException
    {
        synchronized (POLConnection.checkValidity_(this).connHdl) {
            return getDefaultGroup_();
        }
    }

    /** null once the group is deleted */
    POLGroup getDefaultGroup_()
    {
        POLConnection conn = getConnection_();
        POLOid oid = OKAPI.okGetDefaultGroup(conn.okEnv, objHdl.okHandle);
        return (oid == null) ? null : (POLGroup)conn.cache.activateInstance_(oid);
    }

    String getName_()
    {
        return name;
    }

    /**
     * Whether this class is as the kernel has it now.
     */
    boolean sameVersion_()
    {
        return objHdl.sameVersion_();
    }

    /**
     * Creates an instance in the group, bound to <code>pObj</code>, with the given attribute
     * values if any. Its other attributes are written when it is swapped out.
     */
    POLPersistentCapable createNewObj_(POLGroup grp, POLPersistentCapableStateful pObj,
                                       POLAttr[] initAttrs, Object[] initValues)
    {
        if (pObj != null && pObj.getObjHdl() != null)
            return pObj;  // already persistent: left as it is
        POLConnection conn = getConnection_();
        int h = OKAPI.okCreateObj(conn.okEnv, grp.objHdl.okHandle, objHdl.okHandle);
        POLPersistentCapable obj = conn.cache.newInstance_(this, h, pObj);
        if (initAttrs != null)
            obj.getObjHdl().updateAttrs_(initAttrs, initValues);
        return obj;
    }

    /**
     * Activates the instance with the given oid. Instances of the class of classes are classes.
     */
    POLPersistentCapable activateInstance_(POLOid oid)
    {
        if (javaClass == POLClass.class)
            return activateClass_(getConnection_(), oid.okHandle);
        if (activator == null && javaClass != null)
            throw new POLException(POLException.MISSING_ACT_CONS, javaClass.getName());
        POLObjHdl hdl = new POLObjHdl(this, oid.okHandle, oid.version, null);
        try {
            POLPersistentCapable obj =
                (POLPersistentCapable)activator.newInstance(new Object[] {hdl});
            obj.setObjHdl(hdl);
            hdl.attach_(obj);
            return obj;
        } catch (Exception e) {
            throw new POLException(POLException.FAIL_TO_CREATE, name);
        }
    }

    void postActivate_(POLPersistentCapable obj)
    {
        invoke_(postActivate, obj, POLException.ERR_IN_POSTACTIVATE);
    }

    void priorDelete_(POLPersistentCapable obj)
    {
        invoke_(priorDelete, obj, POLException.ERR_IN_PRIORDELETE);
    }

    private static void invoke_(Method hook, Object obj, int err)
    {
        if (hook == null)
            return;
        try {
            hook.invoke(obj, new Object[0]);
        } catch (Exception e) {
            throw new POLException(err, e.toString());
        }
    }

    /**
     * Checks the attributes and encodes the values as the kernel takes them, filling in the
     * attribute handles and type codes.
     *
     * @exception POLException INCORRECT_ARG if a value is not of its attribute's type
     */
    Object[] prepareValues(POLAttr[] attrs, Object[] values, int[] attrHdls, short[] typeCodes)
    {
        Object[] vals = new Object[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            checkAttr_(attrs[i]);
            POLAttrDesc desc = attrs[i].getAttrDesc_();
            attrHdls[i] = attrs[i].objHdl.okHandle;
            typeCodes[i] = desc.getTypeCode();
            try {
                if (values[i] != null)
                    vals[i] = encode_(typeCodes[i], values[i]);
            } catch (ClassCastException e) {
                throw new POLException(POLException.INCORRECT_ARG, String.valueOf(i),
                                       desc.getType());
            }
        }
        return vals;
    }

    private static Object encode_(int typeCode, Object v)
    {
        switch (typeCode) {
        case POLAttrDesc.SHORT_TYPE: return POLObjHdl.shortToByte(((Short)v).shortValue());
        case POLAttrDesc.SHORTARRAY_TYPE: return POLObjHdl.shortArrayToByte((short[])v);
        case POLAttrDesc.INT_TYPE: return POLObjHdl.intToByte(((Integer)v).intValue());
        case POLAttrDesc.INTARRAY_TYPE: return POLObjHdl.intArrayToByte((int[])v);
        case POLAttrDesc.LONG_TYPE: return ((Long)v).toString();
        case POLAttrDesc.LONGARRAY_TYPE: return POLObjHdl.longArrayToByte((long[])v);
        case POLAttrDesc.BOOL_TYPE: return POLObjHdl.booleanToByte(((Boolean)v).booleanValue());
        case POLAttrDesc.BOOLARRAY_TYPE: return POLObjHdl.booleanArrayToByte((boolean[])v);
        case POLAttrDesc.BYTE_TYPE: return new byte[] {((Byte)v).byteValue()};
        case POLAttrDesc.BYTEARRAY_TYPE: return ((byte[])v).clone();
        case POLAttrDesc.FLOAT_TYPE: return POLObjHdl.floatToByte(((Float)v).floatValue());
        case POLAttrDesc.FLOATARRAY_TYPE: return POLObjHdl.floatArrayToByte((float[])v);
        case POLAttrDesc.DOUBLE_TYPE: return POLObjHdl.doubleToByte(((Double)v).doubleValue());
        case POLAttrDesc.DOUBLEARRAY_TYPE: return POLObjHdl.doubleArrayToByte((double[])v);
        case POLAttrDesc.CHAR_TYPE: // a char, or a String as on char arrays
            if (v instanceof Character)
                return v.toString();
        case POLAttrDesc.CHARARRAY_TYPE: return (v instanceof String) ? v : new String((char[])v);
        case POLAttrDesc.DATE_TYPE: return POLObjHdl.datetimeToByte((java.sql.Date)v);
        case POLAttrDesc.TIME_TYPE: return POLObjHdl.datetimeToByte((java.sql.Time)v);
        case POLAttrDesc.TIMESTAMP_TYPE: return POLObjHdl.datetimeToByte((java.sql.Timestamp)v);
        case POLAttrDesc.OID_TYPE: return POLObjHdl.oidToByte(hdl_(v));
        case POLAttrDesc.OIDARRAY_TYPE:
            Object[] objs = (Object[])v;
            POLObjHdl[] hdls = new POLObjHdl[objs.length];
            for (int i = 0; i < objs.length; i++)
                hdls[i] = (objs[i] == null) ? null : hdl_(objs[i]);
            return POLObjHdl.oidArrayToByte(hdls);
        case POLAttrDesc.NUMERIC_TYPE: return ((java.math.BigDecimal)v).toString();
        default: throw new ClassCastException();
        }
    }

    private static POLObjHdl hdl_(Object v)
    {
        return (v instanceof POLObjHdl) ? (POLObjHdl)v : ((POLPersistentCapable)v).getObjHdl();
    }
}
