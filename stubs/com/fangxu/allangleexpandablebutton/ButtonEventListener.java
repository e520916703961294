// Part of the AllAngleExpandableButton replacement, see AllAngleExpandableButton.
package com.fangxu.allangleexpandablebutton;

public interface ButtonEventListener {
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
