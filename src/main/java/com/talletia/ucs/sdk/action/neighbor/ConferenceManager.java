package com.talletia.ucs.sdk.action.neighbor;

import android.content.Context;

import com.talletia.ucs.sdk.action.conf.ConfSearchResult;
import com.talletia.ucs.sdk.action.conf.IConfSearchListener;
import com.talletia.ucs.sdk.manager.neighbor.Neighbor;
import com.talletia.ucs.sdk.manager.neighbor.NeighborManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网邻居发现：通过UDP广播（端口13091）查询同一网络中的终端，并回应其他终端的查询。
 * 需在主线程创建，回调也在主线程执行。
 */
public class ConferenceManager implements NeighborManager.NeighborListener {
    /**
     * 广播收发
     */
    private NeighborManager neighborManager;
    /**
     * 邻居发现监听者
     */
    private List<NeighborListener> listeners = new ArrayList<NeighborListener>();
    /**
     * 当前的搜索监听者
     */
    private IConfSearchListener searchListener;

    /**
     * @param context 上下文
     * @param userUri 自己的URI
     * @param name    自己的昵称
     */
    public ConferenceManager(Context context, String userUri, String name) {
        neighborManager = new NeighborManager(context, userUri, name);
    }

    /**
     * 开始监听（仅Wi-Fi下），并广播查询一次邻居
     */
    public final void start() {
        neighborManager.Search(this);
    }

    /**
     * 停止监听
     */
    public final void stop() {
        neighborManager.unRegister();
    }

    /**
     * 更新回应查询时使用的自己的URI和昵称
     */
    public final void login(String userUri, String name) {
        neighborManager.setSelf(userUri, name);
    }

    public final void addListener(NeighborListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 重新搜索邻居，搜索到的每个邻居回调一次listener
     */
    public final void searchNeighbors(IConfSearchListener listener) {
        searchListener = listener;
        neighborManager.Search(this);
    }

    @Override
    public void OnAddNeighbor(Neighbor newNeighbor) {
        for (NeighborListener listener : listeners) {
            listener.onNeighborDetected(new NeighborEvent(newNeighbor.ID, newNeighbor.Alias));
        }
        if (searchListener != null) {
            searchListener.onSearchResult(new ConfSearchResult(newNeighbor.ID, newNeighbor.Alias));
        }
    }
}
