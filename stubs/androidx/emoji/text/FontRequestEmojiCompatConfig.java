// Part of the androidx.emoji replacement, see EmojiCompat: androidx.core's FontsContractCompat
// fetches the font from the provider that the FontRequest names.
package androidx.emoji.text;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    private final Context context;
    private final FontRequest request;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    Typeface loadTypeface() throws Exception {
        // Fetches the font at once, on the caller's thread; the real config loads it on a
        // background thread.
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
            throw new IllegalStateException("Fetching the emoji font failed: " + result.getStatusCode());
        }
        return FontsContractCompat.buildTypeface(context, null, result.getFonts());
    }
}
