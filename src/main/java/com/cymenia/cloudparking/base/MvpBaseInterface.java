/*
 * View-side contract that presenters call to show messages, toggle loading, and resolve string
 * resources.
 */
package com.cymenia.cloudparking.base;

/**
 * @Description 统一提示信息整个展示的方式，通过接口抽象
 */

public interface MvpBaseInterface {
    void showMsg(int strId);
    void showMsg(String message);
    void showLoading();
    void hideLoading();
    String getStrById(int id);
}
