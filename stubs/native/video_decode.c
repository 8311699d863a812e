/*
 * STAND-IN for libvideo_decode.so, the native video and audio codec behind
 * com.brirolor.u9.cameraviewer.codec.VideoDecoder, com.cymenia.easynIpCamera.VideoDecoder (same
 * natives) and com.talleto.pricloud.uhomeusers.videotalk.ADPCMCodec, which no registry serves.
 * The video decoder decodes nothing: init accepts the stream, decode answers -1 (no picture came
 * out, dstbuf stays as it is), release has nothing to free. The audio codec is IMA ADPCM, 4 bits a
 * sample, two samples a byte (low nibble first): audioencode answers the encoded byte count,
 * audiodecode the decoded PCM byte count. pom.xml builds it into target/ and puts target/ on
 * java.library.path.
 */
#include <jni.h>

#define VIDEO_DECODER(cls) \
JNIEXPORT jint JNICALL Java_##cls##_init(JNIEnv *env, jobject self, jint width, jint height, \
        jint strides, jint rotate, jint threads) { return 0; } \
JNIEXPORT jint JNICALL Java_##cls##_decode(JNIEnv *env, jobject self, jbyteArray srcbuf, jint srclen, \
        jbyteArray dstbuf) { return -1; } \
JNIEXPORT jint JNICALL Java_##cls##_release(JNIEnv *env, jobject self) { return 0; }

VIDEO_DECODER(com_brirolor_u9_cameraviewer_codec_VideoDecoder)
VIDEO_DECODER(com_cymenia_easynIpCamera_VideoDecoder)

static const int steps[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73,
    80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494,
    544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499,
    2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
    12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
static const int index_shift[8] = {-1, -1, -1, -1, 2, 4, 6, 8};

struct adpcm { int predicted; int index; };
static struct adpcm encoder, decoder;

/* Applies one 4-bit code to the state; answers the new sample. */
static int step_state(struct adpcm *s, int code) {
    int step = steps[s->index];
    int diff = step >> 3;
    if (code & 4) diff += step;
    if (code & 2) diff += step >> 1;
    if (code & 1) diff += step >> 2;
    s->predicted += (code & 8) ? -diff : diff;
    if (s->predicted > 32767) s->predicted = 32767;
    if (s->predicted < -32768) s->predicted = -32768;
    s->index += index_shift[code & 7];
    if (s->index < 0) s->index = 0;
    if (s->index > 88) s->index = 88;
    return s->predicted;
}

static int encode_sample(struct adpcm *s, int sample) {
    int step = steps[s->index];
    int diff = sample - s->predicted;
    int code = 0;
    if (diff < 0) { code = 8; diff = -diff; }
    if (diff >= step) { code |= 4; diff -= step; }
    if (diff >= step >> 1) { code |= 2; diff -= step >> 1; }
    if (diff >= step >> 2) { code |= 1; }
    step_state(s, code);
    return code;
}

#define ADPCM(name) Java_com_talleto_pricloud_uhomeusers_videotalk_ADPCMCodec_##name

JNIEXPORT jint JNICALL ADPCM(encodeInit)(JNIEnv *env, jobject self) {
    encoder.predicted = encoder.index = 0;
    return 0;
}

JNIEXPORT jint JNICALL ADPCM(decodeInit)(JNIEnv *env, jobject self) {
    decoder.predicted = decoder.index = 0;
    return 0;
}

JNIEXPORT jint JNICALL ADPCM(audioencode)(JNIEnv *env, jobject self, jshortArray pcm, jint rawlen, jbyteArray out) {
    jint room = (*env)->GetArrayLength(env, out) * 2;
    jint n = rawlen < room ? rawlen : room;
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    for (jint i = 0; i + 1 < n; i += 2) {
        dst[i / 2] = (jbyte) (encode_sample(&encoder, in[i]) | encode_sample(&encoder, in[i + 1]) << 4);
    }
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return n / 2;
}

JNIEXPORT jint JNICALL ADPCM(audiodecode)(JNIEnv *env, jobject self, jbyteArray data, jint rawlen, jshortArray pcm) {
    jint room = (*env)->GetArrayLength(env, pcm) / 2;
    jint n = rawlen < room ? rawlen : room;
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    jshort *dst = (*env)->GetShortArrayElements(env, pcm, NULL);
    for (jint i = 0; i < n; i++) {
        dst[2 * i] = (jshort) step_state(&decoder, src[i] & 15);
        dst[2 * i + 1] = (jshort) step_state(&decoder, (src[i] >> 4) & 15);
    }
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, pcm, dst, 0);
    return n * 4;
}
