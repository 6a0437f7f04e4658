/*
 * Contract for dragon ball views that report numeric values and toggle highlighting.
 */
package com.kk.sleep.game.dragon.widget;

public interface DragonBallSelectable {
    public int[] getValues();

    public void select();

    public void deselect();
}
