/** A class compiled against the classes stored in a database */
public class C
{
    public static void main(String[] args)
    {
        System.out.println(new a.b.A() + " and " + new B());
    }
}
