package com.tencent.smtt.export.external.interfaces;

/** STAND-IN for the X5 type com.tencent.smtt.export.external.interfaces.WebResourceRequest (only passed through). */
public interface WebResourceRequest {
}
