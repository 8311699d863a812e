/*
 * Runs one video session with a U9 device. A UDP request asks the device to start video, either
 * directly or after looking up its address by house id. UDP replies passed through onReceiveUDP
 * start a TCP receiver, which splits the byte stream into length-prefixed frames that a decoder
 * thread draws onto a SurfaceHolder. The constructor sends the first request and starts a
 * five-second watchdog that reports a connection failure unless the first TCP bytes arrive, or
 * release is called, first. Connection failures and non-success answers are reported through
 * Callback.onExit, and release stops the threads and detaches the static instance used for UDP
 * dispatch.
 */
package com.talleto.pricloud.uhomeusers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.SurfaceHolder;

import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.udp.until.DataConvert;
import com.talleto.pricloud.uhomeusers.util.TermState;
import com.talleto.pricloud.uhomeusers.videotalk.UDPSocket;
import com.brirolor.u9.cameraviewer.codec.VideoDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ShowU9Video {
    private final String TAG = ShowU9Video.class.getSimpleName();

    /**
     * Fixed decoder output size. The pixel buffer and bitmap are sized from these values, and the
     * render matrix scales from 640x480 to scaleWidth x scaleHeight.
     */
    private int initWidth = 640;
    private int initHeight = 480;

    private int scaleWidth = 640;
    private int scaleHeight = 480;

    /**
     * decodeThread is created by the receive thread when its first data arrives; decThread is the
     * receive thread itself, started by the first success answer.
     */
    private DecodeThread decodeThread;
    private boolean takePhoto;
    private Timer timer;
    private SurfaceHolder sfh;
    /**
     * mHost and udpPort start as the equipment address and are replaced by the remote terminal
     * address after a lookup reply. The TCP connection and the end-of-video request use whatever
     * values they hold at that time.
     */
    private String mHost;
    private EquipmentInfo equ;
    private Callback mCallback;
    private Thread decThread;
    private TimeOutHandle timeOutHandle;

    /**
     * Most recently constructed instance. onReceiveUDP forwards packets only to it, and release
     * sets it back to null so later packets are dropped.
     */
    private static ShowU9Video ME; // 全局唯一的ShowU9Video

    /**
     * Answer code that starts video in onReceive. Any other answer value from the device is passed
     * unchanged to onExit.
     */
    public static final int CALL_TYPE_SUCCESS = 258;
    public static final int CALL_TYPE_BUSY = 259;
    public static final int CALL_TYPE_VALIDATE_FAILED = 260;
    public static final int CALL_TYPE_CONNECTION_REFUSED = 261;

    public static final int CALL_TYPE_SCREENSHOT_SAVE = 700;
    public static final int CALL_TYPE_SCREENSHOT_FAILED = 701;
    public static final int CALL_TYPE_MONITOR_END = 500;
    /**
     * Reported when the watchdog expires, the TCP link or a keep-writing task fails, the initial
     * UDP send throws, or the lookup reply yields no usable address.
     */
    public static final int CALL_TYPE_CONNECTION_FAILED = 900;
    /**
     * Reported when the address lookup reply says the terminal is not online.
     */
    public static final int CALL_TYPE_DEVICE_OFF_LINE = 600;
    public static final int CALL_TYPE_OTHER_HANG_UP = 800;

    /**
     * Chooses in the constructor between requesting video from the device directly (local) and
     * first looking up the terminal address by house id (any other value).
     */
    public static final int VIDEO_TYPE_LOCAL = 120;
    public static final int VIDEO_TYPE_REMOTE = 121;

    /**
     * Always taken from the equipment; unlike the host, a lookup reply does not change it.
     */
    private int tcpPort;
    private int udpPort;

    private UDPProtocol udpProtocol;

    /**
     * Watchdog delay in milliseconds, counted from construction until the first TCP bytes arrive.
     */
    private final int RESPONSE_TIME = 5000;

    public interface Callback {
        /**
         * 回调通知
         */
        public void onMsg(int msg);

        /**
         * 回调退出
         */
        public void onExit(int exitCode);
    }

    /**
     * Arguments are checked before the instance is published in ME, so a rejected call leaves the
     * previous instance registered. The watchdog starts before the request is sent, so a request
     * that never gets a reply still ends in onExit after RESPONSE_TIME.
     */
    public ShowU9Video(int scaleWidth, int scaleHeight, SurfaceHolder sfh,
                       EquipmentInfo equ, int videoType, Callback callback) {
        this.udpProtocol = new UDPProtocol();

        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;

        if (callback == null || equ == null)
            throw new RuntimeException("equ | callback is null");

        ME = this;
        this.equ = equ;
        this.mHost = equ.getIp();
        this.udpPort = equ.getPort();
        this.tcpPort = equ.getVideoPort();

        this.mCallback = callback;
        this.sfh = sfh;

        try {
            timeOutHandle = new TimeOutHandle();
            timeOutHandle.start();
            if (videoType == VIDEO_TYPE_LOCAL)
                UDPSocket.sendUdpData(mHost, udpPort,
                        udpProtocol.requestVideo(equ.getPwd()));
            else {
                // Remote case: asks the equipment address for the terminal registered under the
                // house id. The TP_GETUSERIP reply handled in onReceive supplies the address used
                // for the actual video request.
                UDPSocket.sendUdpData(equ.getIp(), equ.getPort(),
                        udpProtocol.queryTerminal(equ.getHouseId()));
                Log.d(TAG, "Get U9 ip info, DevId=" + equ.getHouseId());
            }
        } catch (Exception e) {
            // The watchdog is interrupted here, and it swallows that interrupt, so this failure is
            // reported to onExit only once.
            Log.i(TAG, "connection u9 device failed!", e);
            if (timeOutHandle != null) {
                timeOutHandle.interrupt();
            }
            mCallback.onExit(CALL_TYPE_CONNECTION_FAILED);
        }
    }

    /**
     * Timer task that writes the four bytes "abcd" to the TCP stream. A write failure reports a
     * connection failure and cancels the shared timer, which stops further writes.
     */
    private class MyTask extends TimerTask {
        private OutputStream output = null;

        MyTask(OutputStream output) {
            this.output = output;
        }

        @Override
        public void run() {
            try {
                // 发送数据
                output.write("abcd".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                mCallback.onExit(CALL_TYPE_CONNECTION_FAILED);
                timer.cancel();
            }
        }
    }

    /**
     * Empty array used only as the monitor between pushData's notify and the decode loop's wait.
     */
    private byte[] lock = new byte[0];
    /**
     * Reassembly state, touched only from the receive thread. frameLength is the size of the frame
     * being collected (0 when none) and totalLength is how much of it has been copied; equal
     * values mean the next chunk starts a new frame.
     */
    int frameLength = 0; // 帧长度
    int totalLength = 0; // 已取得长度

    /**
     * frameData is allocated afresh for each frame, so an array already queued for decoding is
     * never overwritten by later chunks. tempData holds the bytes past the end of the current
     * frame for the recursive call.
     */
    byte[] frameData = null; // 帧数据包
    byte[] tempData = null;
    /** 未读完的帧头字节 */
    byte[] headData = null;

    /**
     * 视频接收线程
     */
    public class ReceiveThread extends Thread {
        int videoDecodeType = 1;

        public ReceiveThread(int videoDecodeType) {
            this.videoDecodeType = videoDecodeType;
        }

        @Override
        public void run() {
            // Each read fills at most 150000 bytes of this reused buffer, so the received bytes
            // are copied out before parsing.
            byte[] bt = new byte[150000];
            int length;

            Socket clientSocket = null;
            OutputStream output = null;
            InputStream input = null;

            try {
                InetAddress inetHost = InetAddress.getByName(mHost);
                clientSocket = new Socket(inetHost, tcpPort); // 连接
                // An eight-second read timeout turns a silent connection into an exception that
                // ends the loop. Interrupting does not unblock read, so release takes effect only
                // after the next read returns or times out, and that case is not reported to
                // onExit.
                clientSocket.setSoTimeout(8000);
                output = clientSocket.getOutputStream();
                input = clientSocket.getInputStream();

                timer = new Timer();
                // Writes start immediately and repeat every 1000 ms until the timer is cancelled
                // in finally or after a write error.
                timer.schedule(new MyTask(output), 0, 1000);
                while (!isInterrupted()) {
                    if ((length = input.read(bt)) == -1)
                        break;
                    // 视频线程检查
                    if (decodeThread == null) {
                        // The decode thread is created on the first chunk, before parseFrameData
                        // needs it. The same first chunk stops the watchdog, so the five-second
                        // limit covers the time until video bytes arrive.
                        decodeThread = new DecodeThread(videoDecodeType);
                        decodeThread.start();
                        if (timeOutHandle != null) {
                            // 视频显示
                            timeOutHandle.interrupt();
                        }
                    }

                    try {
                        byte[] recData = new byte[length];
                        System.arraycopy(bt, 0, recData, 0, length);

                        // 取得数据包
                        parseFrameData(recData);
                    } catch (Exception e) {
                        // A malformed chunk is only logged, and the loop keeps reading with
                        // whatever reassembly state is left.
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!isInterrupted())
                    mCallback.onExit(CALL_TYPE_CONNECTION_FAILED);
            } finally {
                if (timer != null) {
                    timer.cancel();
                }
                if (decodeThread != null) {
                    decodeThread.interrupt();
                }
                try {
                    // However the session ended (error, end of stream or interruption), the
                    // equipment is sent an end-of-video request naming the host and UDP port in
                    // use at that moment.
                    UDPSocket.sendUdpData(equ.getIp(), equ.getPort(),
                            udpProtocol.requestOverVideo(equ.getPwd(), mHost,
                                    udpPort));

                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (clientSocket != null) {
                        try {
                            clientSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    System.gc();
                }
            }
        }
    }

    /**
     * 解析数据
     */
    public void parseFrameData(byte[] recData) {
        // When a frame's header is split across reads, the fewer than two bytes left at the start
        // of a frame are kept in headData. They are prepended here to the next chunk, so the
        // length can be read whole.
        if (headData != null) {
            byte[] joined = new byte[headData.length + recData.length];
            System.arraycopy(headData, 0, joined, 0, headData.length);
            System.arraycopy(recData, 0, joined, headData.length, recData.length);
            headData = null;
            recData = joined;
        }
        int recLength = recData.length; // 本次接收长度

        // 重组队列判断
        if (frameLength == totalLength) {
            // 新包
            if (recLength < 2) {
                frameLength = totalLength = 0;
                tempData = null;
                headData = recData;
                return;
            }
            // The first two bytes give the frame length. They are copied into frameData together
            // with the rest of the frame, so the length counts them as well.
            int newLength = DataConvert.getShort(recData[1], recData[0]);
            // A zero or negative length resets the state and discards the whole chunk.
            if (newLength <= 0) {
                frameLength = totalLength = 0;
                tempData = null;
                return;
            }
            frameLength = newLength;
            frameData = new byte[frameLength];
        }

        // Example: a 100-byte frame arrives as reads of 60 and 70 bytes. The first call sets
        // frameLength to 100 and totalLength to 60. The second sees 60 + 70 > 100, copies 40
        // bytes, keeps 30 in tempData, completes the frame and recurses on those 30 bytes as the
        // start of the next frame.
        if ((totalLength + recLength) > frameLength) {
            // 两帧以上
            int frameLen = frameLength - totalLength; // 本次取得长度
            System.arraycopy(recData, 0, frameData, totalLength, frameLen);

            tempData = new byte[(recLength - frameLen)];
            System.arraycopy(recData, frameLen, tempData, 0, recLength
                    - frameLen);
            totalLength += frameLen;
        } else {
            // 当前帧
            System.arraycopy(recData, 0, frameData, totalLength, recLength);
            totalLength += recLength;
            tempData = null;
        }

        // Each complete frame is queued once. A chunk holding several frames recurses once per
        // extra frame.
        if (frameLength == totalLength) {
            // 取得完整帧
            decodeThread.pushData(frameData);
            // 重置
            frameLength = totalLength = 0;
            if (tempData != null)
                parseFrameData(tempData);
        }

    }

    /**
     * 解析数据
     */
    public static void onReceiveUDP(byte[] receiveData) {
        // Static entry point for UDP packets; packets are dropped while no instance is registered.
        if (ME != null)
            ME.onReceive(receiveData);
    }

    /**
     * 解析数据
     */
    public void onReceive(byte[] receiveData) {
        // The packet type is the int at offset 8; packets too short to hold it are ignored.
        if (!hasInt(receiveData, 8))
            return;
        int packType = ByteConvert.getInt(receiveData, 8);

        if (packType == PackType.TP_TRANCMDBYSRV.getValue()
                || packType == PackType.TP_CALL.getValue()) {
            // udp处理
            int ans;
            // A direct call answer carries its code at offset 12, and a server-forwarded answer
            // carries it at offset 32. Only direct answers get the 100 ms pause before being acted
            // on.
            if (packType == PackType.TP_CALL.getValue()) {
                // 呼叫
                if (!hasInt(receiveData, 12))
                    return;
                ans = ByteConvert.getInt(receiveData, 12);
                try {
                    /* 每次睡眠100 毫秒 */
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } else {
                if (!hasInt(receiveData, 32))
                    return;
                ans = ByteConvert.getInt(receiveData, 32);
            }

            // Any answer other than 258 ends the session with that answer as the exit code; for
            // example, 259 leads to onExit(259).
            if (ans == CALL_TYPE_SUCCESS) {
                // 解码类型: offset 68 of a direct TP_CALL answer, 88 behind the forward header
                int codecAt = packType == PackType.TP_CALL.getValue() ? 68 : 88;
                if (!hasInt(receiveData, codecAt))
                    return;
                int videoDecodeType = ByteConvert.getInt(receiveData, codecAt);
                // start video thread
                if (decThread == null) {
                    // Only the first success answer starts a receiver; later answers are ignored
                    // while decThread is set.
                    decThread = new ReceiveThread(videoDecodeType);
                    decThread.start();
                }
            } else {
                // 停止视频显示
                mCallback.onExit(ans);
            }

        } else if (packType == PackType.TP_GETUSERIP.getValue()) {
            // 远程请求
            String ip;
            int port;
            int flag;
            try {
                // Lookup reply layout: online flag at offset 32, IPv4 address bytes at offsets
                // 24-27, UDP port at offset 28. Any exception while reading it is reported as a
                // connection failure.
                flag = ByteConvert.getInt(receiveData, 32);
                if (flag == TermState.TERM_ONLINE.getValue()) {
                    byte[] hostBuf = new byte[4];
                    System.arraycopy(receiveData, 24, hostBuf, 0, 4);
                    InetAddress inetHost;
                    inetHost = InetAddress.getByAddress(hostBuf);
                    ip = inetHost.getHostAddress(); // 远程ip
                    port = ByteConvert.getInt(receiveData, 28); // 远程udp port
                    // The request is sent through the current equipment address, so a host string
                    // "0" or a port of 0 there ends the session instead.
                    if ("0".equals(mHost) || udpPort == 0) {
                        mCallback.onExit(CALL_TYPE_CONNECTION_FAILED);
                    } else {
                        // 保存结果
                        UDPSocket.sendUdpData(
                                mHost,
                                udpPort,
                                udpProtocol.requestRemoteVideo(equ.getPwd(),
                                        ip, port));

                        // The session switches to the remote address only after the request is
                        // sent; the TCP receiver and the end-of-video request then use it.
                        mHost = ip;
                        udpPort = port;
                    }
                } else {
                    mCallback.onExit(CALL_TYPE_DEVICE_OFF_LINE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onExit(CALL_TYPE_CONNECTION_FAILED);
            }

        }
    }

    /**
     * True when four bytes exist at the offset; for example, offset 68 needs at least 72 bytes.
     */
    private static boolean hasInt(byte[] data, int offset) {
        return data != null && offset >= 0 && data.length >= offset + 4;
    }

    /**
     * 截图
     */
    public void screenshot() {
        // The photo request reaches the decoder only once the decode thread exists. It is acted on
        // at the next successfully decoded frame.
        takePhoto = true;
        // 截图由解码线程保存
        if (decodeThread != null)
            decodeThread.takePhoto();
    }

    /**
     * Watchdog: after RESPONSE_TIME it reports a connection failure, while an interrupt during the
     * sleep ends it silently. It is interrupted on the first TCP data, on a failed initial send
     * and by release.
     */
    private class TimeOutHandle extends Thread {

        @Override
        public void run() {
            try {
                Thread.sleep(RESPONSE_TIME);
                if (!this.isInterrupted())
                    mCallback.onExit(CALL_TYPE_CONNECTION_FAILED);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 解码线程
     *
     */
    private class DecodeThread extends Thread {
        /**
         * Frames queued by the receive thread and taken oldest first by run.
         */
        private Vector<byte[]> recDatas;
        private boolean takePhoto;
        int videoDecodeType = 1;

        public DecodeThread(int videoDecodeType) {
            // Decoder type 1 is kept, and every other value from the reply is mapped to 5.
            if (videoDecodeType == 1)
                this.videoDecodeType = 1;
            else
                this.videoDecodeType = 5;
        }

        public void takePhoto() {
            this.takePhoto = true;
        }

        /**
         * Called on the receive thread. The frame is added before notify, so the woken decode loop
         * finds it in the queue.
         */
        public void pushData(byte[] recData) {
            if (recDatas == null)
                recDatas = new Vector<byte[]>();

            recDatas.add(recData);
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void run() {
            UhomeControlCenterActivity.hidePict();

            Bitmap videoBitmap;
            ByteBuffer buffer = null;
            // Two bytes per pixel: 640 x 480 x 2 = 614400, matching the RGB_565 bitmap filled from
            // this buffer.
            byte[] mPixel = new byte[initWidth * initHeight * 2];

            VideoDecoder decoder = new VideoDecoder();
            int result = decoder.init(videoDecodeType, initWidth, initHeight,
                    initWidth, initHeight);

            // If the decoder fails to initialise, run returns at once without drawing anything.
            if (result != -1) {
                Matrix matrix = new Matrix();
                // Scale factors relative to the fixed 640x480 frame; for example, a 1280x960
                // surface gives 2.0 in both directions.
                matrix.postScale(scaleWidth / 640.0F,
                        scaleHeight / 480.0F);

                videoBitmap = Bitmap.createBitmap(initWidth, initHeight,
                        Bitmap.Config.RGB_565);

                try {
                    while (!isInterrupted()) {
                        synchronized (lock) {
                            // Waiting in a loop guards against waking with an empty queue. An
                            // interrupt while waiting throws InterruptedException, which ends
                            // decoding.
                            while (recDatas == null || recDatas.isEmpty()) {
                                lock.wait();
                            }
                        }

                        byte[] bt = recDatas.remove(0);

                        if (bt.length != -1) {
                            // Frames the decoder rejects are skipped without drawing.
                            if (decoder.decode(bt, bt.length, mPixel) != -1) {
                                buffer = ByteBuffer.wrap(mPixel);

                                videoBitmap.copyPixelsFromBuffer(buffer);
                                buffer.clear();

                                // A photo frame is written as a JPEG at quality 100, named after
                                // the current time in milliseconds, and that frame is not drawn.
                                if (takePhoto) {// 保存截图
                                    takePhoto = false;

                                    String fileName = new Date().getTime()
                                            + ".jpg";
                                    File file = new File("/sdcard/ULife/",
                                            fileName);
                                    File parent = file.getParentFile();
                                    if (!parent.exists()) {
                                        parent.mkdirs();// 需要创建便于显示
                                    }

                                    FileOutputStream out = null;
                                    try {
                                        out = new FileOutputStream(
                                                file);
                                        videoBitmap.compress(
                                                Bitmap.CompressFormat.JPEG,
                                                100, out);
                                        out.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    Canvas mCanvas = sfh.lockCanvas();
                                    // When no canvas is available, for example while the surface
                                    // is not ready, the frame is dropped.
                                    if (mCanvas == null) {
                                        continue;
                                    }
                                    mCanvas.drawBitmap(videoBitmap, matrix, null);
                                    sfh.unlockCanvasAndPost(mCanvas);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    Log.w(TAG, "视频解码停止");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Frees the native decoder and the bitmap however the loop ends.
                    if (decoder != null)
                        decoder.release();

                    if (videoBitmap != null && !videoBitmap.isRecycled()) {
                        videoBitmap.recycle();
                    }

                    if (buffer != null)
                        buffer.clear();
                }
            }
        }
    }

    /**
     * Detaches the instance from UDP dispatch and interrupts the watchdog and the receiver. The
     * receiver's own finally block then stops the decode thread and sends the end-of-video
     * request.
     */
    public void release() {
        ME = null;

        if (timeOutHandle != null)
            timeOutHandle.interrupt();

        if (decThread != null)
            decThread.interrupt();
    }
}
