/*
 * Touch listener for a chat page's ScrollView that decides, per gesture, whether its parent may
 * intercept the touch. Mostly vertical moves keep the touch in the ScrollView, and mostly
 * horizontal ones leave it to the parent.
 */
package com.dravivik.www;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class ScrollConflictTouchListener implements View.OnTouchListener {
    ScrollConflictTouchListener(ChatMessagesPagerAdapter mainActivity) {
        owner = mainActivity;
        drag = false;
        horizontal = false;
    }

    final ChatMessagesPagerAdapter owner;

    private boolean horizontal ;
    private boolean drag;

    private float startX;
    private float startY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        // Touch slop is the distance a finger may move before it counts as a horizontal swipe.
        int slop = vc.getScaledTouchSlop();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                drag = false;
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();

                float diffX = currentX - startX;
                float diffY = currentY - startY;

                float absCurrX = Math.abs(diffX);
                float absCurrY = Math.abs(diffY);

                if (absCurrX > slop) {
                    horizontal = true;
                }
                // Any vertical movement at all counts as a drag, while horizontal movement must
                // exceed the slop.
                if (absCurrY > 0) {
                    drag = true;
                }

                // When both are set the larger offset wins: with a slop of 8, dx of 30 and dy of
                // 10 clear drag, so the parent may intercept; dx of 4 and dy of 12 leave only drag
                // set.
                if (horizontal && drag) {
                    if (absCurrX > absCurrY)
                        drag = false;
                    else
                        horizontal = false;
                }

                if (drag == true) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if(horizontal){
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drag == true) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if(horizontal){
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }


        // Returning false lets the ScrollView handle the event itself.
        return false;
    }
}
