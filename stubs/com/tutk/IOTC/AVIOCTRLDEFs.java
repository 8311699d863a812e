// STAND-IN for the TUTK P2P camera SDK (com.tutk.IOTC): the IO control requests the app builds.
package com.tutk.IOTC;

/** Each request: the channel (int, little-endian), then its one-byte argument if any, in 8 bytes. */
public class AVIOCTRLDEFs {
    public static final int AVIOCTRL_PTZ_UP = 1;
    public static final int AVIOCTRL_PTZ_DOWN = 2;
    public static final int AVIOCTRL_PTZ_LEFT = 3;
    public static final int AVIOCTRL_PTZ_RIGHT = 6;

    /** A pan/tilt step: the direction, speed, point, limit, aux and channel bytes, then two reserved. */
    public static class SMsgAVIoctrlPtzCmd {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[] {control, speed, point, limit, aux, channel, 0, 0};
        }
    }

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
