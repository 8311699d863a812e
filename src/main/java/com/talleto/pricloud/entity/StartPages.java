package com.talleto.pricloud.entity;

/**
 * A start (guide) page the splash may show; the splash keeps a list of them.
 */
public class StartPages {
}
