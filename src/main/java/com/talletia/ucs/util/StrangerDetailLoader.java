/*
 * Limits user detail requests to at most five in flight, taking the newest first. load queues a
 * user, and loadStrangerDetail sends ImUiInterface.getUserDetailInfo while loadMap has room.
 * endLoad must be called when a reply arrives to free the slot and send the next.
 * getStrangerDetail reads the database and queues a request only on a miss.
 */
package com.talletia.ucs.util;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.interf.ImUiInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.http.util.LangUtils;

public class StrangerDetailLoader {
    /**
     * Equality and hash use only userId, so a user appears in the queue at most once; sortId is
     * the request time.
     */
    private class StrangerDetail {
        String userId;
        long sortId;

        public StrangerDetail(String userId) {
            this.userId = userId;
            sortId = System.currentTimeMillis();
        }

        @Override
        public int hashCode() {
            int hash = 17;
            hash = LangUtils.hashCode(hash, userId);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (this == obj) {
                result = true;
            } else if ((obj == null) || (getClass() != obj.getClass())) {
                result = false;
            } else {
                StrangerDetail other = (StrangerDetail) obj;
                if (userId == null && other.userId != null) {
                    result = false;
                } else {
                    result = userId.equals(other.userId);
                }
            }
            return result;
        }
    }

    private static StrangerDetailLoader instance;

    private static final int MAX_LOAD = 5;

    public static synchronized StrangerDetailLoader getInstance() {
        if (instance == null) {
            instance = new StrangerDetailLoader();
        }
        return instance;
    }

    /**
     * sortId descending, so the latest request is sent first.
     */
    private PriorityBlockingQueue<StrangerDetail> queue = new PriorityBlockingQueue<StrangerDetail>(20,
        new Comparator<StrangerDetail>() {

            @Override
            public int compare(StrangerDetail lhs, StrangerDetail rhs) {
                long value = rhs.sortId - lhs.sortId;
                return value > 0 ? 1 : (value == 0 ? 0 : -1);
            }
        });

    /**
     * Maps userId to send time; its size counts requests in flight, kept at MAX_LOAD or fewer.
     */
    private ConcurrentHashMap<String, Long> loadMap = new ConcurrentHashMap<String, Long>(MAX_LOAD);

    private StrangerDetailLoader() {

    }

    /**
     * An in-flight user is resent only after 40000 ms; otherwise the user is requeued with a fresh
     * time unless already at the head.
     */
    public void load(String userId) {
        Long then = loadMap.get(userId);
        if (then == null) {
            StrangerDetail stranger = new StrangerDetail(userId);
            if (!stranger.equals(queue.peek())) {
                queue.remove(stranger);
                queue.add(stranger);
                loadStrangerDetail();
            }
        } else if (System.currentTimeMillis() - then > 40000) {
            loadMap.put(userId, System.currentTimeMillis());
            ImUiInterface.getUserDetailInfo(userId, "0");
        }
    }

    /**
     * Fills free slots: one is polled when a single slot or entry remains, else up to MAX_LOAD
     * minus loadSize are drained and sent.
     */
    private void loadStrangerDetail() {
        int loadSize = loadMap.size();
        int queueSize = queue.size();
        if (loadSize < MAX_LOAD && queueSize > 0) {
            if (MAX_LOAD - loadSize == 1 || queueSize == 1) {
                StrangerDetail stranger = queue.poll();
                loadMap.put(stranger.userId, System.currentTimeMillis());
                ImUiInterface.getUserDetailInfo(stranger.userId, "0");
            } else {
                List<StrangerDetail> list = new ArrayList<StrangerDetail>();
                queue.drainTo(list, MAX_LOAD - loadSize);
                for (StrangerDetail stranger : list) {
                    loadMap.put(stranger.userId, System.currentTimeMillis());
                    ImUiInterface.getUserDetailInfo(stranger.userId, "0");
                }
            }
        }
    }

    /**
     * Only a user still in loadMap frees a slot, so repeated calls send nothing extra.
     */
    public void endLoad(String userId) {
        if (loadMap.containsKey(userId)) {
            loadMap.remove(userId);
            loadStrangerDetail();
        }
    }

    public void clear() {
        queue.clear();
        loadMap.clear();
    }

    /**
     * On a database miss this returns an empty UserInfo and queues a request, so callers must
     * handle blank fields and ask again later.
     */
    public UserInfo getStrangerDetail(String userId) {
        UserInfo userInfo = UCSApplication.getInstance().getDatabaseProxy().getUserInfo(userId, "-1");
        if (userInfo == null) {
            load(userId);
            userInfo = new UserInfo();
        }
        return userInfo;
    }
}
