/*
 * Builds 300 ms slide animations for switching screens. Each is a TranslateAnimation whose offsets
 * are fractions of the parent's size, so 1.0 is one full parent width or height. The "in" variants
 * end at 0, the resting place, and the "out" variants start at 0, so an in and an out can be
 * paired on the two views of a flip.
 */
package info.androidx.lovelyfcalenf;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 画面切替のスライドアニメーション（ViewFlipper 用）。
 */
public class AnimationHelper {

	private static final long DURATION = 300;

	/**
	 * Offsets are relative to the parent: +1 is one parent width to the right or one height down,
	 * and -1 is left or up.
	 */
	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		anim.setDuration(DURATION);
		return anim;
	}

	public static Animation inFromRightAnimation() {
		return slide(+1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f, 0.0f, 0.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, +1.0f, 0.0f, 0.0f);
	}

	public static Animation inFromButtomAnimation() {
		return slide(0.0f, 0.0f, +1.0f, 0.0f);
	}

	public static Animation outToUpAnimation() {
		return slide(0.0f, 0.0f, 0.0f, -1.0f);
	}

	public static Animation inFromUpAnimation() {
		return slide(0.0f, 0.0f, -1.0f, 0.0f);
	}

	public static Animation outToButtomAnimation() {
		return slide(0.0f, 0.0f, 0.0f, +1.0f);
	}
}
