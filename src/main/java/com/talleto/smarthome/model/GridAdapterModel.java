/*
 * Immutable pair of a grid item's display name and image resource id, both set in the constructor.
 */
package com.talleto.smarthome.model;

/**
 * 九宫格的一项: 名称和图标.
 */
public class GridAdapterModel {
	private String name;
	private int pic_id;

	public GridAdapterModel(String name, int pic_id) {
		this.name = name;
		this.pic_id = pic_id;
	}

	public String getName() {
		return name;
	}

	public int getPic_id() {
		return pic_id;
	}
}
