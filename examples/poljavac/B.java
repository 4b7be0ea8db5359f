/** A class in the default package whose superclass is stored in the same database */
public class B extends a.b.A
{
    public String toString()
    {
        return "B, a subclass of " + super.toString();
    }
}
