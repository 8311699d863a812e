package com.brirolor.mvp;

/**
 * A presenter holds its view between attachView and detachView; getView() is null outside.
 */
public class MvpBasePresenter<V> {
    protected String TAG = getClass().getSimpleName();
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
