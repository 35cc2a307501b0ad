package com.evlarix.bsbdj;

/**
 * The astro dice game as opened from the home feed and the coupon dialog; it plays like
 * {@link DiceGameNewActivity}. After a roll the result dialog hands back through
 * {@link #startAsk(boolean)}: a user who may ask goes on to consult a master about the result,
 * anyone else goes back to type a question and roll again.
 */
public class DiceGameActivity extends DiceGameNewActivity {

    public void startAsk(boolean canAsk) {
        if (canAsk) {
            notifyPaySuccess();
        } else {
            start();
        }
    }
}
