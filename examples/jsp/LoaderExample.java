/*
 * Does the database engine's part in running Java classes stored in a database: creates the
 * POLClassLoader with the handles of a connection to the database, loads each class named and
 * prints a new instance of it. Usage: LoaderExample db.odb a.b.Cls ...
 */
package oracle.pol.jsp;

import java.lang.reflect.Field;

import oracle.pol.jac.POLConnection;

public class LoaderExample
{
    public static void main(String[] argv) throws Exception
    {
        POLConnection conn = POLConnection.getConnection(argv[0], POLConnection.CONNECT_READ_ONLY);
        POLClassLoader loader = new POLClassLoader(handle(conn, "okEnv"), handle(conn, "dbHdl"));

        for (int i = 1; i < argv.length; i++)
        {
            Class<?> c = loader.loadClass(argv[i]);
            System.out.println(argv[i] + " from the "
                + (c.getClassLoader() == loader ? "database" : "system class path") + ": "
                + c.getDeclaredConstructor().newInstance());
        }
        conn.disconnect();
    }

    /** The connection's kernel handles are package-private in oracle.pol.jac */
    static int handle(POLConnection conn, String name) throws Exception
    {
        Field f = POLConnection.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(conn);
    }
}
