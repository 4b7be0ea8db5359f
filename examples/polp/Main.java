// Example of classes rewritten by polp: "Main db new" makes a Box and a Shape, "Main db grow"
// grows every shape, "Main db" lists them; each run prints the shapes and commits. See the README.

import oracle.pol.jac.*;
import a.b.*;

public class Main
{
    public static void main(String[] args)
    {
        String step = args.length > 1 ? args[1] : "";
        POLConnection conn = POLConnection.getConnection(args[0], 0);
        if (step.equals("new"))
            new Box("b", new Shape("s", 3));
        POLIterator it = new POLIterator(POLClass.findClass(conn, "a.b.Shape"), true, "");
        for (Object o; (o = it.next()) != null; System.out.println(o))
            if (step.equals("grow"))
                ((Shape)o).grow();
        it.close();
        conn.commit();
        conn.disconnect();
    }
}
