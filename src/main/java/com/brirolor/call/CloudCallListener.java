/*
 * Callback contract for connection and call events. Implementers receive connection success or
 * failure with a UcsReason, network and user-presence updates, and call events keyed by call id:
 * incoming, alerting, failed, answered and hung up. It also delivers camera capture paths, DTMF
 * values and remote camera mode changes.
 */
package com.brirolor.call;

import com.reason.UcsReason;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;

/**
 * 功能描述: 云呼监听器
 */
public interface CloudCallListener {

    /*******************连接相关*************************/
    // 连接成功
    void connectionSuccess();

    // 连接失败
    void connectionFialure(UcsReason reason);

    // 判断网络状态
    void onNetWorkState(int type);

    // 获取用户在线状态
    void onUserState(ArrayList<UcsStatus> ucsStatusToken);

    /*********************通话相关**********************/
    // 收到来电
    void onIncomingCall(String callId, String callType, String callfrom,
                        String nickName, String userData);

    // 外呼成功
    void onAlerting(String callId);

    // 外呼失败
    void onDialFailed(String callId, UcsReason reason);

    // 接听
    void onAnswer(String callId);

    // 挂机
    void onHangUp(String callid, UcsReason reason);

    void onCameraCapture(String path);

    void onDTMF(int dtmf);

    void singlePass(int i);

    void onRemoteCameraMode(UCSCameraType videoType);
}
