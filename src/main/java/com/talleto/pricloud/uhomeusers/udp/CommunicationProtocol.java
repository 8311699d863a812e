package com.talleto.pricloud.uhomeusers.udp;

import com.talleto.pricloud.uhomeusers.util.ArrayToClass;
import com.talleto.pricloud.uhomeusers.util.ClassToArray;

import java.io.Serializable;

public abstract class CommunicationProtocol implements Serializable
{

    private static final long serialVersionUID = -5103758484667391142L;
    
    protected ClassToArray ctoa;
    
    protected ArrayToClass atoc;
    
    /**
     * This counter is shared by every packet type.
     */
    private static int packetID = 1;
    
    
    /**
     * Defaults are 3 tries at 500 ms each.
     */
    protected final int DEFAULT_TIME = 3;
    protected final int DEFAULT_TIMEOUT = 500;
    
    //默认尝试次数
    private int mTimes = DEFAULT_TIME;
    
    //默认超时时间,毫秒
    private int mTimeout = DEFAULT_TIMEOUT;
    
    /**
     * 默认重试3次，每次超时500毫秒
     */
    protected CommunicationProtocol()
    {
        
    }
    /**
     * 构造函数
     * @param time 尝试次数
     * @param timeout 超时时间
     */
    protected CommunicationProtocol(int time, int timeout)
    {
        mTimes = time;
        mTimeout = timeout;
    }
    
    /**
     * 构造函数
     * @param array 数据
     */
    protected CommunicationProtocol(byte[] array)
    {
        if(array == null || array.length < 0)
        {
            throw new RuntimeException("array is empty!");
        }
        atoc = new ArrayToClass(array);
    }
    
    /**
     * Starts a fresh ctoa on each call, so subclasses that append to it build the packet once
     * however often it is asked for. This base version returns null, and subclasses build the bytes.
     */
    public byte[] getArray()
    {
        ctoa = new ClassToArray();
        return null;
    }

    /**
     * 生成包ID
     * @return 包ID
     */
    protected static int generateID()
    {
        // Wraps to 0 so the post-increment cannot overflow. After MAX_VALUE-1 the next IDs are 0,
        // 1, and so on, and MAX_VALUE itself is never returned.
        if(packetID == Integer.MAX_VALUE)
        {
            packetID = 0;
        }
        return packetID++;
    }
    
    public int getTimes()
    {
    	return mTimes;
    }
    
    public int getTimeout()
    {
    	return mTimeout;
    }

}
