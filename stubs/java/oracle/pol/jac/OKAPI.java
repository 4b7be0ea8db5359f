/*
 * Stand-in for the object kernel of the native library oljac35, which cannot be had here: the
 * kernel written in Java. Each database is kept in the file named by the database name.
 */
package oracle.pol.jac;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.IntStream;

/**
 * The object kernel. Every object of a database (class, attribute, group, blob, directory,
 * method or instance) has an int handle, unique within an environment: the core objects have
 * fixed handles, the objects of the temporary database "" start at TEMP. An environment keeps a
 * working copy of its database that takes every write at once, so iterators see uncommitted
 * writes; commit writes it to the file (Java serialization; the last commit wins), rollback
 * reads the file back, a savepoint is a copy. An object's version goes up with its first change
 * in a transaction. Iterators evaluate their conditions when they are created and include
 * subclasses.
 */
class OKAPI
{
    /** Core class i has handle i + 1 */
    private static final String[] CORE = {"okClass", "okAttribute", "okMethod", "okGroup",
        "okDatabase", "okDirectory", "okU1B", "ok1B", "okU2B", "ok2B", "okU4B", "ok4B",
        "okFloat", "okDouble", "okChar", "okDate", "okLong", "okTime", "okTimeStamp"};
    private static final Class[] CORE_JAVA = {POLClass.class, POLAttr.class, POLMethod.class,
        POLGroup.class, POLDatabase.class, POLDirectory.class, null, null, null, null, null,
        null, null, null, null, null, POLBlob.class, null, null};
    private static final int CLASS = 1, ATTRIBUTE = 2, METHOD = 3, GROUP = 4, DIRECTORY = 6,
        BLOB = 17, GROUPNAME = 20, DEFGROUP = 21, ROOTDIR = 22, FIRST = 100, TEMP = 1 << 30;
    /** Database handles of an environment */
    private static final int MAINDB = 1, TEMPDB = 2;
    /** Error code of the kernel's own errors: the message is the text given */
    private static final int KERNEL_ERR = 100;

    static class Obj implements Serializable {
        int cls, grp, version = 1, txn;
        /** attribute handle -> byte[] (little-endian values), String or BigDecimal */
        Hashtable<Integer, Object> vals = new Hashtable<>();
        Obj(int cls, int grp) { this.cls = cls; this.grp = grp; }
    }
    static class Cls extends Obj {
        String name; int[] supers, own = new int[0]; int group = DEFGROUP;
        Cls(String name, int[] supers) { super(CLASS, 0); this.name = name; this.supers = supers; }
    }
    static class Attr extends Obj {
        String name, cname, domain; int prec, dim, pos; byte scale, sdt, sub; short props, type;
        boolean hidden;
        Attr(POLAttrDesc d, String cname, int pos) {
            super(ATTRIBUTE, 0);
            name = d.getName(); this.cname = cname; domain = d.getDomainType_();
            prec = d.getPrecision(); scale = d.getScale(); dim = d.getDimension_();
            sdt = d.getSDTTypeCode_(); sub = d.getSDTSubTypeCode_();
            props = d.getMemberProperties(); this.pos = pos; hidden = d.hidden;
            type = d.getTypeCode();
        }
    }
    static class Blob extends Obj {
        byte[] data;
        Blob(int grp, byte[] data) { super(BLOB, grp); this.data = data; }
    }
    static class Dir extends Obj {
        TreeMap<String, Integer> ents = new TreeMap<>();
        Dir() { super(DIRECTORY, 0); }
    }
    static class Meth extends Obj {
        String name, cname, jname, res, sig; String[] args, exc; short kind;
        Meth() { super(METHOD, 0); }
    }
    static class Index implements Serializable {
        int grp, cls; short no, type, op; int[] pos;
    }
    static class Db implements Serializable {
        Hashtable<Integer, Obj> objs = new Hashtable<>();
        Hashtable<String, Integer> classes = new Hashtable<>(), groups = new Hashtable<>(),
            javaClasses = new Hashtable<>();
        Vector<Index> indexes = new Vector<>();
        int next, txn; short lastIndex;
        Db(boolean main) {
            next = main ? 1 : TEMP;
            if (!main)
                return;
            for (int i = 0; i < CORE.length; i++)
                newClass(this, CORE[i], new int[0], new POLAttrDesc[0]);
            ((Cls) objs.get(GROUP)).own = new int[] {add(new Attr(
                new POLAttrDesc("name", POLAttrDesc.CHARARRAY_TYPE, false), "okGroup", 0))};
            newGroup(this, "DefaultGroup");
            add(new Dir());
            next = FIRST;
        }
        int add(Obj o) { o.txn = txn; objs.put(next, o); return next++; }
    }
    static class Env {
        String name; Db db, temp, savepoint; boolean readOnly; int seq; short isolation;
        Hashtable<Integer, It> its = new Hashtable<>();
        Hashtable<Integer, Integer> attached = new Hashtable<>();
    }
    static class It {
        Vector<Integer> hs; int pos = -1;
    }

    private static Hashtable<Integer, Env> envs = new Hashtable<>();
    private static int lastEnv, lastIt;

    private static POLException err(String msg)
    {
        return new POLException(KERNEL_ERR, msg);
    }

    private static Env env(int env)
    {
        Env e = envs.get(env);
        if (e == null)
            throw err("invalid environment " + env);
        return e;
    }

    /** The database of a database handle */
    private static Db db(Env e, int db)
    {
        return (db == TEMPDB) ? e.temp : e.db;
    }

    /** The database of an object handle */
    private static Db of(Env e, int h)
    {
        return (h >= TEMP) ? e.temp : e.db;
    }

    private static Obj get(int env, int h)
    {
        Obj o = of(env(env), h).objs.get(h);
        if (o == null)
            throw new POLException(POLException.INVALID_HDL);
        return o;
    }

    /** The database, about to be changed */
    private static Db wr(Env e, Db d)
    {
        if (d == e.db && e.readOnly)
            throw err("database " + e.name + " is read-only");
        e.seq++;
        return d;
    }

    /** The object, about to be changed */
    private static Obj mod(int env, int h)
    {
        Env e = env(env);
        Db d = wr(e, of(e, h));
        Obj o = get(env, h);
        if (o.txn != d.txn) {
            o.version++;
            o.txn = d.txn;
        }
        return o;
    }

    private static POLOid oid(Env e, int h)
    {
        Obj o = (h == 0) ? null : of(e, h).objs.get(h);
        return (o == null) ? null : new POLOid(h, o.version, o.cls, (byte) 0);
    }

    private static POLOid[] oids(Env e, int[] hs)
    {
        POLOid[] r = new POLOid[hs.length];
        for (int i = 0; i < r.length; i++)
            r[i] = oid(e, hs[i]);
        return r;
    }

    private static byte[] bytes(Db d)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(d);
        } catch (IOException x) {
            throw err(x.toString());
        }
        return b.toByteArray();
    }

    private static Db db(byte[] b, String name)
    {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b))) {
            return (Db) in.readObject();
        } catch (Exception x) {
            throw err(name + " is not a database");
        }
    }

    private static Db read(String name)
    {
        try {
            return db(Files.readAllBytes(Paths.get(name)), name);
        } catch (IOException x) {
            throw err("cannot open database " + name + ": " + x);
        }
    }

    private static void save(String name, Db d)
    {
        try {
            Files.write(Paths.get(name), bytes(d));
        } catch (IOException x) {
            throw err("cannot write database " + name + ": " + x);
        }
    }

    private static int[] concat(int[] a, int[] b)
    {
        return IntStream.concat(Arrays.stream(a), Arrays.stream(b)).toArray();
    }

    /** All attributes of a class, inherited ones first */
    private static int[] allAttrs(Db d, int cls)
    {
        Cls c = (Cls) d.objs.get(cls);
        int[] r = new int[0];
        for (int s : c.supers)
            r = concat(r, allAttrs(d, s));
        return concat(r, c.own);
    }

    private static boolean isSub(Db d, int cls, int of)
    {
        if (cls == of)
            return true;
        Obj c = d.objs.get(cls);
        if (c instanceof Cls)
            for (int s : ((Cls) c).supers)
                if (isSub(d, s, of))
                    return true;
        return false;
    }

    private static int newClass(Db d, String name, int[] supers, POLAttrDesc[] attrs)
    {
        if (d.classes.containsKey(name))
            throw err("class " + name + " exists");
        int[] inherited = new int[0];
        for (int s : supers)
            inherited = concat(inherited, allAttrs(d, s));
        HashSet<String> names = new HashSet<>();
        for (int a : inherited)
            names.add(((Attr) d.objs.get(a)).name);
        for (int i = 0; i < attrs.length; i++)
            if (!names.add(attrs[i].getName()))
                throw err("attribute " + attrs[i].getName() + " twice in class " + name);
        Cls c = new Cls(name, supers.clone());
        int h = d.add(c);
        c.own = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++)
            c.own[i] = d.add(new Attr(attrs[i], name, inherited.length + i));
        d.classes.put(name, h);
        return h;
    }

    private static int newGroup(Db d, String name)
    {
        if (d.groups.containsKey(name))
            throw err("group " + name + " exists");
        Obj g = new Obj(GROUP, 0);
        g.vals.put(GROUPNAME, name);
        int h = d.add(g);
        d.groups.put(name, h);
        return h;
    }

    // Environment, connection, database ------------------------------------

    static void okInitJAC()
    {
    }

    /** Strings are Java's */
    static int okCSCode()
    {
        return 0xff;
    }

    static synchronized int okInit(int mode, byte flags)
    {
        envs.put(++lastEnv, new Env());
        return lastEnv;
    }

    static void okFinal(int env)
    {
        envs.remove(env);
    }

    /** Opens the database file <code>name</code>, or the temporary database "" */
    static int okConnect(int env, String name, String auth, int mode)
    {
        Env e = env(env);
        if (name.length() == 0) {
            e.temp = new Db(false);
            return TEMPDB;
        }
        e.db = read(name);
        e.name = name;
        e.readOnly = (mode == POLConnection.CONNECT_READ_ONLY);
        return MAINDB;
    }

    static void okDisconnect(int env, int db)
    {
        Env e = env(env);
        if (db == TEMPDB)
            e.temp = null;
        else
            e.db = null;
    }

    /** Creates the database file; type and directory size are not used */
    static void okCreateDatabase(int env, String name, short type, int dirSize)
    {
        if (new File(name).exists())
            throw err("database " + name + " exists");
        save(name, new Db(true));
    }

    static void okDeleteDatabase(int env, String name)
    {
        read(name);
        new File(name).delete();
    }

    // Transactions, locks ---------------------------------------------------

    static void okTransact(int env, int op)
    {
        Env e = env(env);
        switch (op) {
        case 4: // commit
            e.db.txn++;
            if (!e.readOnly)
                save(e.name, e.db);
            e.savepoint = null;
            break;
        case 5: // rollback
            e.db = read(e.name);
            e.db.txn++;
            e.savepoint = null;
            break;
        case 6: // mark a savepoint
            e.savepoint = db(bytes(e.db), e.name);
            break;
        case 7: // undo to the savepoint
            if (e.savepoint == null)
                throw err("no savepoint");
            e.db = e.savepoint;
            e.savepoint = null;
            break;
        case 8: // remove the savepoint
            e.savepoint = null;
            break;
        default: // begin: the working copy is the transaction
        }
    }

    static void okSetIsolationLevel(int env, short level)
    {
        env(env).isolation = level;
    }

    static int okTxnId(int env, int db)
    {
        Env e = env(env);
        return db(e, db).txn;
    }

    /** The number of changes made through the environment */
    static int okSeqNum(int env, int db, int kind, int type)
    {
        return env(env).seq;
    }

    /** No locks: each environment works on its own copy */
    static void okSetShortLock(int env, int obj, int lockMode)
    {
        get(env, obj);
    }

    // Groups -------------------------------------------------------------

    static int okCreateGroup(int env, int db, String name)
    {
        Env e = env(env);
        return newGroup(wr(e, db(e, db)), name);
    }

    static POLOid okFindGroup(int env, int db, String name)
    {
        Env e = env(env);
        Integer h = db(e, db).groups.get(name);
        return (h == null) ? null : oid(e, h);
    }

    static POLOid[] okGetAllGroups(int env, int db)
    {
        Env e = env(env);
        return oids(e, db(e, db).groups.values().stream().mapToInt(Integer::intValue)
                    .sorted().toArray());
    }

    /** Deletes the group with its objects and indexes */
    static void okDeleteGroup(int env, int grp)
    {
        Env e = env(env);
        Db d = wr(e, of(e, grp));
        d.groups.values().remove(grp);
        d.objs.values().removeIf(o -> o.grp == grp);
        d.objs.remove(grp);
        d.indexes.removeIf(i -> i.grp == grp);
        d.javaClasses.values().removeIf(b -> !d.objs.containsKey(b));
    }

    static String okGetObjGroupName(int env, int obj)
    {
        Env e = env(env);
        Obj o = of(e, obj).objs.get(obj);
        return (o == null || o.grp == 0) ? "" : (String) get(env, o.grp).vals.get(GROUPNAME);
    }

    // Classes, objects -----------------------------------------------------

    static POLClass[] okGetCoreClasses(POLConnection conn, int db, int env)
    {
        POLClass[] cls = new POLClass[CORE.length];
        for (int i = 0; i < cls.length; i++)
            cls[i] = POLClass.activateClass_(conn, i + 1, CORE_JAVA[i]);
        return cls;
    }

    static POLOid okFindClass(int env, int db, String name)
    {
        Env e = env(env);
        Integer h = db(e, db).classes.get(name);
        return (h == null) ? null : oid(e, h);
    }

    static String okGetClassName(int env, int cls)
    {
        return ((Cls) get(env, cls)).name;
    }

    static int okCreateClass(int env, int db, String name, int[] supers, POLAttrDesc[] attrs)
    {
        Env e = env(env);
        return newClass(wr(e, db(e, db)), name, supers, attrs);
    }

    /**
     * Deletes a class without subclasses, with its attributes, instances and indexes.
     * @return the handles of the attributes and instances
     */
    static int[] okDeleteClass(int env, int cls)
    {
        Env e = env(env);
        Db d = wr(e, of(e, cls));
        Cls c = (Cls) get(env, cls);
        if (cls < FIRST)
            throw err("core class " + c.name + " cannot be deleted");
        for (Obj o : d.objs.values())
            if (o instanceof Cls && IntStream.of(((Cls) o).supers).anyMatch(s -> s == cls))
                throw err("class " + c.name + " has subclasses");
        Vector<Integer> gone = new Vector<>();
        for (int a : c.own)
            gone.add(a);
        d.objs.forEach((h, o) -> { if (o.cls == cls) gone.add(h); });
        d.objs.keySet().removeAll(gone);
        d.objs.remove(cls);
        d.classes.remove(c.name);
        d.indexes.removeIf(i -> i.cls == cls);
        return gone.stream().mapToInt(Integer::intValue).toArray();
    }

    /** All attributes, inherited ones first, in position order */
    static POLOid[] okGetAllAttrs(int env, int cls)
    {
        Env e = env(env);
        return oids(e, allAttrs(of(e, cls), cls));
    }

    static POLAttrDesc okGetAttrInfo(int env, int attr)
    {
        Attr a = (Attr) get(env, attr);
        return new POLAttrDesc(a.name, a.cname, a.domain, a.prec, a.scale, a.dim, a.sdt, a.sub,
                               a.props, a.pos, a.hidden);
    }

    static POLOid okGetDefaultGroup(int env, int cls)
    {
        return oid(env(env), ((Cls) get(env, cls)).group);
    }

    /** Creates an instance with all its attributes null */
    static int okCreateObj(int env, int grp, int cls)
    {
        Env e = env(env);
        return wr(e, of(e, grp)).add(new Obj(cls, grp));
    }

    static boolean okIsInstanceOf(int env, int obj, int cls, boolean exact)
    {
        Db d = of(env(env), obj);
        Obj o = d.objs.get(obj);
        return o != null && (exact ? o.cls == cls : isSub(d, o.cls, cls));
    }

    static int okGetVersion(int env, int obj)
    {
        return get(env, obj).version;
    }

    static int okPrepForUpdate(int env, int obj)
    {
        return mod(env, obj).version;
    }

    static void okDeleteObj(int env, int obj)
    {
        mod(env, obj);
        of(env(env), obj).objs.remove(obj);
    }

    /**
     * Attaches a Java class to a class: mode 3 stores the class file path/SimpleName.class as
     * an okLong blob in group JavaClasses and its methods as method objects of the class, mode 1
     * takes the stored one of that name.
     */
    static void okAttachJavaClass(int env, int db, int cls, int mode, String javaName,
                                  String path)
    {
        Env e = env(env);
        Db d = wr(e, db(e, db));
        Integer blob = d.javaClasses.get(javaName);
        if (mode == 3) {
            byte[] b;
            try {
                b = Files.readAllBytes(Paths.get(path,
                    javaName.substring(javaName.lastIndexOf('.') + 1) + ".class"));
            } catch (IOException x) {
                throw err("cannot read class " + javaName + ": " + x);
            }
            Integer grp = d.groups.get("JavaClasses");
            blob = d.add(new Blob((grp != null) ? grp : newGroup(d, "JavaClasses"), b));
            d.javaClasses.put(javaName, blob);
            addMethods(d, ((Cls) get(env, cls)).name, javaName, b);
        } else if (mode != 1)
            throw err("attach mode " + mode + " is not supported");
        else if (blob == null)
            throw err("no stored Java class " + javaName);
        e.attached.put(cls, blob);
    }

    /** Ends the attachment, dropping the stored Java class if <code>drop</code> */
    static void okDetachJavaClass(int env, int db, int cls, boolean drop)
    {
        Env e = env(env);
        Db d = wr(e, db(e, db));
        Integer blob = e.attached.remove(cls);
        if (blob == null)
            throw err("no Java class is attached");
        if (drop) {
            d.objs.values().removeIf(o -> o instanceof Meth
                                     && blob.equals(d.javaClasses.get(((Meth) o).jname)));
            d.objs.remove(blob);
            d.javaClasses.values().remove(blob);
        }
    }

    // Attribute values -----------------------------------------------------

    private static void put(int env, int obj, int attr, Object v)
    {
        Obj o = mod(env, obj);
        get(env, attr);
        if (v == null)
            o.vals.remove(attr);
        else
            o.vals.put(attr, v);
    }

    /** The value, or POLNullValueException */
    private static Object val(int env, int obj, int attr)
    {
        Object v = get(env, obj).vals.get(attr);
        if (v == null)
            throw new POLNullValueException();
        return v;
    }

    private static BigDecimal decimal(int env, int attr, String dec)
    {
        return new BigDecimal(dec).setScale(((Attr) get(env, attr)).scale, RoundingMode.HALF_UP);
    }

    static void setAttrVal(int env, int obj, int attr, byte[] val, short type,
                           boolean isAggregate)
    {
        put(env, obj, attr, val.clone());
    }

    static void setCharArrayAttrVal(int env, int obj, int attr, String val, boolean b)
    {
        put(env, obj, attr, val);
    }

    static void setNullAttrVal(int env, int obj, int attr)
    {
        put(env, obj, attr, null);
    }

    /** Keeps the decimal at the attribute's scale */
    static void okSetDecimalAttrVal(int env, int obj, int attr, String dec, int precision,
                                    byte scale)
    {
        put(env, obj, attr, decimal(env, attr, dec));
    }

    /** Values as prepared by POLClass.prepareValues: byte[], or String for chars and decimals */
    static void okSetAttrVals(int env, int obj, int[] attrs, short[] types, Object[] vals)
    {
        for (int i = 0; i < attrs.length; i++)
            put(env, obj, attrs[i], (vals[i] != null && (types[i] == 4 || types[i] == 22))
                ? decimal(env, attrs[i], (String) vals[i]) : vals[i]);
    }

    static void okGetAttrVal(int env, int obj, int attr, short type, byte[] out)
    {
        byte[] v = (byte[]) val(env, obj, attr);
        System.arraycopy(v, 0, out, 0, Math.min(v.length, out.length));
    }

    static byte[] okGetDarAttrVal(int env, int obj, int attr, short type)
    {
        return ((byte[]) val(env, obj, attr)).clone();
    }

    static String okGetCharArrayAttrVal(int env, int obj, int attr)
    {
        return (String) val(env, obj, attr);
    }

    /** The unscaled digits */
    static String okGetDecimalAttrVal(int env, int obj, int attr, int precision)
    {
        return ((BigDecimal) val(env, obj, attr)).unscaledValue().toString();
    }

    /** null for a null reference or a deleted object */
    static POLOid okGetOidAttrVal(int env, int obj, int attr)
    {
        return oid(env(env), POLObjHdl.byteToInt((byte[]) val(env, obj, attr)));
    }

    static POLOid[] okGetOidDarAttrVal(int env, int obj, int attr)
    {
        return oids(env(env), POLObjHdl.byteToIntArray((byte[]) val(env, obj, attr)));
    }

    // Blobs --------------------------------------------------------------

    static int okCreateBlob(int env, int grp, int size)
    {
        Env e = env(env);
        return wr(e, of(e, grp)).add(new Blob(grp, new byte[size]));
    }

    static void okDeleteBlob(int env, int blob)
    {
        okDeleteObj(env, blob);
    }

    static int okGetBlobSize(int env, int blob)
    {
        return ((Blob) get(env, blob)).data.length;
    }

    static void okSetBlobSize(int env, int blob, int size)
    {
        Blob b = (Blob) mod(env, blob);
        b.data = Arrays.copyOf(b.data, size);
    }

    /** At most size bytes from offset, fewer at the end */
    static byte[] okGetBlobVal(int env, int blob, int offset, int size)
    {
        byte[] data = ((Blob) get(env, blob)).data;
        int from = Math.min(offset, data.length);
        return Arrays.copyOfRange(data, from, from + Math.min(size, data.length - from));
    }

    /** Writes at offset, growing the blob if needed */
    static void okSetBlobVal(int env, int blob, int offset, byte[] val)
    {
        Blob b = (Blob) mod(env, blob);
        if (offset + val.length > b.data.length)
            b.data = Arrays.copyOf(b.data, offset + val.length);
        System.arraycopy(val, 0, b.data, offset, val.length);
    }

    // Iterators ----------------------------------------------------------

    /** The handles of the group's instances of the class (or a subclass) that meet conds */
    private static Vector<Integer> select(Env e, int grp, int cls, POLSearchCond[] conds)
    {
        Db d = of(e, grp);
        Vector<Integer> hs = new Vector<>(new TreeSet<>(d.objs.keySet()));
        hs.removeIf(h -> {
            Obj o = d.objs.get(h);
            return o.grp != grp || !isSub(d, o.cls, cls) || !match(d, o, conds);
        });
        return hs;
    }

    /** conds is an OR of AND-groups: each clause's connective joins it to the next */
    private static boolean match(Db d, Obj o, POLSearchCond[] conds)
    {
        boolean term = true;
        for (int i = 0; i < conds.length; i++) {
            term = term && test(d, o, conds[i]);
            if (conds[i].connective != POLSearchCond.AND || i == conds.length - 1) {
                if (term)
                    return true;
                term = true;
            }
        }
        return conds.length == 0;
    }

    private static boolean test(Db d, Obj o, POLSearchCond c)
    {
        int[] attrs = allAttrs(d, o.cls);
        if (c.attrPos < 0 || c.attrPos >= attrs.length)
            throw err("no attribute at position " + c.attrPos);
        Object v = o.vals.get(attrs[c.attrPos]);
        if (c.operator == POLSearchCond.NV || c.operator == POLSearchCond.NN)
            return (v == null) == (c.operator == POLSearchCond.NV);
        if (v == null)
            return false;
        int r = cmp(key(v, ((Attr) d.objs.get(attrs[c.attrPos])).type), c.isNumeric
                    ? new BigDecimal(new String((byte[]) c.value)) : key(c.value, c.type));
        switch (c.operator) {
        case POLSearchCond.EQ: return r == 0;
        case POLSearchCond.NE: return r != 0;
        case POLSearchCond.LT: return r < 0;
        case POLSearchCond.LE: return r <= 0;
        case POLSearchCond.GT: return r > 0;
        default: return r >= 0;
        }
    }

    /**
     * A comparable form of a value: integers as BigDecimal, floating point as Double (NaN and
     * infinities included); strings, arrays, dates as they are
     */
    private static Object key(Object v, int type)
    {
        if (!(v instanceof byte[]))
            return v;
        byte[] b = (byte[]) v;
        switch (type) {
        case 0: return BigDecimal.valueOf(POLObjHdl.byteToShort(b));
        case 2: case 20: return BigDecimal.valueOf(POLObjHdl.byteToInt(b));
        case 6: case 8: return BigDecimal.valueOf(b[0]);
        case 10: return Double.valueOf(POLObjHdl.byteToFloat(b));
        case 12: return Double.valueOf(POLObjHdl.byteToDouble(b));
        default: return b;
        }
    }

    /** Compares two keys; null comes first, byte arrays compare unsigned */
    private static int cmp(Object a, Object b)
    {
        if (a == null || b == null)
            return (a == b) ? 0 : (a == null) ? -1 : 1;
        if (a instanceof byte[] && b instanceof byte[])
            return Arrays.compareUnsigned((byte[]) a, (byte[]) b);
        if (a instanceof Number && b instanceof Number && a.getClass() != b.getClass())
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a.getClass() != b.getClass())
            throw new POLException(POLException.TYPE_NOT_SAME);
        return ((Comparable) a).compareTo(b);
    }

    private static synchronized int newIt(Env e, Vector<Integer> hs)
    {
        It it = new It();
        it.hs = hs;
        e.its.put(++lastIt, it);
        return lastIt;
    }

    static int okCreateIterator(int env, int grp, int cls, boolean immediate, boolean keyset,
                                POLSearchCond[] conds)
    {
        Env e = env(env);
        return newIt(e, select(e, grp, cls, conds));
    }

    /** Moves FIRST 0, NEXT 1, PRIOR 2 or LAST 3, skipping deleted objects; null at either end */
    static POLOid okIterate(int env, int it, int dir)
    {
        Env e = env(env);
        It i = e.its.get(it);
        int n = i.hs.size(), step = (dir < 2) ? 1 : -1;
        if (dir == 0)
            i.pos = -1;
        if (dir == 3)
            i.pos = n;
        POLOid r = null;
        while (r == null && (i.pos += step) >= 0 && i.pos < n)
            r = oid(e, i.hs.get(i.pos));
        i.pos = Math.max(-1, Math.min(n, i.pos));
        return r;
    }

    static POLOid okIterateOrderBy(int env, int it, int dir)
    {
        return okIterate(env, it, dir);
    }

    static void okDeleteIterator(int env, int it)
    {
        env(env).its.remove(it);
    }

    /**
     * An iterator sorted by the attributes, with its temporary class and group in the temporary
     * database.
     * @return the iterator, the temporary class and the temporary group
     */
    static int[] okCreateOBIterator(int env, int tempDb, int grp, int cls, boolean immediate,
                                    POLSearchCond[] conds, String tempName, int[] sortAttrHdls,
                                    boolean descending)
    {
        Env e = env(env);
        Db d = of(e, grp);
        Vector<Integer> hs = select(e, grp, cls, conds);
        hs.sort((x, y) -> {
            for (int a : sortAttrHdls) {
                int type = ((Attr) d.objs.get(a)).type;
                int c = cmp(key(d.objs.get(x).vals.get(a), type),
                            key(d.objs.get(y).vals.get(a), type));
                if (c != 0)
                    return descending ? -c : c;
            }
            return 0;
        });
        Db t = db(e, tempDb);
        return new int[] {newIt(e, hs), newClass(t, tempName, new int[0], new POLAttrDesc[0]),
                          newGroup(t, tempName)};
    }

    static void okDeleteOBIterator(int env, int tempGroup, int tempClass, int it)
    {
        Env e = env(env);
        e.its.remove(it);
        e.temp.classes.values().remove(tempClass);
        e.temp.groups.values().remove(tempGroup);
        e.temp.objs.keySet().removeAll(Arrays.asList(tempClass, tempGroup));
    }

    // Indexes ------------------------------------------------------------

    static short okCreateIndex(int env, int grp, int cls, int[] attrPositions, short type,
                               short option)
    {
        Env e = env(env);
        Db d = wr(e, of(e, grp));
        int n = allAttrs(d, cls).length;
        for (int p : attrPositions)
            if (p < 0 || p >= n)
                throw err("no attribute at position " + p);
        Index i = new Index();
        i.grp = grp;
        i.cls = cls;
        i.no = ++d.lastIndex;
        i.type = type;
        i.op = option;
        i.pos = attrPositions.clone();
        d.indexes.add(i);
        return i.no;
    }

    static void okDeleteIndex(int env, int grp, int cls, short indexNo, short indexType)
    {
        Env e = env(env);
        if (!wr(e, of(e, grp)).indexes.removeIf(i -> i.grp == grp && i.cls == cls
                                                && i.no == indexNo && i.type == indexType))
            throw err("no index " + indexNo + " of type " + indexType);
    }

    /** The class's next index in the group after prevIndex; the cursor keeps the group in conx */
    static POLIndexInfo okNextIndex(int env, int grpOr0, int cls, short prevIndex, int classNo,
                                    int conx)
    {
        Env e = env(env);
        int grp = (conx == 0) ? grpOr0 : conx;
        for (Index i : of(e, grp).indexes)
            if (i.grp == grp && i.cls == cls && i.no > prevIndex)
                return new POLIndexInfo(i.type, i.no, i.op, i.pos.clone(), i.no, cls, grp);
        return null;
    }

    // Directories --------------------------------------------------------

    static POLOid okDirGetRootDirectory(int env, int db)
    {
        return oid(env(env), ROOTDIR);
    }

    /** null if the name is unbound, bound to null or to a deleted object */
    static POLOid okDirGetObject(int env, int dir, String name)
    {
        Integer h = ((Dir) get(env, dir)).ents.get(name);
        return (h == null) ? null : oid(env(env), h);
    }

    static void okDirPutObject(int env, int dir, String name, int objOr0)
    {
        ((Dir) mod(env, dir)).ents.put(name, objOr0);
    }

    static void okDirRemoveObject(int env, int dir, String name)
    {
        if (((Dir) mod(env, dir)).ents.remove(name) == null)
            throw err("no name " + name + " in the directory");
    }

    static boolean okDirHasMoreElements(int env, int dir, int index)
    {
        return index < ((Dir) get(env, dir)).ents.size();
    }

    /** The names in order */
    static String okDirNextElement(int env, int dir, int index)
    {
        return new Vector<>(((Dir) get(env, dir)).ents.keySet()).get(index);
    }

    // Methods, triggers --------------------------------------------------

    static POLMethodDesc okGetMethodInfo(int env, int db, int method)
    {
        Meth m = (Meth) get(env, method);
        return new POLMethodDesc(m.name, m.cname, m.jname, m.args, m.res, m.sig, m.exc, m.kind,
                                 true);
    }

    static POLTriggerDesc[] okGetTriggerInfos(int env, POLMethod method, short methodKind,
                                              int h)
    {
        return new POLTriggerDesc[0];
    }

    /** Adds a method object for each method of the class file b but its static initializer */
    private static void addMethods(Db d, String cname, String jname, byte[] b)
    {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            in.skipBytes(8);
            int n = in.readUnsignedShort();
            String[] utf = new String[n];
            int[] cls = new int[n];
            for (int i = 1; i < n; i++) {  // the constant pool: only names are kept
                int tag = in.readUnsignedByte();
                if (tag == 1)
                    utf[i] = in.readUTF();
                else if (tag == 7)
                    cls[i] = in.readUnsignedShort();
                else if (tag == 5 || tag == 6) {
                    in.skipBytes(8);
                    i++;
                } else
                    in.skipBytes((tag == 15) ? 3 : (tag == 8 || tag == 16 || tag > 18) ? 2 : 4);
            }
            in.skipBytes(6);
            in.skipBytes(2 * in.readUnsignedShort());
            for (int f = 0; f < 2; f++)  // the fields are skipped, then the methods are read
                for (int k = in.readUnsignedShort(); k > 0; k--) {
                    Meth m = new Meth();
                    int access = in.readUnsignedShort();
                    m.name = utf[in.readUnsignedShort()];
                    m.sig = utf[in.readUnsignedShort()];
                    m.exc = new String[0];
                    for (int a = in.readUnsignedShort(); a > 0; a--) {
                        String attr = utf[in.readUnsignedShort()];
                        int len = in.readInt();
                        if (f == 0 || !attr.equals("Exceptions")) {
                            in.skipBytes(len);
                            continue;
                        }
                        m.exc = new String[in.readUnsignedShort()];
                        for (int x = 0; x < m.exc.length; x++)
                            m.exc[x] = utf[cls[in.readUnsignedShort()]].replace('/', '.');
                    }
                    if (f == 0 || m.name.equals("<clinit>"))
                        continue;
                    Vector<String> args = new Vector<>();
                    int[] pos = {1};
                    while (m.sig.charAt(pos[0]) != ')')
                        args.add(typeName(m.sig, pos));
                    pos[0]++;
                    m.args = args.toArray(new String[0]);
                    m.res = typeName(m.sig, pos);
                    m.kind = m.name.equals("<init>") ? POLMethod.CONSTOR_METHOD
                        : ((access & 8) != 0) ? POLMethod.CLASS_METHOD : POLMethod.INST_METHOD;
                    m.cname = cname;
                    m.jname = jname;
                    m.grp = DEFGROUP;
                    d.add(m);
                }
        } catch (IOException x) {
            // a blob that is no class file has no methods
        }
    }

    /** The Java name of the type whose descriptor starts at d[pos[0]]; pos[0] moves past it */
    private static String typeName(String d, int[] pos)
    {
        int dims = 0;
        while (d.charAt(pos[0]) == '[') {
            dims++;
            pos[0]++;
        }
        String t;
        char c = d.charAt(pos[0]++);
        if (c == 'L') {
            int end = d.indexOf(';', pos[0]);
            t = d.substring(pos[0], end).replace('/', '.');
            pos[0] = end + 1;
        } else
            t = "byte char double float int long short boolean void".split(" ")["BCDFIJSZV".indexOf(c)];
        return t + "[]".repeat(dims);
    }

    /** The class file stored for the Java class, or an empty array: olobj35's loadClassBlob */
    static byte[] okGetJavaClassBytes(int env, int db, String javaName)
    {
        Db d = db(env(env), db);
        Integer blob = d.javaClasses.get(javaName);
        return (blob == null) ? new byte[0] : ((Blob) d.objs.get(blob)).data;
    }
}
