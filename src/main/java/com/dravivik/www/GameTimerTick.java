/*
 * Runs one step of the pending game's countdown. While a game with a positive ID is pending, it
 * refreshes that game's display and lowers RemainedTime. Once the time is used up, it drops the
 * game and requests the next one.
 */
package com.dravivik.www;

class GameTimerTick implements java.lang.Runnable {

    final HandlerPostTask owner;

    GameTimerTick(HandlerPostTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (MainActivity.pendingGame != null && MainActivity.pendingGame.ID > 0) {

            // With RemainedTime 2, successive runs show 2, 1 and 0. The run that shows 0 also
            // clears the game and fetches the next one. A negative time is cleared without a
            // display update.
            if (MainActivity.pendingGame.RemainedTime >= 0)
                MainActivity.updateRecentGame(MainActivity.pendingGame);

            if (MainActivity.pendingGame.RemainedTime > 0) {

                MainActivity.pendingGame.RemainedTime--;

            } else {

                // Countdown finished; fetch the next game

                MainActivity.pendingGame = null;
                MainActivity.fetchNearestGame();
            }
        }

        // debugMode acts once: the first run that sees it clears it and myGamesOnly, then opens
        // game help.
        if (MainActivity.debugMode) {
            MainActivity.debugMode = false;
            MainActivity.myGamesOnly = false;
            MainActivity.openGameHelp();
        }
    }
}
