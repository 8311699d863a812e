package com.brirolor.global.login;

public interface LoginCallback {
    /**
     * 登录错误回调
     * @param oErrorCode    错误码
     */
    public void failure(int oErrorCode);

    /**
     * 登录错误回调
     * @param oExceptionMsg 错误原因
     */
    public void failure(String oExceptionMsg);

    /**
     * 账号错误
     * @param oErrorCode    错误码
     */
    public void accountErr(int oErrorCode);

    /**
     * 密码错误
     * @param oErrorCode    错误码
     */
    public void pwdErr(int oErrorCode);

    /**
     * 显示登录 Loading
     */
    public void showLoading();

    /**
     * 隐藏登录 Loading
     */
    public void hideLoading();

    /**
     * 跳转 Main 界面
     */
    public void jumpToMainAty();

    /**
     * 跳转 Login 界面
     */
    public void jumpToLoginAty();
}
