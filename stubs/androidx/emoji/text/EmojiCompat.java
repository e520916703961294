// Replacement for androidx.emoji (not served): init loads the emoji font that the config fetches
// and tells the registered callbacks whether it loaded; the widgets draw text as the platform does.
package androidx.emoji.text;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {

    public abstract static class InitCallback {
        public void onInitialized() {}

        public void onFailed(Throwable throwable) {}
    }

    public abstract static class Config {
        final List<InitCallback> initCallbacks = new ArrayList<>();

        /** The platform draws every emoji here, so there is nothing to replace. */
        public Config setReplaceAll(boolean replaceAll) {
            return this;
        }

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }

        abstract Typeface loadTypeface() throws Exception;
    }

    private EmojiCompat() {}

    public static void init(Config config) {
        try {
            config.loadTypeface();
            for (InitCallback callback : config.initCallbacks) callback.onInitialized();
        } catch (Exception e) {
            for (InitCallback callback : config.initCallbacks) callback.onFailed(e);
        }
    }
}
