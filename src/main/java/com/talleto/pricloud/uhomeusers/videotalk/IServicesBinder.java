/*
 * Lets a caller ask a service to start its extension-registration thread.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

public interface IServicesBinder {
	
	/**
	 * 功能：启动扩展注册子线程。
	 * @return  返回值为True,说明扩展注册成功；为False则注册未成功
	 */
	boolean startExtensionRegisterThread();
}
