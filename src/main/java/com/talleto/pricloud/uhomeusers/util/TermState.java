/*
 * Terminal offline and online states, each holding an int set to its ordinal, so offline is 0 and
 * online is 1.
 */
package com.talleto.pricloud.uhomeusers.util;

public enum TermState{

	//0-默认,1-在线
	TERM_OFFLINE,TERM_ONLINE;
	private int typeValue;

    TermState() {
        this.typeValue = ordinal();
    }

    TermState(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getValue() {
        return this.typeValue;
    }
    
    public byte[] getByteValue(){
    	return ByteConvert.intTobyte(this.typeValue);
    }
}
