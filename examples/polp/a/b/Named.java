package a.b;

/** An interface of the polp example: polp makes it extend POLPersistentCapableStateful */
public interface Named
{
    String name();
}
