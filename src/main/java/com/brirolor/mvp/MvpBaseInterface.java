package com.brirolor.mvp;

/**
 * What a presenter may ask of its view (messages, the loading dialog, strings): the same as the
 * cloud-parking module's view interface.
 */
public interface MvpBaseInterface extends com.cymenia.cloudparking.base.MvpBaseInterface {
}
