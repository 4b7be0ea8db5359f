/*
 * Unchecked exception that carries a message built from a fixed table of templates, plus a
 * negative error number. Each constructor takes a message index into errorMsgs and up to three
 * strings, has composeMsg_ fill the template's % markers in order, and stores errNo as the negated
 * index offset by JAVA_ERR_BASE. The public index constants must stay aligned with the order of
 * errorMsgs, because the index is used directly as the array position.
 */
package oracle.pol.jac;

/**
 * POLException is thrown when a JAC error occurs
 */

public class POLException extends RuntimeException
{

    // Static members --------------------------------------------------

    /**
     * The error messages to throw
     */
    private static String[] errorMsgs = {
        "Could not find attribute % in the database schema!",
        "Could not find group % in the database schema!",
        "Null is encountered",
        "Could not find class % in the database schema!",
        "Query Parsing Error",
        "Could not find method % in the database schema!",
        "No transaction operation is allowed from Java store procedure!",
        "Not a persistent object",
        "Missing POLObjHdl",
        "Fail to create the instance of % ",
        "Not within any savepoint",
        "Internal Error: % ",
        " %th argument requires to be a % value",
        " %th attribute can not be null",
        "Object is closed",
        "No attribute value left to be set",
        "No attribute value left to be read",
        "Type not same",
        "Object has not been swapped in before update",
        "Invalid Object Handle",
        "Java Exception during invoking postActivate: % ",
        "Java Exception during invokding priorDelete: % ",
        "A public activation constructor for class % is required ",
        "Java Class % is out of sync with the Oracle Lite Class % ",
        "Fail to read from the input stream due to % ",
        "Fail to write to the output stream due to % ",
        "Java Exception during invoking postCreate: % "
    };
    // Error Types in java, offset is set to be JAVA_ERR_BASE.

    // Attribute not found in db
    public static final int ATTR_NOT_FOUND = 0;  

    // Group not found in db
    public static final int GROUP_NOT_FOUND = 1; 

    // Null encountered
    public static final int NULL_VALUE = 2; 

    // Class not found
    public static final int CLASS_NOT_FOUND = 3; 

    // Query parsing error
    public static final int PARSE_ERROR = 4;

    // Method signature not found in db
    public static final int METHOD_NOT_FOUND = 5;

    // Java store procedure can't do transaction
    public static final int NO_TRANX_CONTROL = 6; 

    // Not persistent object
    public static final int NOT_PERSISTENT_OBJECT = 7; 

    // Missing POLObjHdl
    public static final int MISSING_OBJHDL = 8; 

    // The instance can't be created
    public static final int FAIL_TO_CREATE = 9; 

    // Failure related to savepoint
    public static final int NOT_IN_SAVEPOINT = 10; 

    // Internal Error
    public static final int INTERNAL_ERROR = 11;

    // Not correct type of argument
    public static final int INCORRECT_ARG = 12;

    // Null value is being assigned 
    public static final int NOTNULL = 13;

    // Object is closed
    public static final int OBJECT_CLOSED = 14;

    // No attribute value left for setting
    public static final int NO_VALUE_LEFT_SET = 15;

    // No attribute value left for getting
    public static final int NO_VALUE_LEFT_GET = 16;

    // Type not correct
    public static final int TYPE_NOT_SAME = 17;

    // Object has not been swapped in before update checking
    public static final int NOT_ST_BEFORE_UPDATE = 18;

    /**
     * These later constants have no comments of their own; each still equals its template's
     * position in errorMsgs.
     */
    public static final int INVALID_HDL = 19;

    public static final int ERR_IN_POSTACTIVATE = 20;

    public static final int ERR_IN_PRIORDELETE = 21;

    public static final int MISSING_ACT_CONS = 22;

    public static final int CLASS_OUT_SYNC = 23;

    public static final int FAIL_TO_READ = 24;

    public static final int FAIL_TO_WRITE = 25;

    public static final int ERR_IN_POSTCREATE = 26;

    /**
     * This base is added to the negated index, so index 0 gives -10000 and index 26 gives -10026.
     */
    private static final int  JAVA_ERR_BASE = -10000;

    /**
     * Error Number: the message number negated and offset by
     * JAVA_ERR_BASE
     */
    private int errNo;

    // Methodes --------------------------------------------------------

    /**
     * Constructs a POLException with the given errno
     *
     * @param msgNo the type of the exception
     */
    POLException(int msgNo)
    {
        // With no arguments the template is returned unchanged, so any % in it stays literal; for
        // example, INTERNAL_ERROR gives the text "Internal Error: % ".
        super(composeMsg_(msgNo, null));
        // Example: CLASS_OUT_SYNC, index 23, gives -23 + (-10000) = -10023.
        this.errNo = -msgNo + JAVA_ERR_BASE;
    }

    /**
     * Constructs a POLException with the given errno and extra message
     *
     * @param msgNo
     * @param arg
     */
    public POLException(int msgNo, String arg)
    {
        // The composeMsg overloads wrap their string arguments in an array, in the order given,
        // before calling composeMsg_.
        super(composeMsg(msgNo, arg));
        this.errNo = -msgNo + JAVA_ERR_BASE;
    }

    /**
     * Constructs a POLException with the given errno and extra message
     *
     * @param msgNo
     * @param arg1
     * @param arg2
     */
    POLException(int msgNo, String arg1, String arg2)
    {
        super(composeMsg(msgNo, arg1, arg2));
        this.errNo = -msgNo + JAVA_ERR_BASE;
    }

    /**
     * Constructs a POLException with the given errno and extra message
     *
     * @param msgNo
     * @param arg1
     * @param arg2
     * @param arg3
     */
    POLException(int msgNo, String arg1, String arg2, String arg3)
    {
        super(composeMsg(msgNo, arg1, arg2, arg3));
        this.errNo = -msgNo + JAVA_ERR_BASE;
    }
    
    static String composeMsg(int msgNo)
    {
        return composeMsg_(msgNo, null);
    }

    static String composeMsg(int msgNo, String arg1)
    {
        String[] args = {arg1};
        return composeMsg_(msgNo, args);
    }

    static String composeMsg(int msgNo, String arg1, String arg2)
    {
        String[] args = {arg1, arg2};
        return composeMsg_(msgNo, args);
    }

    static String composeMsg(int msgNo, String arg1, String arg2, String arg3)
    {
        String[] args = {arg1, arg2, arg3};
        return composeMsg_(msgNo, args);
    }
      

    /**
     * Constructs the message from msgNo and args
     *
     * @param msgNo
     * @param args
     */
    static String composeMsg_(int msgNo, String[] args)
    {
        int curIndex = 0, insertIndex;
        StringBuffer errMsg = new StringBuffer();
        
        // Indexes outside the table do not throw; they go to the else branch below.
        if (msgNo >= 0 && msgNo < errorMsgs.length) {
            String errMsgTemplate = errorMsgs[msgNo];
            
            // Compose the message
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    // Each argument fills the next % found after the previous substitution.
                    // Example: GROUP_NOT_FOUND with the argument Payroll yields "Could not find
                    // group Payroll in the database schema!".
                    insertIndex = errMsgTemplate.indexOf('%', curIndex);
                    if (insertIndex < 0) {
                        // When there are more arguments than % markers, the extra arguments are
                        // dropped; when there are more markers, the remaining % signs stay literal
                        // in the appended tail.
                        break;
                    } else {
                        errMsg.append(errMsgTemplate.substring(curIndex,
                                                               insertIndex));
                        errMsg.append(args[i]);
                        curIndex = insertIndex + 1;
                    }
                }
                // Append the rest of the template after the last substitution
                errMsg.append(errMsgTemplate.substring(curIndex));
                
                return errMsg.toString();
            } else
                return errMsgTemplate;
        } else {
            // For an unknown index the message is the arguments joined with no separators, or an
            // empty string if there are none.
            if (args != null)
                for (int i = 0; i < args.length; i++)
                    errMsg.append(args[i]);
            return errMsg.toString();
        }

    }
      
    /**
     * Gets the error number associated with this JAC Exception.
     *
     * @return an integer that represents the error number.
     */
    public int getErrNo()
    {
        return errNo;
    }
}
