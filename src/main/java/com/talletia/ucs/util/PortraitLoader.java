/*
 * Limits portrait downloads to at most five in flight and caches rounded portrait bitmaps through
 * weak references. It also fills rows of ImageViews with member portraits. load queues a user
 * newest first, and loadPortrait sends ImUiInterface.getUserPhoto while loadMap holds fewer than
 * MAX_LOAD users. endLoad must be called when a download ends to free its slot and send the next.
 * getPortrait returns a cached or decoded bitmap, or the default portrait while a download or
 * background decode is pending. decodeFile maps a user to its file under Cache.PIC_PATH.
 */
package com.talletia.ucs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.AvatarLoader;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.interf.ImUiInterface;
import com.talletia.ucs.util.comparator.GroupMemberComparator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.http.util.LangUtils;

public class PortraitLoader {
    /**
     * A queued request; equals and hashCode use only userId, so a user is queued at most once
     * whatever its photoIndex, and sortId holds the time the request was made.
     */
    private class Portrait {
        String userId;
        String photoIndex;
        long sortId;

        public Portrait(String userId, String photoIndex) {
            this.userId = userId;
            this.photoIndex = photoIndex;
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
                Portrait other = (Portrait) obj;
                if (userId == null && other.userId != null) {
                    result = false;
                } else {
                    result = userId.equals(other.userId);
                }
            }
            return result;
        }
    }

    private static PortraitLoader instance;

    private static final int MAX_LOAD = 5;

    public static synchronized PortraitLoader getInstance() {
        if (instance == null) {
            instance = new PortraitLoader();
        }
        return instance;
    }

    /**
     * Orders by sortId descending, so the most recently requested user is taken first; requests
     * made in the same millisecond compare as equal.
     */
    private PriorityBlockingQueue<Portrait> queue = new PriorityBlockingQueue<Portrait>(100, new Comparator<Portrait>() {

        @Override
        public int compare(Portrait lhs, Portrait rhs) {
            long value = rhs.sortId - lhs.sortId;
            return value > 0 ? 1 : (value == 0 ? 0 : -1);
        }
    });

    /**
     * Maps userId to the time its request was sent; its size is the number of requests in flight,
     * which loadPortrait keeps at MAX_LOAD or fewer.
     */
    private ConcurrentHashMap<String, Long> loadMap = new ConcurrentHashMap<String, Long>(MAX_LOAD);

    /**
     * Bound to the looper of the thread that builds the singleton, so getInstance must first run
     * on a thread with a looper, normally the main thread; all posted results run there.
     */
    private Handler handler = new Handler();

    private GroupMemberComparator comparator = new GroupMemberComparator();

    private PortraitLoader() {

    }

    /**
     * A user already in flight is resent only when its request is over 40000 ms old, which
     * restarts its timer; a younger one is left alone. Otherwise a request equal to the queue head
     * is dropped as already first. If not, any older entry for the user is removed and a fresh one
     * added, then free slots are filled. photoIndex must not be null.
     */
    public void load(String userId, String photoIndex) {
        Long then = loadMap.get(userId);
        if (then == null) {
            Portrait portrait = new Portrait(userId, photoIndex);
            if (!portrait.equals(queue.peek())) {
                queue.remove(portrait);
                queue.add(portrait);
                loadPortrait();
            }
        } else if (System.currentTimeMillis() - then > 40000) {
            loadMap.put(userId, System.currentTimeMillis());
            // The ".undl" suffix is stripped before the index is sent.
            ImUiInterface.getUserPhoto(userId, photoIndex.replace(".undl", ""));
        }
    }

    /**
     * Sends as many queued requests as there are free slots. Example: with 2 in flight and 6
     * queued, 3 are drained and sent; with 4 in flight, or only 1 queued, a single one is polled.
     */
    private void loadPortrait() {
        int loadSize = loadMap.size();
        int queueSize = queue.size();
        if (loadSize < MAX_LOAD && queueSize > 0) {
            if (MAX_LOAD - loadSize == 1 || queueSize == 1) {
                Portrait portrait = queue.poll();
                loadMap.put(portrait.userId, System.currentTimeMillis());
                ImUiInterface.getUserPhoto(portrait.userId,
                    portrait.photoIndex.replace(".undl", ""));
            } else {
                List<Portrait> list = new ArrayList<Portrait>();
                queue.drainTo(list, MAX_LOAD - loadSize);
                for (Portrait portrait : list) {
                    loadMap.put(portrait.userId, System.currentTimeMillis());
                    ImUiInterface.getUserPhoto(portrait.userId,
                        portrait.photoIndex.replace(".undl", ""));
                }
            }
        }
    }

    /**
     * Only a user still in loadMap frees a slot, so a repeated or unknown endLoad sends nothing
     * extra.
     */
    public void endLoad(String userId) {
        if (loadMap.containsKey(userId)) {
            loadMap.remove(userId);
            loadPortrait();
        }
    }

    /**
     * Requests already sent are not cancelled; a later endLoad for them finds no entry and does
     * nothing.
     */
    public void clear() {
        queue.clear();
        loadMap.clear();
    }

    /**
     * Each view first gets a placeholder: the portrait of a new, empty UserInfo where a member may
     * go, the default drawable for the rest. Members are then walked in list order, after an
     * optional sort that reorders the caller's list. Each member that can be shown takes the next
     * view: the current user from Cache.currentUser, others only when found in the user info
     * table. An unknown member therefore takes no view and later members move up. With newThread
     * the walk runs through addThread and views are set via the handler.
     */
    public void initHomePhoto(final ImageView[] portraits, final List<GroupMember> list, final boolean needSort,
        boolean newThread) {
        for (int i = 0; i < portraits.length; i++) {
            if (i < list.size()) {
                portraits[i].setImageBitmap(new UserInfo().getPortrait());
            } else {
                portraits[i].setImageResource(R.drawable.icon_family_portrait_default);
            }
        }
        if (newThread) {
            UCSApplication.getInstance().addThread(new Runnable() {

                @Override
                public void run() {
                    if (needSort) {
                        Collections.sort(list, comparator);
                    }
                    for (int i = 0, j = 0; i < list.size() && j != portraits.length; i++) {
                        String userId = list.get(i).getUserId();
                        if (userId.equals(Cache.currentUser.getUserId())) {
                            final ImageView view = portraits[j++];
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    view.setImageBitmap(Cache.currentUser.getPortrait());
                                }
                            });
                        } else {
                            UserInfo user =
                                UCSApplication.getInstance().getCache().getUserInfoTable().get(userId);
                            if (user != null) {
                                final ImageView view = portraits[j];
                                // The returned bitmap is shown now; if it is the default because a
                                // background decode started, the callback replaces it once the
                                // file is decoded.
                                final Bitmap bitmap = getPortrait(user.getUserId(), user.getPhotoIndex(),
                                    new PortraitCallback() {

                                        @Override
                                        public void loaded(String userId, String photoIndex, Bitmap bitmap) {
                                            if (view != null) {
                                                view.setImageBitmap(bitmap);
                                            }
                                        }
                                    });

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        view.setImageBitmap(bitmap);
                                    }
                                });

                                // j advances only for members actually shown, so views are filled
                                // without gaps.
                                j++;
                            }
                        }
                    }
                }
            });
        } else {
            if (needSort) {
                Collections.sort(list, comparator);
            }
            // Same walk as the background branch, but on the calling thread, setting views
            // directly.
            for (int i = 0, j = 0; i < list.size() && j != portraits.length; i++) {
                String userId = list.get(i).getUserId();
                if (userId.equals(Cache.currentUser.getUserId())) {
                    portraits[j++].setImageBitmap(Cache.currentUser.getPortrait());
                } else {
                    UserInfo user = UCSApplication.getInstance().getCache().getUserInfoTable().get(userId);
                    if (user != null) {
                        final ImageView view = portraits[j];
                        Bitmap bitmap = getPortrait(user.getUserId(), user.getPhotoIndex(), new PortraitCallback() {

                            @Override
                            public void loaded(String userId, String photoIndex, Bitmap bitmap) {
                                if (view != null) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                        portraits[j].setImageBitmap(bitmap);
                        j++;
                    }
                }
            }
        }
    }

    /**
     * The cache's portrait map holds weak references keyed by userId, with "0" for the default
     * portrait. An empty photoIndex, or one contained in "012345678" such as "3" or "45", gets the
     * default. One ending in ".undl" queues a download through load and also gets the default.
     * Otherwise a live cached bitmap is returned. Failing that, with a callback the file is
     * decoded on a background thread and the default is returned meanwhile; without one it is
     * decoded here.
     */
    public Bitmap getPortrait(final String userId, final String photoIndex, final PortraitCallback callback) {
        Bitmap bitmap = null;
        // Stays true while the bitmap came from the portrait map; a freshly decoded bitmap clears
        // it so it is rounded and stored under key before returning.
        boolean isContain = true;
        final Cache cache = UCSApplication.getInstance().getCache();
        String key = null;
        if (!TextUtils.isEmpty(photoIndex)) {
            if (photoIndex.endsWith(".undl")) {
                load(userId, photoIndex);
            } else if (!"012345678".contains(photoIndex)) {
                key = userId;
                if (cache.getPortraitMap().containsKey(key)) {
                    // The weak reference may already be cleared, giving null and falling through
                    // to decoding.
                    bitmap = cache.getPortraitMap().get(key).get();
                }
                if (bitmap == null) {
                    if (callback != null) {
                        UCSApplication.getInstance().addThread(new Runnable() {

                            @Override
                            public void run() {
                                // A missing file yields null, so no callback is made and the view
                                // keeps the default.
                                Bitmap origin = decodeFile(userId, photoIndex);
                                if (origin != null) {
                                    Bitmap bitmap = Utils.getRoundedCornerBitmap(origin);
                                    WeakReference<Bitmap> bitmapCache = new WeakReference<Bitmap>(bitmap);
                                    UCSApplication.getInstance().getCache().getPortraitMap()
                                        .put(userId, bitmapCache);
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            callback.loaded(userId, photoIndex, bitmap);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        isContain = false;
                        // If this returns null, key becomes "0" below and the default is rounded
                        // and cached instead.
                        bitmap = PortraitLoader.decodeFile(userId, photoIndex);
                    }
                }
            }
        }
        if (bitmap == null) {
            key = "0";
            if (cache.getPortraitMap().containsKey(key)) {
                bitmap = cache.getPortraitMap().get(key).get();
            }
            if (bitmap == null) {
                isContain = false;
                bitmap = AvatarLoader.decodeDefaultPortrait();
            }
        }
        // Example: a decoded file for user "a" is rounded and stored under "a"; a default taken
        // from the map under "0" is returned unchanged.
        if (!isContain) {
            bitmap = Utils.getRoundedCornerBitmap(bitmap);
            WeakReference<Bitmap> bitmapCache = new WeakReference<Bitmap>(bitmap);
            cache.getPortraitMap().put(key, bitmapCache);
        }

        return bitmap;
    }

    /**
     * The directory is named after the signed-in user when there is one, else after userId. The
     * signed-in user's own file is photoIndex in that directory; another user's is PHOTO_DIR plus
     * userId plus ".sy". Returns null when no such file exists.
     */
    public static Bitmap decodeFile(String userId, String photoIndex) {
        Bitmap bitmap = null;
        String parentId = userId;
        if (Cache.currentUser != null) {
            parentId = Cache.currentUser.getUserId();
        }
        String dirPath = Cache.PIC_PATH + parentId + File.separator;
        String filePath;
        if (userId.equals(parentId)) {
            filePath = dirPath + photoIndex;
        } else {
            filePath = dirPath + Constants.PHOTO_DIR + userId + ".sy";
        }
        String newFilePath = filePath.replace(".sy", ".jpg");
        // a downloaded ".sy" file is renamed to ".jpg" before decoding
        File file = new File(filePath);
        if (filePath.endsWith(".sy") && file.exists()) {
            // After the rename the .sy file is gone, so later calls find and decode the .jpg
            // directly.
            file.renameTo(new File(newFilePath));
        }

        File fileCache = new File(newFilePath);
        if (fileCache.exists()) {
            bitmap = BitmapFactory.decodeFile(newFilePath);
        }

        return bitmap;
    }

    /**
     * Invoked on the handler's thread with the rounded bitmap after a background decode; not
     * invoked when no file was found.
     */
    public interface PortraitCallback {
        public void loaded(String userId, String photoIndex, Bitmap bitmap);
    }
}
