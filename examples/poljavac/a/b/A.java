package a.b;

/** A class to store in a database with poljavac */
public class A
{
    public String toString()
    {
        return "A";
    }
}
