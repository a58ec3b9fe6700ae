/*
 * Shows an image from a URL in an ImageView by trying a memory cache, then a disk LRU cache, then
 * the network, through one shared instance. getBitmap records the newest URL asked for each view
 * and checks the memory cache on the calling thread. On a miss it starts a background task that
 * downloads into the disk cache if needed, decodes the file and adds the bitmap to the memory
 * cache. When the task finishes it sets the image only if the view is still mapped to the same
 * URL, so a reused view never shows an older request's picture.
 */
package com.mitavia.LruCachImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mitavia.tools.DebugLogUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import com.jakewharton.disklrucache.DiskLruCache;

public class ImageFactroy {

    /**
     * Created once in the constructor and used both by getBitmap and by every background task.
     */
    private LruCacheImageLoader mLruCacheImageLoader;
    /**
     * Holds running tasks from start until onPostExecute removes them. When getBitmap runs on the
     * main thread, its add happens before that removal, because the callback is posted to the same
     * thread.
     */
    private HashSet<LoadImageAsyncTask> mLoadImageAsyncTaskHashSet = new HashSet<LoadImageAsyncTask>();
    /**
     * Maps each view to the last URL requested for it; a later request overwrites it. Example: a
     * view is asked for A, then for B; when A's task finishes, the map says B, so A's bitmap is
     * dropped. Weak keys let entries disappear once a view is collected.
     */
    private Map<ImageView, String> mImageViewUrlMap = new WeakHashMap<ImageView, String>();
    //单例
    private static ImageFactroy instance;

    private ImageFactroy(Context ctx) {
        mLruCacheImageLoader = LruCacheImageLoader.getLruCacheImageLoaderInstance(ctx);
    }

    /**
     * Lazily creates the instance, so only the first caller's ctx reaches the loader; the ctx of
     * later calls is ignored.
     */
    public static ImageFactroy getInstance(Context ctx) {
        if (null == instance) {
            instance = new ImageFactroy(ctx);
        }
        return instance;
    }

    /**
     * 通过URL将图片显示在ImageView上
     *
     * @param imageUrl
     * @param imageView
     * @param resId  图片下载失败时，显示的图片的资源id
     */
    public void getBitmap(String imageUrl, ImageView imageView, int resId) {
        // Recorded before the cache lookup, so an earlier task still pending for this view sees
        // the newer URL even when this call is served from memory.
        mImageViewUrlMap.put(imageView, imageUrl);
        Bitmap bitmap = mLruCacheImageLoader.getBitmapFromLruCache(imageUrl);
        if(bitmap == null){

            LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(imageView,resId);
            loadImageAsyncTask.execute(imageUrl);
            mLoadImageAsyncTaskHashSet.add(loadImageAsyncTask);
        }else {
            DebugLogUtil.d("Hammer","---> 从内存缓存中取出图片");
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 检查图片是否在SD卡上。
     *
     * @param imageUrl
     */
    public boolean isImgeInSDCard(String imageUrl) {
        // Uses the same MD5-derived key as the background task, so it matches the entries that
        // task writes.
        String key = ImageCachUtils.getStringByMD5(imageUrl);
        DiskLruCache.Snapshot snapshot = mLruCacheImageLoader.getSnapShotByKey(key);
        if (null != snapshot) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 异步下载网络图片
     *
     */
    private class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Stays null when the no-argument constructor is used; only the two-argument form sets a
         * target view and placeholder.
         */
        ImageView imageView = null;
        private Bitmap bitmap;
        private String imageUrl;
        private int resId;
        public LoadImageAsyncTask() {
           super();
        }

        public LoadImageAsyncTask(ImageView imageView, int resId) {
            this.imageView = imageView;
            this.resId = resId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            imageUrl = params[0];
            // Checks memory again, since another task may have cached this URL between the
            // caller's lookup and now.
            bitmap = mLruCacheImageLoader.getBitmapFromLruCache(imageUrl);
            if(bitmap == null){
                try {
                    String key = ImageCachUtils.getStringByMD5(imageUrl);
                    DiskLruCache.Snapshot snapshot = mLruCacheImageLoader.getSnapShotByKey(key);
                    // On a disk miss, downloads into stream 0 of a new entry. Commit publishes the
                    // entry and abort discards a partial one. If no editor is returned, nothing is
                    // downloaded.
                    if (null == snapshot) {
                        DiskLruCache.Editor editor = mLruCacheImageLoader.getEditorByKey(key);
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (ImageCachUtils.getBitmapFromNetWorkAndSaveToDiskLruCache(imageUrl,outputStream)) {
                                DebugLogUtil.d("Hammer","---> 从网络下载图片且保存至本地缓存");
                                editor.commit();
                                mLruCacheImageLoader.flushDiskLruCache();
                            } else {
                                editor.abort();
                            }
                        }
                        // Reads the entry again so that a fresh download and an existing disk
                        // entry both reach the same decode step below.
                        snapshot = mLruCacheImageLoader.getSnapShotByKey(key);
                    }else{
                        DebugLogUtil.d("Hammer","---> 图片不在内存中但是在本地缓存中");
                    }
                    if (snapshot != null) {
                        try {
                            // The cast requires the snapshot stream to be a FileInputStream. If it
                            // isn't, the exception is caught below and the bitmap stays null.
                            FileInputStream fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                            FileDescriptor fileDescriptor = fileInputStream.getFD();
                            if (fileDescriptor != null) {
                                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                                if (bitmap != null) {
                                    DebugLogUtil.d("Hammer","---> 从网络下载图片且保存至本地缓存后再缓存到内存");
                                    mLruCacheImageLoader.addBitmapToLruCache(imageUrl,bitmap);
                                }
                            }
                        } finally {
                            // Closes the snapshot even when decoding throws.
                            snapshot.close();
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only printed; the null bitmap then leads onPostExecute to
                    // show the placeholder.
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Removed on every outcome, including stale results that are not shown.
            mLoadImageAsyncTaskHashSet.remove(this);
            // imageUrl is null only if doInBackground never assigned it; a mismatch means the view
            // now belongs to a newer request.
            if (imageUrl == null || !imageUrl.equals(mImageViewUrlMap.get(imageView))) {
                return;
            }
            if (result != null) {
                // The ImageView is kept from when the task was created; it only receives the
                // image while it is still bound to this task's URL.
                imageView.setImageBitmap(result);
            } else {
                // A null result means every source failed, so the caller's placeholder resource is
                // shown.
                imageView.setImageResource(resId);
            }
        }
    }

}
