/*
 * Sets up the process-wide Universal Image Loader singleton once. It uses a memory LRU cache, a
 * disk cache with hashed file names, and a three-thread, low-priority pool that serves the newest
 * request first.
 */
package com.zendavo.basemodule;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class GlobalInit {

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        int MB = 1024 * 1024;
        // 50 * MB is 52,428,800 bytes, and the disk cap below is 300 * MB, or 314,572,800 bytes.
        config.memoryCache(new LruMemoryCache(50 * MB));
        config.memoryCacheSize(50 * MB);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(300 * MB);
        // With LIFO order, the image queued most recently starts loading before older ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }
}
