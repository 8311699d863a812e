/*
 * View contract for the message center, which receives the bulletin summary list from its
 * presenter.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mvp.MvpBaseInterface;

import java.util.List;

public interface MsgCenterInterface extends MvpBaseInterface {
    void setData(List<AfficheReleaseView> bulletinSummaries);
}
