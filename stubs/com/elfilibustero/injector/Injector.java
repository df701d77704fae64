// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector;

import android.content.Context;

import com.elfilibustero.injector.downloader.FileDownloader;
import com.elfilibustero.injector.enums.InjectType;
import com.elfilibustero.injector.unzip.v2.FileUnZip;
import com.elfilibustero.injector.unzip.v2.ShizukuUnZip;
import com.elfilibustero.injector.unzip.v2.UnZip;
import com.elfilibustero.injector.utils.Constants;

import java.io.IOException;
import java.util.List;

// Downloads an archive, then extracts it into the game's folder
public class Injector {

    public interface Callback {
        void onStart();

        void onFetching(int progress);

        void onInjecting(int progress);

        void onComplete(InjectResult result);
    }

    public static final class InjectResult {
        private final boolean success;
        private final Exception exception;

        InjectResult(boolean success, Exception exception) {
            this.success = success;
            this.exception = exception;
        }

        public boolean isSuccess() {
            return success;
        }

        public Exception getException() {
            return exception;
        }
    }

    private final Context context;
    private String packageName = "";
    private InjectType injectType = InjectType.SHIZUKU;
    private Callback callback;
    private volatile boolean injecting;

    public Injector(Context context) {
        this.context = context;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInjectType(InjectType injectType) {
        this.injectType = injectType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isInjecting() {
        return injecting;
    }

    public void inject(String url) {
        injecting = true;
        callback.onStart();
        new FileDownloader(context).download(url, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                callback.onFetching(progress);
            }

            @Override
            public void onComplete(List<String> files) {
                String target = Constants.getGamePath(packageName);
                UnZip unZip = injectType == InjectType.FILE
                        ? new FileUnZip(context, files.get(0), target)
                        : new ShizukuUnZip(context, files.get(0), target);
                unZip.addProgressUpdate(new UnZip.ProgressCallback() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        callback.onInjecting(progress);
                    }
                });
                try {
                    finish(new InjectResult(Boolean.TRUE.equals(unZip.call()), null));
                } catch (Exception e) {
                    finish(new InjectResult(false, e));
                }
            }

            @Override
            public void onError(String message) {
                finish(new InjectResult(false, new IOException(message)));
            }
        });
    }

    private void finish(InjectResult result) {
        injecting = false;
        callback.onComplete(result);
    }
}
