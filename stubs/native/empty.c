/*
 * STAND-IN for libffmpeg.so and libext2_uuid.so, which OnvifClient and
 * com.cymenia.easynIpCamera.VideoDecoder load before their own library; nothing calls into them.
 */
