/*
 * An area entry with a name, two icon resources and a selected flag; getIconRes picks one of the
 * two icons from the flag.
 */
package com.talleto.pricloud.family.entity;

/** An area the user can pick, with its icon and its icon when picked. */
public class SmartAreaInfo {
    private String name;
    private int normalRes;
    private int selectedRes;
    private boolean selected;

    /**
     * This form leaves both icons at 0 and the flag false, and there is no setter for the icons,
     * so getIconRes returns 0.
     */
    public SmartAreaInfo() {
    }

    public SmartAreaInfo(String name, int normalRes, int selectedRes, boolean selected) {
        this.name = name;
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * new SmartAreaInfo(name, a, b, false) gives a; after setSelected(true) it gives b.
     */
    public int getIconRes() {
        return selected ? selectedRes : normalRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
