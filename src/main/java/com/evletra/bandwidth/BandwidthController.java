package com.evletra.bandwidth;

import java.util.ArrayList;

/**
 * Reads, adds and removes a router's per-device bandwidth rules and its bandwidth support flag.
 */
public interface BandwidthController {
    // 添加流量控制
    boolean tryApply(BandwidthRule rule);

    // 删除所有带宽绑定数据
    boolean isRunning();

    // 获取设备的带宽绑定信息
    ArrayList getTasks();

    // 获取带宽功能支持状态
    String getName();

    // 设置带宽功能支持状态
    void release();
}
