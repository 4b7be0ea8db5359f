/* Stand-in for olobj35, the database engine's loader of the Java classes stored in a database:
 * hands back the class bytes that the kernel stand-in (oracle.pol.jac.OKAPI) holds. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Returns the bytes stored for pkgPath ('\' as separator) + "." + className in the database
 * `database` of the environment `session`, or a zero-length array when none are stored. */
JNIEXPORT jbyteArray JNICALL
Java_oracle_pol_jsp_POLClassLoader_loadClassBlob(JNIEnv *env, jobject self, jint session,
                                                 jint database, jstring pkgPath, jstring className)
{
    const char *pkg = (*env)->GetStringUTFChars(env, pkgPath, NULL);
    const char *cls = (*env)->GetStringUTFChars(env, className, NULL);
    char *name = malloc(strlen(pkg) + strlen(cls) + 2), *p;
    jclass okapi;
    jmethodID get;
    jstring jname;

    strcpy(name, pkg);
    for (p = name; *p; p++)
        if (*p == '\\')
            *p = '.';
    if (*pkg)
        strcat(name, ".");
    strcat(name, cls);
    (*env)->ReleaseStringUTFChars(env, pkgPath, pkg);
    (*env)->ReleaseStringUTFChars(env, className, cls);

    jname = (*env)->NewStringUTF(env, name);
    free(name);
    okapi = (*env)->FindClass(env, "oracle/pol/jac/OKAPI");
    get = (*env)->GetStaticMethodID(env, okapi, "okGetJavaClassBytes", "(IILjava/lang/String;)[B");
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, okapi, get, session, database, jname);
}
