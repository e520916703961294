// Part of the AllAngleExpandableButton replacement (not served), see AllAngleExpandableButton.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Holds one expandable-button item's icon or texts, icon padding in dp and background colour.
 */
public class ButtonData {
    Drawable icon;
    String[] texts;
    float iconPaddingDp;
    int backgroundColor;

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.icon = ContextCompat.getDrawable(context, iconResId);
        data.iconPaddingDp = iconPaddingDp;
        return data;
    }

    public static ButtonData buildTextButton(String... texts) {
        ButtonData data = new ButtonData();
        data.texts = texts;
        return data;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
