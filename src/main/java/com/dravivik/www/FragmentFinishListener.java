/*
 * Finishes the fragment's host activity on click; the fragment must be attached, or getActivity()
 * is null.
 */
package com.dravivik.www;

import android.view.View;

class FragmentFinishListener implements View.OnClickListener {
    final GameListFragment fragment;

    FragmentFinishListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
