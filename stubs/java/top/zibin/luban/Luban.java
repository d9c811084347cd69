// Stand-in for Luban (top.zibin.luban), not served here: on a background thread, re-encodes each loaded image
// that passes the filter and is larger than ignoreBy KB as a smaller JPEG in the app's cache folder; the others
// are reported unchanged. Callbacks run on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;  // 压缩后长边上限(像素)
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private Context mContext;
        private List<File> mFiles = new ArrayList<>();
        private int mIgnoreSize = 100;
        private CompressionPredicate mPredicate;
        private OnCompressListener mListener;
        private Handler mHandler = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder load(File file) {
            mFiles.add(file);
            return this;
        }

        /**
         * 小于 size KB 的图片不压缩
         */
        public Builder ignoreBy(int size) {
            mIgnoreSize = size;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            for (final File file : mFiles) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onStart();
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File result = needCompress(file) ? compress(file) : file;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onSuccess(result);
                                }
                            });
                        } catch (final IOException e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onError(e);
                                }
                            });
                        }
                    }
                }).start();
            }
        }

        private boolean needCompress(File file) {
            if (mPredicate != null && !mPredicate.apply(file.getAbsolutePath())) {
                return false;
            }
            return file.length() > mIgnoreSize * 1024L;
        }

        private File compress(File file) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + file.getAbsolutePath());
            }
            File dir = new File(mContext.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + file.getName().hashCode() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
