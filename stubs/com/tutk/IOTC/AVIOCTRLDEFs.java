// STAND-IN for the TUTK P2P camera SDK (com.tutk.IOTC): the IO control requests the app builds.
package com.tutk.IOTC;

/** Each request: the channel (int, little-endian), then its one-byte argument if any, in 8 bytes. */
public class AVIOCTRLDEFs {

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return SMsgAVIoctrlSetVideoModeReq.parseContent(channel, (byte) 0);
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return new byte[] {(byte) channel, (byte) (channel >> 8), (byte) (channel >> 16), (byte) (channel >> 24), mode, 0, 0, 0};
        }
    }
}
