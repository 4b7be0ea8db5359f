package a.b;

/** A plain class polp makes persistent (a constructor calls this()); it counts the shapes made */
public class Shape implements Named, Sized
{
    String label;
    int count;
    long big;
    double w;
    java.util.Vector note;
    static int made;

    public Shape(String l, int c)
    {
        this();
        label = l;
        count = c;
    }

    Shape()
    {
        big = 1L << 40;
        w = 2.5;
        made++;
    }

    public String name()
    {
        return label;
    }

    public int size()
    {
        return count;
    }

    public void grow()
    {
        count++;
        big += 2;
        w *= 2;
    }

    public String toString()
    {
        return label + ':' + count + ':' + big + ':' + w;
    }
}
