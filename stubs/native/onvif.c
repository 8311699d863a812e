/*
 * STAND-IN for libonvif.so (with libffmpeg.so and libext2_uuid.so, built empty from
 * stubs/native/empty.c), the native ONVIF client behind
 * com.talleto.pricloud.uhomeusers.videotalk.OnvifClient, which no registry serves. Each native
 * method hands its call to standin.OnvifNative, which speaks ONVIF SOAP over HTTP to the camera.
 */
#include <jni.h>

static jint call(JNIEnv *env, jobject self, const char *name, jint arg) {
    jclass c = (*env)->FindClass(env, "standin/OnvifNative");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "call", "(Ljava/lang/Object;Ljava/lang/String;I)I");
    return (*env)->CallStaticIntMethod(env, c, m, self, (*env)->NewStringUTF(env, name), arg);
}

#define ONVIF(name) Java_com_talleto_pricloud_uhomeusers_videotalk_OnvifClient_##name
#define NO_ARG(name) JNIEXPORT jint JNICALL ONVIF(name)(JNIEnv *env, jobject self) { return call(env, self, #name, 0); }
#define PRESET(name) JNIEXPORT jint JNICALL ONVIF(name)(JNIEnv *env, jobject self, jint id) { return call(env, self, #name, id); }

NO_ARG(init) NO_ARG(release) NO_ARG(turnUp) NO_ARG(turnDown) NO_ARG(turnLeft) NO_ARG(turnRight) NO_ARG(stopPTZ)
PRESET(addPresetPos) PRESET(removePresetPos) PRESET(gotoPresetPos)

JNIEXPORT jint JNICALL ONVIF(setUser)(JNIEnv *env, jobject self, jstring url, jstring user, jstring password) {
    jclass c = (*env)->FindClass(env, "standin/OnvifNative");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "setUser",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    return (*env)->CallStaticIntMethod(env, c, m, self, url, user, password);
}

JNIEXPORT jint JNICALL ONVIF(setCallback)(JNIEnv *env, jobject self, jobject activity) {
    jclass c = (*env)->FindClass(env, "standin/OnvifNative");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "setCallback", "(Ljava/lang/Object;Ljava/lang/Object;)I");
    return (*env)->CallStaticIntMethod(env, c, m, self, activity);
}
