/*
 * View contract whose single callback asks the screen to hang up.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mvp.MvpBaseInterface;

public interface CallInterface extends MvpBaseInterface {
    void hangup(Integer avIndex, Integer type);
}
