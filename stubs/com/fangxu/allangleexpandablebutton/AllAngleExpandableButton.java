// Replacement for com.fangxu:allangleexpandablebutton (not served): a row of buttons built from
// ButtonData. Button 0 is the main button, which expands (shows) and collapses (hides) the others;
// a tap on another button reports its index and collapses the row.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A plain row with no animation; the real view fans buttons out around the main one.
 */
public class AllAngleExpandableButton extends LinearLayout {
    private ButtonEventListener listener;
    private boolean expanded;

    /**
     * The view's own layout attributes go unread, unlike in the real view.
     */
    public AllAngleExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    public void setButtonDatas(List<ButtonData> buttonDatas) {
        removeAllViews();
        for (int i = 0; i < buttonDatas.size(); i++) {
            ButtonData data = buttonDatas.get(i);
            TextView button = new TextView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.iconPaddingDp,
                    getResources().getDisplayMetrics());
            button.setPadding(padding, padding, padding, padding);
            button.setBackgroundColor(data.backgroundColor);
            button.setCompoundDrawablesWithIntrinsicBounds(data.icon, null, null, null);
            if (data.texts != null) button.setText(String.join("\n", data.texts));
            final int index = i;
            button.setOnClickListener(v -> onClicked(index));
            button.setVisibility(i == 0 || expanded ? VISIBLE : GONE);
            addView(button);
        }
    }

    private void onClicked(int index) {
        if (index != 0 && listener != null) listener.onButtonClicked(index);
        expanded = index == 0 && !expanded;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        if (listener != null) {
            if (expanded) listener.onExpand(); else listener.onCollapse();
        }
    }
}
