/*
 * Declares a single boolean call to start the extension-register timer.
 */
package com.talleto.smarthome.ui.udp.until;

public interface IServicesBinder {

	/**
	 * 启动分机登记定时器
	 */
	boolean startExtensionRegisterThread();
}
