/*
 * Builds ButtonData objects for the expandable button library, with icons tinted and backgrounds
 * set from color resources. buildIconButton creates a button with a placeholder framework icon,
 * setIconDrawable swaps in the tinted app icon, and the background color is applied last.
 * buildHomeExerciseButton calls buildIconButton with fixed accent colors and a 16 dp padding.
 */
package com.draredex.kantankana.core.platform

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.fangxu.allangleexpandablebutton.ButtonData
import com.draredex.kantankana.R

object ButtonDataCompat {

    fun buildIconButton(
        context: Context,
        @DrawableRes iconResId: Int,
        @ColorRes iconTintId: Int,
        @ColorRes backgroundColorId: Int,
        iconPaddingDp: Float
    ): ButtonData {
        // The framework add icon is only a placeholder, because setIconDrawable replaces it before
        // the button is returned.
        return ButtonData.buildIconButton(
            context,
            android.R.drawable.ic_menu_add,
            iconPaddingDp
        ).let { buttonData ->
            setIconDrawable(buttonData, context, iconResId, iconTintId).apply {
                setBackgroundColor(ContextCompat.getColor(context, backgroundColorId))
            }
        }
    }

    private fun setIconDrawable(
        buttonData: ButtonData,
        context: Context,
        @DrawableRes iconResId: Int,
        @ColorRes colorId: Int
    ): ButtonData {

        // Tint the icon through DrawableCompat before attaching it
        (AppCompatResources.getDrawable(context, iconResId)).also { iconDrawable ->
            iconDrawable?.let {
                // The tint is resolved from the color resource to an ARGB int first, because
                // setTint needs a color value, not a resource id.
                DrawableCompat.setTint(it, ContextCompat.getColor(context, colorId))
            }
            // This return leaves setIconDrawable from inside the inline also block. A drawable
            // that fails to load reaches setIcon as null and is not tinted.
            return buttonData.apply { setIcon(iconDrawable) }
        }
    }

    fun buildTextButton(
        context: Context,
        @ColorRes backgroundColorId: Int,
        vararg text: String
    ): ButtonData {
        // Each vararg string is spread into the library's text button builder.
        return ButtonData.buildTextButton(*text).apply {
            setBackgroundColor(ContextCompat.getColor(context, backgroundColorId))
        }
    }

    fun buildHomeExerciseButton(
        context: Context,
        @DrawableRes iconResId: Int
    ): ButtonData = buildIconButton(
        context,
        iconResId,
        R.color.mainAccentDark,
        R.color.mainAccentLight,
        iconPaddingDp = 16f
    )
}
