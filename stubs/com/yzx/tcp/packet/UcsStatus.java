package com.yzx.tcp.packet;

/** STAND-IN for the UCS VoIP SDK's on-line state of a user (a type only here). */
public class UcsStatus {
}
