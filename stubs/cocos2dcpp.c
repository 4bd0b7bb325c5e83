/* Stand-in for the game's native library cocos2dcpp: each call from Java writes one
 * android.util.Log line (tag cocos2dcpp), so a run sees what reached the game. */
#include <jni.h>

static void logLine(JNIEnv *env, jstring msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), msg);
}

JNIEXPORT void JNICALL Java_net_tortera_uteshingekiproject_UteShingekiProject_setReviewComp(JNIEnv *env, jclass cls) {
    logLine(env, (*env)->NewStringUTF(env, "setReviewComp"));
}

JNIEXPORT void JNICALL Java_net_tortera_uteshingekiproject_UteShingekiProject_firstRegistration(JNIEnv *env, jclass cls, jstring name) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    logLine(env, (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, "firstRegistration "), concat, name));
}
