/*
 * Holds the description of one stored method: the name and defining class through POLClassMember,
 * plus the Java class name, argument and result types, JNI signature, exceptions, method kind and
 * an enabled flag. Values are set by init_, which both constructors call. They are read through
 * synchronized getters that return the stored arrays themselves rather than copies.
 */
package oracle.pol.jac;

/**
 * Defines a method stored in polstore.
 */
public class POLMethodDesc extends POLClassMember
{
    private String javaCName;
    private String[] argTypes;
    private String resType;
    private String jniSig;
    private String[] exceptions;
    /**
     * Package-visible, so POLMethod.getTriggerDescs reads it directly rather than through the
     * synchronized getter.
     */
    short methodKind;
    private boolean enabled;

    POLMethodDesc(String name, String cls,
	          String javaCName, String[] argTypes, String resType, 
		  String jniSig, String[] exceptions, short methodKind, boolean enabled)
    {
        init_(name, cls, javaCName, argTypes, resType, jniSig, exceptions, methodKind, enabled);
    }
    POLMethodDesc()
    {
	// Default instance: every string and array is null, the kind is 0 (the INST_METHOD value) and
	// enabled is true.
	this(null, null, null, null, null, null, null, (short)0, true);
    }
    void init_(String name, String cls, 
	       String javaCName, String[] argTypes, 
	       String resType, 	String jniSig, 
	       String[] exceptions, short methodKind, boolean enabled)
    {

	// Sets the name and class in the superclass; the third argument is always 0 here.
	super.init_(name, cls, (short)0);

	this.javaCName = javaCName;
	this.argTypes = argTypes;
	this.resType = resType;
	this.jniSig = jniSig;
	this.exceptions = exceptions;
	this.methodKind = methodKind;
	this.enabled = enabled;
    }

    public synchronized String getJavaClassName() { return javaCName;}
    public synchronized String[] getArgumentType() { return argTypes;}
    public synchronized String getResultType() { return resType;}
    public synchronized String getJNISignature() { return jniSig;}
    public synchronized String[] getExceptions() { return exceptions;}
    public synchronized short getType() { return methodKind;}

    public String toString()
    {

        StringBuffer str = new StringBuffer(10);

        if(getName()!=null)
            str.append(" Method -- : "+
                      getName()+ "\n");
        else
            str.append(" Method -- : \n");
        str.append("              DefinedIn: "+
                  getClassName()+ "\n");
        str.append("              JavaClassName: "+
                  getJavaClassName()+ "\n");
        str.append("              ArgTypes: ");

        // A null array is skipped, leaving the label with nothing after it.
        if(argTypes != null)
        for(int i=0; i<argTypes.length;i++){
                str.append(" "+ argTypes[i] + ",");
        }
        str.append("\n");

        str.append("              ResType: "+ resType+ "\n");

        str.append("              JNI Signature: "+
                jniSig + "\n");
	str.append("              MethodKind: "+
		   methodKind + "\n");
        str.append("              Exceptions: ");

        if(exceptions != null)
	    for(int i=0; i<exceptions.length;i++){
		str.append(" " + exceptions[i] + ",");
	    }   
	str.append("\n");

        return str.toString();
    }
}
