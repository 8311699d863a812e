/*
 * Static wrapper around the UCSService and UCSCall SDK classes: every method logs its name through
 * CustomLog under the CloudCallService tag, then forwards to the SDK, changing arguments or
 * results only where noted. A session starts with one of the connect overloads, using the stored
 * CloudCallService.mAccount, a token or four explicit strings. Dialing, answering, audio,
 * recording and camera calls follow, and uninit releases the SDK. The class keeps no state of its
 * own apart from the shared mStatus table of result codes.
 */
package com.brirolor.call;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.brirolor.call.log.CustomLog;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;
import com.yzx.api.UCSService;

import java.util.HashMap;

public class CloudCall {

    private static final String TAG = "CloudCallService";
    /**
     * Plain string forms of the call type, separate from the CallType enum that dial() takes.
     */
    public static final String TYPE_AUDIO = "0";
    public static final String TYPE_VIDEO = "1";

    /**
     * Public, static and mutable: it is filled once by the static block below, and any code can
     * still add to it. Codes not listed give null from get, so callers must handle a missing
     * message.
     */
    public static final HashMap<Integer, String> mStatus = new HashMap<Integer, String>();

    static {
        // Runs once when the class loads, so the table is complete before any static method of
        // this class can run.
        mStatus.put(300101, "网络类型不支持");
        mStatus.put(300102, "消息路由不可达");
        mStatus.put(300103, "拨打失败，未知错误");
        mStatus.put(300104, "TCP连接异常挂断");
        mStatus.put(300105, "组件RTP超时挂断");
        mStatus.put(300106, "会话已存在");
        mStatus.put(300107, "呼叫失败，请检查是否已授予该应用录音权限");
        mStatus.put(300210, "服务器错误");
        mStatus.put(300211, "余额不足");
        mStatus.put(300212, "对方正忙");
        mStatus.put(300213, "对方拒绝接听");
        mStatus.put(300214, "被叫号码不在线");
        mStatus.put(300215, "被叫号码错误");
        mStatus.put(300216, "被叫被冻结");
        mStatus.put(300217, "主叫被冻结");
        mStatus.put(300218, "主号账户过期");
        mStatus.put(300219, "不能拨打自己绑定号码");
        mStatus.put(300220, "呼叫请求超时");
        mStatus.put(300221, "对方无人应答");
        mStatus.put(300222, "被叫不在线,转直拨");
        mStatus.put(300223, "鉴权失败(TCP未认证)，需重新登录");
        mStatus.put(300224, "未知错误");
        mStatus.put(300225, "自己挂断电话");
        mStatus.put(300226, "对方挂断电话");
        mStatus.put(300247, "对方正在响铃");
        mStatus.put(300248, "自己拒绝接听");
        mStatus.put(300249, "该设备不支持视频通话");
        mStatus.put(300250, "呼叫失败（频繁呼叫已被列入黑名单）");
        mStatus.put(300267, "2G不能拨打免费、直拨、视频和智能通话");
        mStatus.put(300403, "不允许转呼");
        mStatus.put(300500, "reason发送失败");
    }

    /**
     * 释放云呼资源
     */
    public static void uninit() {
        CustomLog.i(TAG, "uninit: ");
        UCSService.uninit();
    }

    /**
     * 连接云呼
     */
    public static void connect() {
        CustomLog.i(TAG, "connect: ");
        // Precondition: CloudCallService.mAccount must be set first, as CloudCallReceiver does by
        // calling CloudCallService.initConfig before connect(). Otherwise a TcException with code
        // 0 is thrown and the SDK is never called.
        if (CloudCallService.mAccount == null) {
            throw new TcException(0, "CloudCall config is null!");
        } else {
            // Argument order matters: the open name and password fill the SDK's app slots, and the
            // account and password fill the user slots, matching the four-argument overload below.
            UCSService.connect(CloudCallService.mAccount.getYzxOpenName(), CloudCallService.mAccount.getYzxOpenPwd(),
                    CloudCallService.mAccount.getAccount(), CloudCallService.mAccount.getPassWord());
        }
    }

    /**
     * 根据一次性令牌发起连接
     */
    public static void connect(String token) {
        CustomLog.i(TAG, "connect: token");
        // Needs no stored account, so this overload works even when CloudCallService.mAccount is
        // null.
        UCSService.connect(token);
    }

    /**
     * 根据四个参数发起连接
     */
    public static void connect(String appName, String appPassWord, String unique, String password) {
        CustomLog.i(TAG, "connect: 4 params");
        UCSService.connect(appName, appPassWord, unique, password);
    }

    /**
     * 判断连接状态
     */
    public static boolean isConnected() {
        CustomLog.i(TAG, "isConnected: ");
        return UCSService.isConnected();
    }

    /**
     * 开启呼叫
     */
    public static void dial(Context context, CallType calltype, String target, String userData) {
        CustomLog.i(TAG, "dial: ");
        UCSCall.dial(context, calltype, target, userData);
    }

    /**
     * 挂断电话
     */
    public static void hangUp() {
        CustomLog.i(TAG, "hangUp: ");
        // The argument is always the empty string; the method accepts no input to pass through.
        UCSCall.hangUp("");
    }

    /**
     * 接听电话
     */
    public static void answer() {
        CustomLog.i(TAG, "answer: ");
        // Same fixed empty-string argument as hangUp.
        UCSCall.answer("");
    }

    /**
     * 发送DTMF按键音
     */
    public static void sendDTMF(Context context, int audioId, EditText editText) {
        CustomLog.i(TAG, "sendDTMF: ");
        UCSCall.sendDTMF(context, audioId, editText);
    }

    /**
     * 免提控制
     */
    public static void setSpeakerphone(boolean hasSpeaker) {
        CustomLog.i(TAG, "setSpeakerphone: ");
        UCSCall.setSpeakerphone(hasSpeaker);
    }

    /**
     * 是否是免提
     */
    public static boolean isSpeakerphoneOn() {
        CustomLog.i(TAG, "isSpeakerphoneOn: ");
        return UCSCall.isSpeakerphoneOn();
    }

    /**
     * 麦克风开关
     */
    public static void setMic(boolean on) {
        CustomLog.i(TAG, "setMic: ");
        // The SDK works in terms of mute, so the flag is inverted: setMic(true) calls
        // setMicMute(false).
        UCSCall.setMicMute(!on);
    }

    /**
     * 查看麦克风状态
     */
    public static boolean isMicOn() {
        CustomLog.i(TAG, "isMicOn: ");
        // Inverted back, so isMicOn() is true exactly when the SDK reports the mic as not muted.
        return !UCSCall.isMicMute();
    }

    /**
     * start ring
     */
    public static void startRinging(boolean openVibrate) {
        CustomLog.i(TAG, "startRinging: ");
        UCSCall.startRinging(openVibrate);// 开启铃声
    }

    /**
     * stop ring
     */
    public static void stopRinging() {
        CustomLog.i(TAG, "stopRinging: ");
        UCSCall.stopRinging();
    }

    /**
     * 本地开关第三方回铃音
     */
    public static void startCallRinging(String filePath) {
        CustomLog.i(TAG, "startCallRinging: ");
        UCSCall.startCallRinging(filePath);
    }

    /**
     * Counterpart of startCallRinging; it takes no file path.
     */
    public static void stopCallRinging() {
        CustomLog.i(TAG, "stopCallRinging: ");
        UCSCall.stopCallRinging();
    }

    /**
     * 开始录音
     */
    public static boolean startRecord(String filePath) {
        CustomLog.i(TAG, "startRecord: ");
        // The SDK's int result is reduced to a boolean: 0 gives true, and any other code gives
        // false, so the specific code is lost.
        return UCSCall.StartRecord(filePath) == 0;
    }

    /**
     * 停止录音
     */
    public static boolean stopRecord() {
        CustomLog.i(TAG, "stopRecord: ");
        // Same mapping as startRecord: only a return of 0 counts as success.
        return UCSCall.StopRecord() == 0;
    }

    /**
     * 视频界面初始化
     */
    public static void initVideoCall(Activity activity, LinearLayout rvBig,
                                     LinearLayout rvSmall) {
        CustomLog.i(TAG, "initVideoCall: ");
        // rvBig and rvSmall are the two layouts the SDK uses to place the video views.
        UCSCall.initCameraConfig(activity, rvBig, rvSmall);
    }

    /**
     * 设置视频相关参数
     */
    public static void setVideoAttr(VideoDecParam videoDecParam,
                                    VideoEncParam videoEncParam) {
        CustomLog.i(TAG, "setVideoAttr: ");
        UCSCall.setVideoAttr(videoDecParam, videoEncParam);
    }

    /**
     * 刷新摄像头
     */
    public static void refreshCamera(UCSCameraType target, boolean isFrame) {
        // Calling target.name() means a null target throws NullPointerException here, before the
        // SDK is reached.
        CustomLog.i(TAG, "refreshCamera: " + target.name());
        // The boolean picks the frame type: true gives UCSFrameType.FRAME and false gives
        // ORIGINAL.
        UCSCall.refreshCamera(target, isFrame ? UCSFrameType.FRAME : UCSFrameType.ORIGINAL);
    }

    /**
     * 获取摄像头数量
     */
    public static int getCameraNum() {
        CustomLog.i(TAG, "getCameraNum: ");
        return UCSCall.getCameraNum();
    }

    /**
     * 获取当前摄像头Index
     */
    public static int getCurCameraIndex() {
        CustomLog.i(TAG, "getCurCameraIndex: ");
        return UCSCall.getCurrentCameraIndex();
    }

    /**
     * 切换摄像头设备
     */
    public static void switchCamera(int cameraIndex, RotateType type) {
        CustomLog.i(TAG, "switchCamera: ");
        UCSCall.switchCameraDevice(cameraIndex, type);
    }

    /**
     * 打开/关闭远程摄像头
     */
    public static void openCamera(UCSCameraType type) {
        // As with refreshCamera, a null type fails at type.name() before the SDK call.
        CustomLog.i(TAG, "openCamera: " + type.name());
        UCSCall.openCamera(type);
    }

    public static void closeCamera(UCSCameraType type) {
        // The same null-type failure as openCamera applies here.
        CustomLog.i(TAG, "closeCamera: " + type.name());
        UCSCall.closeCamera(type);
    }

    /**
     * 切换摄像头模式
     */
    public static void switchVideoMode(UCSCameraType type) {
        CustomLog.i(TAG, "switchVideoMode: " + type.name());
        // Logs the enum name, so a null type also throws NullPointerException at this line.
        UCSCall.switchVideoMode(type);
    }

    /**
     * 视频界面显示开关，避免摄像头抢占资源
     */
    public static void openVideoPreview(Context context, boolean showPreView) {
        CustomLog.i(TAG, "openVideoPreview: ");
        // Per its doc comment, this lets the preview be shown or hidden so the camera is not held
        // when it isn't needed.
        UCSCall.setCameraPreViewStatu(context, showPreView);
    }

    /**
     * 判断视频界面显示开关状态
     */
    public static boolean isOpenVideoPreview(Context context) {
        CustomLog.i(TAG, "isOpenVideoPreview: ");
        return UCSCall.isCameraPreviewStatu(context);
    }

    /**
     * 视频截图
     */
    public static void videoCapture(UCSCameraType type, String name,
                                    String directory) {
        CustomLog.i(TAG, "videoCapture: ");
        UCSCall.videoCapture(type, name, directory);
    }

    /**
     * 视频旋转
     */
    public static void setVideoRotation(int transmit, int receive) {
        CustomLog.i(TAG, "setVideoRotation: ");
        // The two values go to the SDK in the order transmit, then receive.
        UCSCall.videoSetSendReciveRotation(transmit, receive);
    }

    /**
     * 打开关闭闪光灯
     */
    public static void openFlash(boolean flash) {
        CustomLog.i(TAG, "openFlash: ");
        // true turns the flash on and false turns it off; isFlashOn reads the same SDK flag back.
        UCSCall.setFlashCode(flash);
    }

    /**
     * 判断闪光灯状态
     */
    public static boolean isFlashOn() {
        CustomLog.i(TAG, "isFlashOn: ");
        return UCSCall.getFlashCode();
    }

}
