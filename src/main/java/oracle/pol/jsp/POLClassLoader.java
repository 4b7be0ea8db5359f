/*
 * Loads classes whose bytes come from a native store, addressed by the session and database
 * handles given at construction. A name is looked up first in this loader's cache, then among the
 * classes it has already defined, and then fetched through loadClassBlob. An empty byte array
 * means the store lacks the class, so the system loader supplies it instead. Classes defined here
 * or taken from the system loader are cached by name.
 */
package oracle.pol.jsp;

import java.util.Hashtable;

class POLClassLoader extends ClassLoader
  {
    int sess;
    int db;
    Hashtable cache = new Hashtable();

    static
      { 
        System.loadLibrary("olobj35");
      }

    POLClassLoader(int sess, int db)
      {
        this.sess = sess;
        this.db = db;
      }

    native byte[] loadClassBlob(int session, int database, String pkgPath, String className);

    public synchronized Class loadClass(String name, boolean resolve)
      throws ClassNotFoundException
      {
        int indx;
        Class c;

        // Look in cache first
        //
        c = (Class) cache.get(name);
        if (c != null)
          {
            if (resolve)
              resolveClass(c);
            return c;
          }

        c = findLoadedClass(name);
        if ( c != null)
          return c;

        indx = name.lastIndexOf('.');

        if (indx == -1)
          {
            byte[] b = loadClassBlob(sess, db, "", name);

            if (b.length == 0)
              {
                c = findSystemClass(name);
                if (resolve)
                  resolveClass(c);
                cache.put(name, c);
                return c;
              }

            c = defineClass(name, b, 0, b.length);
            cache.put(name, c);

          }
        else
          {
            String pkgPath = (indx == 0) ? "" : name.substring(0, indx);
            String className = name.substring(indx + 1);
            // Package dots become backslashes for the native lookup, so "a.b.C" asks for class "C"
            // under "a\b".
            byte[] b = loadClassBlob(sess, db, pkgPath.replace('.', '\\'), className);
            if (b.length == 0)
              {
                c = findSystemClass(name);
                if (resolve)
                  resolveClass(c);
                cache.put(name, c);
                return c;
              }

            c = defineClass(name, b, 0, b.length);
            cache.put(name, c);
          }
        if (resolve)
          resolveClass(c);

        return c;
      }
  }
