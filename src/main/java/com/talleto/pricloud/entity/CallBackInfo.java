package com.talleto.pricloud.entity;

/**
 * A pay callback's answer (WXPayEntryActivity declares one; nothing reads it yet).
 */
public class CallBackInfo {
}
