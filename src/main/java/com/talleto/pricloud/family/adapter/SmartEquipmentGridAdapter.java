/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.talleto.pricloud.family.adapter;

public class SmartEquipmentGridAdapter {
}
