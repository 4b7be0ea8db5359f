package a.b;

/** A subclass of Shape that refers to another shape and holds an array */
public class Box extends Shape
{
    Shape inner;
    int[] sizes;

    public Box(String l, Shape s)
    {
        super(l, 7);
        inner = s;
        sizes = new int[] {1, 2};
    }

    public void grow()
    {
        count += 10;
        sizes = new int[] {count};
    }

    public String toString()
    {
        return label + ':' + count + '[' + inner + ' ' + sizes[0] + ']';
    }
}
