/*
 * Base for packets with a twelve-byte header of three ints: ID, size and type. The sending
 * constructors take a new ID from generateID. The byte[] constructor parses the header from
 * received data and needs at least twelve bytes. getArray writes the header into a fresh
 * ClassToArray, and subclasses call it and append their body.
 */
package com.talleto.pricloud.uhomeusers.udp;

public abstract class NetProtocol extends CommunicationProtocol
{

    private static final long serialVersionUID = -7416522436189891785L;

    /**
     * The sending constructors leave this at zero unless a subclass sets it, while parsed packets
     * take it from the header.
     */
    protected int mSize;
    
    private int mType;
    
    private int mID;
    
    /**
     * 构造函数
     * @param type 包类型
     * @param time 尝试次数
     * @param timeout 超时时间
     */
    public NetProtocol(int type, int time, int timeout)
    {
        super(time,timeout);
        mID = generateID();
        mType = type;
    }
    
    /**
     * 默认重试3次，每次超时500毫秒
     * @param type 包类型
     */
    public NetProtocol(int type)
    {
        mID = generateID();
        mType = type;
    }
    
    public NetProtocol(byte[] array)
    {
        super(array);
        // Fields are read in the order getArray writes them: ID, size, type.
        if(array.length >= 12)
        {
            mID = atoc.getInt();
            mSize = atoc.getInt();
            mType = atoc.getInt();
        }
        else
        {
            throw new RuntimeException("array length < 12!");
        }
    }
    
    public byte[] getArray()
    {
        // The super call replaces ctoa, so the header is written once even on repeated calls.
        super.getArray();
        ctoa.appendInt(mID);
        ctoa.appendInt(mSize);
        ctoa.appendInt(mType);
        return ctoa.getBuffer();
    }
    
    public int getLength()
    {
        return mSize;
    }
    
    public String getHexString()
    {
        // Called only to rebuild ctoa, so a subclass override dumps its whole packet.
        getArray();
        return ctoa.getHexDump();
    }
    
    public int getID()
    {
        return mID;
    }
    
    public int getSize()
    {
        return mSize;
    }
    
    public int getType()
    {
        return mType;
    }
}
