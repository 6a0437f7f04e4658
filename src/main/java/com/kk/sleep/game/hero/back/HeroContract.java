/*
 * An empty interface that declares no methods or constants.
 */
package com.kk.sleep.game.hero.back;

public interface HeroContract  {
}
