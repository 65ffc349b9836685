/*
 * Resolves the local file path for a chat message's attachment, thumbnail or news cover,
 * downloading the file in the background when only a remote location is known. load() returns a
 * local or cached path at once; otherwise it marks the file id as "loading", queues a download
 * task and returns null. The task stores the result in mCache and delivers it through
 * MsgLoaderCallback on mHandler's thread. downloadMessageFile picks the source URL by group and
 * message type, saves under a random name, writes the path back onto the record and updates the
 * database.
 */
package com.talletia.ucs.ui.chat.view;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.manager.ChatManager;
import com.talletia.ucs.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncMsgLoader
{

    public String load(final MsgRecord en, final MsgLoaderCallback loaderCallback)
    {
        String path = null;

        // 获取消息记录的地址
        if (en.getMsgType() == 1 || en.getMsgType() == 3)
        {
            path = en.getFileInfo().getThumbnailPath();
        }
        else if (en.getMsgType() == 2)
        {
            path = en.getFileInfo().getFilePath();
        }
        else if (en.getMsgType() == 6)
        {
            path = en.getNewsInfo().getCoverPath();
        }

        // A non-empty path without "http" is treated as local, so any cached entry is dropped and
        // the path is returned directly.
        if (!TextUtils.isEmpty(path) && !path.contains("http"))
        {
            mCache.remove(en.getFileId());
            return path;
        }

        if (mCache.containsKey(en.getFileId()))
        {
            // Weakly held values can be cleared; a null result falls through to a new download.
            WeakReference<String> strongRef = mCache.get(en.getFileId());
            path = strongRef.get();
            // The "loading" marker is returned too, so a call made during a download gets
            // "loading" and does not start another.
            if (path != null)
            {
                return path;
            }
        }

        mCache.put(en.getFileId(), new WeakReference<String>("loading"));

        // News covers (type 6) go to the thread pool; other types go to the single thread and log
        // in first.
        if (en.getMsgType() != 6)
        {

            // 单开线程
            UCSApplication.getInstance().addSingleThread(new Runnable()
            {
                public void run()
                {
                    // 登陆iSpace
                    ChatManager.iSpaceLogin(Cache.currentUser.getUserId());
                    // An empty session after login stops the download: the marker is removed so a
                    // later load tries again, and the callback gets an empty path.
                    if (TextUtils.isEmpty(Cache.jSession))
                    {
                        mCache.remove(en.getFileId());
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                loaderCallback.msgLoaded(en.getMsgId(), en.getFileId(), "");
                            }
                        });
                        return;
                    }
                    String localPath = downloadMessageFile(en);
                    // On failure the empty path is cached, so later loads return it instead of
                    // downloading again.
                    mCache.put(en.getFileId(), new WeakReference<String>(localPath));
                    // Posting to mHandler runs the callback on the thread that created this
                    // loader, not on the worker.
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            loaderCallback.msgLoaded(en.getMsgId(), en.getFileId(), localPath);
                        }
                    });
                }
            });
        }
        else
        {
            // 线程池
            UCSApplication.getInstance().addThread(new Runnable()
            {
                public void run()
                {
                    String localPath = downloadMessageFile(en);
                    mCache.put(en.getFileId(), new WeakReference<String>(localPath));
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            loaderCallback.msgLoaded(en.getMsgId(), en.getFileId(), localPath);
                        }
                    });
                }
            });
        }

        return null;
    }

    private String downloadMessageFile(MsgRecord en)
    {
        // The name is the receive directory under RESOURCE_PATH/seeyou plus a random key; ".jpg"
        // is added for images and covers, and the file's own type for type 2.
        String localPath = Cache.RESOURCE_PATH + "/seeyou/" + Constants.RECEIVE_DIR + Utils.getRandomKey();
        // Group id "-1" builds share URLs through ChatManager.getDownloadShareUrl from the file
        // id, or from a thumbnail without "http"; other groups download the stored URL directly.
        if ("-1".equals(en.getGroupId()))
        {
            if (en.getMsgType() == 2)
            {
                localPath = localPath + "." + en.getFileInfo().getFileType();
                String fileUrl = ChatManager.getDownloadShareUrl(en.getFileId(), en.getSenderId());
                if (!Utils.downloadFile(fileUrl, localPath))
                {
                    localPath = "";
                }
                // In this branch the record is updated even on failure, to an empty path; in the
                // other branch a failed type 2 keeps its remote path.
                en.getFileInfo().setFilePath(localPath);
            }
            else if (en.getMsgType() == 6)
            {
                localPath = localPath + ".jpg";
                if (!Utils.downloadFile(en.getNewsInfo().getCover(), localPath))
                {
                    localPath = "";
                }
                en.getNewsInfo().setCoverPath(localPath);
            }
            else
            {
                localPath = localPath + ".jpg";
                String url = en.getFileInfo().getThumbnail();
                if (!url.contains("http"))
                {
                    url = ChatManager.getDownloadShareUrl(en.getFileInfo().getThumbnail(), en.getSenderId());
                }
                if (!Utils.downloadFile(url, localPath))
                {
                    localPath = "";
                }
                en.getFileInfo().setThumbnailPath(localPath);
            }
        }
        else
        {
            if (en.getMsgType() == 2)
            {
                localPath = localPath + "." + en.getFileInfo().getFileType();
                if (!Utils.downloadFile(en.getFileInfo().getFilePath(), localPath))
                {
                    localPath = "";
                }
                else
                {
                    en.getFileInfo().setFilePath(localPath);
                }
            }
            else if (en.getMsgType() == 6)
            {
                localPath = localPath + ".jpg";
                if (!Utils.downloadFile(en.getNewsInfo().getCover(), localPath))
                {
                    localPath = "";
                }
                en.getNewsInfo().setCoverPath(localPath);
            }
            else
            {
                localPath = localPath + ".jpg";
                if (!Utils.downloadFile(en.getFileInfo().getThumbnail(), localPath))
                {
                    localPath = "";
                }
                en.getFileInfo().setThumbnailPath(localPath);
            }
        }
        // Persists the updated record, news info for type 6 and file info otherwise, whether or
        // not the download succeeded.
        if (en.getMsgType() == 6)
        {
            UCSApplication.getInstance().getDatabaseProxy()
                    .updateNewsInfo(en.getFileId(), en.getNewsInfo().getContentValues());
        }
        else
        {
            UCSApplication.getInstance().getDatabaseProxy()
                    .updateFileInfo(en.getFileId(), en.getFileInfo().getContentValues());
        }

        return localPath;
    }

    private final Handler mHandler = new Handler();

    /**
     * Maps file id to a weakly held path or the "loading" marker; synchronized because worker
     * threads and the caller's thread both write it.
     */
    private Map<String, WeakReference<String>> mCache =
            Collections.synchronizedMap(new HashMap<String, WeakReference<String>>());

    public static interface MsgLoaderCallback
    {

        /**
         * image is an empty string when the file could not be fetched.
         */
        public void msgLoaded(String msgid, String fileid, String image);
    }

}
