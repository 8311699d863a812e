package com.talleto.pricloud.uhomeusers.util;

/**
 * The steps BaseFragmentActivity runs in onCreate, in this order.
 */
public interface InitUtil {
	void setView();

	void initView();

	void initData();

	void initListener();
}
