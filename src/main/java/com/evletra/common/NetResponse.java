package com.evletra.common;

public class NetResponse
{
    public NetResponse(boolean success, int devicecount, int signalstrength, boolean IsNetReachable)
    {
        isNetReachable = IsNetReachable;
        this.success = success;
        this.devicecount = devicecount;
        this.signalstrength = signalstrength;
        
    }
    
    public boolean success;
    
    public int devicecount;
    
    public int signalstrength;
    
    public boolean isNetReachable;
    
}
