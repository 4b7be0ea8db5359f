package oracle.pol.jac;

/**
 * POLClassMember class represents the component field objects in a POLClass.
 */
public class POLClassMember {
    private String name;

    protected String className;

    private short options;

    /**
     * Instantiates a POLClassMember object with given attributes.
     * 
     * @param name
     *            the attribute name
     * @param className
     *            the attribute's datatype
     * @param options
     *            the validity flags
     */
    protected POLClassMember(String name, String className, short options) {
        init_(name, className, options);
    }

    /**
     * Default constructor.
     */
    protected POLClassMember() {
        init_(null, null, (short) -1);
    }

    /**
     * Initializes a POLClassMember object.
     * @param name
     *            the attribute name
     * @param className
     *            the attribute's datatype
     * @param options
     *            the validity flags
     */
    protected void init_(String name, String className, short options) {
        this.name = name;
        this.className = className;
        this.options = options;
    }

    /**
     * Get the attribute name of this POLClassMember object.
     * @return the attribute name as a String
     */
    public String getName() {
        return name;
    }

    /**
     * Get the attribute datatype of this POLClassMember object.
     * @return the attribute datatype as a String
     */
    public String getClassName() {
        return className;
    }

    /**
     * Get the validity flag (option) for this POLClassMember object.
     * @return the validity flag as a short
     */
    public short getMemberProperties() {
        return options;
    }

}
