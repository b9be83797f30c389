/*
 * Stand-in for AppIron's native library (the app-integrity check, which can't be had here).
 * Built by the pom into lib.so. Like a licence server's stand-in it always refuses: there is
 * no integrity server to reach, so every check answers code 1100 ("cannot reach the server"),
 * never 0000, and the service check answers false. Nothing passes the check.
 */
#include <jni.h>

static jstring refuse(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "1100");
}

JNIEXPORT jstring JNICALL Java_com_ixvivia_appiron_android_AppIron_authApp(JNIEnv *env, jobject self,
        jobject context, jstring password, jstring pkgName, jstring pkgVersion, jint connTMO, jint readTMO) {
    return refuse(env);
}

JNIEXPORT jstring JNICALL Java_com_ixvivia_appiron_android_AppIron_authAppWithService(JNIEnv *env, jobject self,
        jobject context, jstring password, jstring pkgName, jstring pkgVersion, jint connTMO, jint readTMO, jobject service) {
    return refuse(env);
}

JNIEXPORT jboolean JNICALL Java_com_ixvivia_appiron_android_AppIron_IIIIIiIiii(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}
