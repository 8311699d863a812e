/*
 * Loads an image from a URL into an ImageView on an AsyncTask, using the shared BitmapCache for
 * memory and disk reuse. load chooses the target size. If the loader was built with width 0, it
 * waits for the view's first global layout and stores the measured size in the loader's fields,
 * then starts the task. The task looks up the cache by the MD5Utils.MD5 key of the URL. On a miss
 * it downloads and caches the image, and if the download fails it decodes the error resource
 * instead. The result is set on the view only if the view is still reachable.
 */
package com.cymenia.cloudparking.utils.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cymenia.cloudparking.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

// 图片加载
public class ImageLoader {

    /**
     * The context is used for the package name and cache directory in the constructor, and for
     * resources when decoding the error image.
     */
    Context context = null;
    /**
     * view的宽和高,0表示view尚未测量
     */
    int width;
    /**
     * width and height are shared by every load call on this loader. Once the first layout
     * callback sets them, later loads skip the wait and reuse those values, even for a different
     * view.
     */
    int height;
    /**
     * 图片缓存文件地址
     */
    String fileDirPath;

    /**
     * @param context
     * @param fileDirPath 缓存地址,为空时使用外部存储或应用缓存目录
     * @param width       view的宽度
     * @param height      view的高度
     */
    public ImageLoader(Context context, String fileDirPath, int width,
            int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        // Directory used when none is given: a folder named after the package on external storage
        // if it is mounted, otherwise the app's internal cache directory. This path only takes
        // effect if the loader makes the first BitmapCache.get call in the process.
        if (TextUtils.isEmpty(fileDirPath)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory(),
                        context.getPackageName());
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
                this.fileDirPath = file.getAbsolutePath();
            } else {
                this.fileDirPath = context.getCacheDir().getAbsolutePath();
            }
        } else {
            this.fileDirPath = fileDirPath;
        }
    }

    /**
     * 加载图片到imageView,宽度未知时等待imageView测量完成后再加载,加载失败时显示失败图片
     * <p>
     * 采用{@link AsyncTask}实现
     *
     * @param url       图片的url
     * @param imageView
     * @param errResId  加载失败时的图片的资源id
     */
    public void load(final String url, final ImageView imageView,
            final int errResId) {
        if (width == 0) {// 测量前
            // 获取测量后的view的宽和高
            ViewTreeObserver vot = imageView.getViewTreeObserver();
            // The listener removes itself on its first callback, so each waiting load starts
            // exactly one task. It also writes the measured size into the loader fields before the
            // task reads them.
            vot.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    width = imageView.getWidth();
                    height = imageView.getHeight();
                    new BitmapWorkerTask(imageView, errResId).execute(url);
                }
            });
        } else {
            // 获得宽和高后加载图片
            new BitmapWorkerTask(imageView, errResId).execute(url);
        }
    }

    // 下载
    private Bitmap downLoad(String imageUrl, String key) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection httpsURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpsURLConnection.setRequestMethod("GET");
            // Connect and read timeouts are each 2 seconds; a slower server causes an exception,
            // which is caught below and turned into null.
            httpsURLConnection.setConnectTimeout(2000);
            httpsURLConnection.setReadTimeout(2000);
            // Only status 200 is decoded. Any other code returns null, so the task falls back to
            // the error image.
            if (httpsURLConnection.getResponseCode() == 200) {
                is = httpsURLConnection.getInputStream();
                // The image is decoded straight from the network stream at the view size, so only
                // the sampled bitmap reaches the cache, never the original bytes.
                bitmap = BitmapUtils.decodeSampleBitmapFromStream(is, this.width, height);
               
            } else {
                httpsURLConnection.disconnect();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    // 请求网络图片并显示
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String url = null;// 图片地址
        private final WeakReference<ImageView> imageViewReference;
        private int errResId;// 加载失败时显示的图片资源id

        public BitmapWorkerTask(ImageView imageView, int errResId) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.errResId = errResId;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            // The cache directory takes effect only on the first BitmapCache.get in the process;
            // later calls return that same instance.
            BitmapCache bitmapCache = BitmapCache.get(fileDirPath);

            url = params[0];
            String key = MD5Utils.MD5(url);
            // 查询本地和内存中是否存在
            Bitmap bitmap = bitmapCache.getBitmapFromCahce(key, width, height);

            // 若不存在则进行下载操作,并保存到缓存中
            if (bitmap == null) {
                // The download runs on the task's background thread, so the blocking network call
                // stays off the UI thread.
                bitmap = downLoad(url, key);
                if (bitmap != null) {
                    // Only downloaded bitmaps are cached. The error image is never stored, so a
                    // later load of the same URL tries the network again.
                    BitmapCache.get(fileDirPath).saveBtimapCahce(key, bitmap);
                } else {
                    // 未下载成功显示加载失败的图片
                    bitmap = BitmapUtils.decodeSampledBitmapFromResource(
                            context.getResources(), errResId, width, height);
                }
            }
            return bitmap;
        }

        // 加载过程中imageView可能已被回收,设置图片之前进行判断
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The view is held through a WeakReference so a finished task does not keep it alive;
            // if the view has been collected, the bitmap is dropped.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
