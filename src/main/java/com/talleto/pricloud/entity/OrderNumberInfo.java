package com.talleto.pricloud.entity;

/**
 * An order's number (the completion screens keep one; nothing reads it yet).
 */
public class OrderNumberInfo {
}
