/* Stand-in for the object kernel's native library oljac35, which cannot be had here. It holds no
 * kernel code: the kernel stand-in is stubs/java/oracle/pol/jac/OKAPI.java. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_2;
}
