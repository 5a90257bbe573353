/*
 * Callback with no arguments that SpriteButton runs on touch down or touch up.
 */
package com.midavel.shootapple_girl;

public interface SpriteAction {
	public void doAction();
}
