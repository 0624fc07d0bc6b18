/*
 * Holds constants shared across the app: a single space, three one-letter flag values for yes, no
 * and a third state, and eight view animations. The animations are built once, through calls into
 * AnimationHelper, when the class is first loaded.
 */
package info.androidx.lovelyfcalenf.util;

import android.view.animation.Animation;

import info.androidx.lovelyfcalenf.AnimationHelper;

public class Kubun {
	public static final String SP		= " ";
	public static final String YESNO_YES	= "Y";
	public static final String YESNO_NO	= "N";
	public static final String YESNO_UN	= "U";
	/**
	 * Each Animation here is one static instance shared by every user of the class. A change made
	 * to it through one caller, such as a new duration or listener, is seen by all the others.
	 */
	public static final Animation inFromLeft	= AnimationHelper.inFromLeftAnimation();
	public static final Animation outToRight	= AnimationHelper.outToRightAnimation();
	public static final Animation inFromRight	= AnimationHelper.inFromRightAnimation();
	public static final Animation outToLeft		= AnimationHelper.outToLeftAnimation();
	public static final Animation inFromButtom	= AnimationHelper.inFromButtomAnimation();
	public static final Animation outToUp		= AnimationHelper.outToUpAnimation();
	public static final Animation inFromUp		= AnimationHelper.inFromUpAnimation();
	public static final Animation outToButtom	= AnimationHelper.outToButtomAnimation();
}
