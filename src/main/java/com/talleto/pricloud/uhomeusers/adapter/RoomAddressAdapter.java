package com.talleto.pricloud.uhomeusers.adapter;

/**
 * Adapter for AddressSelectionActivity's RoomAddress list, which the screen declares but does not fill.
 */
public class RoomAddressAdapter {
}
