package com.kk.sleep.view.flower;

/**
 * Taps on the flower button: each tap reports the running combo, and 1 s after the last tap the
 * whole batch is reported once.
 */
public interface OnFlowerClickListener {
    void onFlowerClick(int count);

    void onFlowerCombo(int combo);
}
