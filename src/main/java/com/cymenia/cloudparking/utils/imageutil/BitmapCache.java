/*
 * Caches decoded bitmaps in two tiers: an in-memory LRU map sized from the process memory limit,
 * and a directory of files on disk. A lookup checks memory first. On a miss it decodes the file at
 * the requested size and copies the result into memory. A save writes the file first and then adds
 * the bitmap to memory. The static get method creates one process-wide instance on first use, and
 * every later caller shares the directory given on that first call.
 */
package com.cymenia.cloudparking.utils.imageutil;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存,分为硬缓存(内存)和文件缓存
 */

public class BitmapCache {

    private static Object lock = new Object();
    private static BitmapCache instance = null;

    HardCache mHardCache = new HardCache();
    FileCache mFileCache;

    /**
     * Double-checked creation under the static lock. Once the instance exists, the fileDirPath
     * argument is ignored and the existing cache is returned.
     */
    public static BitmapCache get(String fileDirPath) {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BitmapCache(fileDirPath);
                }
            }
        }
        return instance;
    }

    private BitmapCache(String fileDirPath) {
        mFileCache = new FileCache(fileDirPath);
    }

    /**
     * 从内存或文件中获取指定key的bitmap
     */
    public Bitmap getBitmapFromCahce(String key, int expectWidth,
            int expectHeight) {

        // On a memory miss the file is decoded at expectWidth and expectHeight, so the bitmap
        // placed in memory may be smaller than the one that was first saved.
        Bitmap bitmap = mHardCache.getBitmapCache(key);
        if (bitmap == null) {
            System.out.println("hardcache has no the request bitmap!");
            bitmap = mFileCache.getBitmap(key, expectWidth, expectHeight);
            if (bitmap != null) {
                mHardCache.addBitmapCache(key, bitmap);
            } else {
                System.out.println("filecache has no the request bitmap!");
            }
        }

        return bitmap;
    }

    /**
     * 保存图片到内存和文件中
     */
    public void saveBtimapCahce(String key, Bitmap bitmap) {
        // The file write is skipped when a file with this key already exists, and the memory add
        // is skipped when the key is already cached. A second save under the same key therefore
        // keeps the first bitmap in both tiers.
        mFileCache.putBitmap(key, bitmap);
        mHardCache.addBitmapCache(key, bitmap);
    }

    class FileCache {
        private String fileDir;

        public FileCache(String fileDir) {
            this.fileDir = fileDir;
        }

        /**
         * 获取指定key的bitmap
         */
        @SuppressWarnings("resource")
        public Bitmap getBitmap(String fileName, int expectWidth,
                int expectHeight) {
            // The key is used directly as a file name under fileDir, so it must be a valid file
            // name; ImageLoader passes MD5Utils.MD5 of the image URL.
            File file = new File(fileDir, fileName);
            FileInputStream fis = null;
            try {
                if (file.exists() & file.isFile()) {
                    fis = new FileInputStream(file);
                    return BitmapUtils.decodeSampleBitmapFromStream(fis,
                            expectWidth, expectHeight);
                }
                // A missing file returns null, and so does any exception while opening or decoding
                // it; getBitmapFromCahce treats both as a cache miss.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 保存bitmap到文件中,文件已存在时不覆盖
         */
        @SuppressWarnings("resource")
        public boolean putBitmap(String fileName, Bitmap bitmap) {
            File file = new File(fileDir, fileName);
            FileOutputStream fop = null;
            try {
                if (!file.exists()) {
                    fop = new FileOutputStream(file);
                } else {
                    return false;
                }
                // Stored as JPEG at quality 80, so transparency is lost and the saved file is
                // re-encoded rather than copied from the source. The method returns the success
                // flag from compress.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fop);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fop != null) {
                    try {
                        fop.flush();
                        fop.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 硬缓存
     */
    public class HardCache {
        // 缓存大小为进程最大可用内存(单位:KB)的八分之一
        private final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        /**
         * LruCache measures its capacity in sizeOf units, which are KB here. With a 256 MB heap
         * limit the cap is 262144 / 8 = 32768 KB. A 1000x1000 ARGB_8888 bitmap (4,000,000 bytes)
         * counts as 3906 KB, so about eight such bitmaps fit before the oldest is evicted.
         */
        private final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
                cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 以KB为单位,与缓存大小的单位一致
                return value.getByteCount() / 1024;
            }
        };

        // 添加进内存中
        public void addBitmapCache(String key, Bitmap bitmap) {
            // The bitmap is put only when the key is absent, so an existing entry is never
            // replaced. The get call in this check also marks the existing entry as recently used.
            if (getBitmapCache(key) == null) {
                lruCache.put(key, bitmap);
            }
        }

        public Bitmap getBitmapCache(String key) {
            return lruCache.get(key);
        }

        public void removeAll() {
            lruCache.evictAll();
        }

        public void removeBitmap(String key) {
            lruCache.remove(key);
        }
    }

}
