/*
 * STAND-IN for libvideo_decode.so, the native video decoder behind
 * com.brirolor.u9.cameraviewer.codec.VideoDecoder, which no registry serves. It decodes nothing:
 * init accepts the stream, decode answers -1 (no picture came out, dstbuf stays as it is),
 * release has nothing to free. pom.xml builds it into target/ and puts target/ on java.library.path.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_brirolor_u9_cameraviewer_codec_VideoDecoder_init(
        JNIEnv *env, jobject self, jint width, jint height, jint strides, jint rotate, jint threads) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brirolor_u9_cameraviewer_codec_VideoDecoder_decode(
        JNIEnv *env, jobject self, jbyteArray srcbuf, jint srclen, jbyteArray dstbuf) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brirolor_u9_cameraviewer_codec_VideoDecoder_release(JNIEnv *env, jobject self) {
    return 0;
}
