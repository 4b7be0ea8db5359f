package a.b;

/** A second interface of the polp example */
public interface Sized
{
    int size();
}
