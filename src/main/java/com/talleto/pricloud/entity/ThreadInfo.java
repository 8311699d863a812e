package com.talleto.pricloud.entity;

/**
 * A download thread's record, as ThreadDAO stores it; nothing in the app reads its fields yet.
 */
public class ThreadInfo {
}
