/*
 * Posted by PollingTimerTask, it moves the tab indicator to the view pager's current page with a
 * scroll offset of 0.
 */
package com.dravivik.www;

class PollRunnable implements Runnable {
    final PollingTimerTask task;

    PollRunnable(PollingTimerTask task) {
        this.task = task;
    }

    public void run() {
        task.fragment.moveTabIndicator(
                GameListFragment.activity,
                GameListFragment.viewPager,
                GameListFragment.viewPager.getCurrentItem(),
                0.0f);
    }
}
