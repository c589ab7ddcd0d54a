package com.vi.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The animation builder.
 *
 */
public class AnimationBuilder {

	/**
	 * The list of the animators which all together will produce the final animation.
	 */
	private final List<Animator> animators = new ArrayList<Animator>();

	/**
	 * The views to animate.
	 */
	private final View[] views;

	/**
	 * If true, all of the values will be scaled from DP to PX. False by default.
	 */
	private boolean useDp = false;

	/**
	 * The interpolator for this particular animation.
	 */	
	private Interpolator interpolator = null;

	private boolean running;

	/**
	 * The parent schedule.
	 */
	private final ViewAnimator schedule;

	/**
	 * Creates a new animation.
	 * 
	 * @param schedule The reference to the schedule.
	 * @param views The array or views to animate.
	 */
	public AnimationBuilder(ViewAnimator schedule, View... views) {
		// The views array is kept as passed, not copied, so later changes to it affect this
		// builder.
		this.schedule = schedule;
		this.views = views;
	}

	/**
	 * Applies a scale to each value.
	 *
	 * @param toScale The list of values to animate.
	 * @return The list of scaled values.
	 */
	protected float[] scaleValues(float... toScale){
		// With useDp off the caller's own array is returned, not a copy.
		if(!useDp)
			return toScale;
		float[] toReturn = new float[toScale.length];
		for(int i = 0; i < toScale.length; i++){
			// Each entry is multiplied by the screen density, e.g. 10 dp at density 2.0 becomes 20
			// px.
			toReturn[i] = dpToPx(toScale[i]);
		}
		return toReturn;
	}

	/**
	 * Converts DP to the PX.
	 *
	 * @param dp The DP value.
	 * @return The value in PX.
	 */
	protected float dpToPx(float dp){
		// Density comes from the first view; with no views this throws
		// ArrayIndexOutOfBoundsException.
		return (dp * views[0].getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Animate the property by specified values.
	 * If two values specified, then the first will be the starting value and second will be the ending value.
	 * This animation will be applied to all views.
	 *
	 * @param propertyName The name of the property.
	 * @param values The values list to animate.
	 * @return Returns the reference to this Animation Builder.
	 */
	public AnimationBuilder addProperty(String propertyName, float... values){
		// One ObjectAnimator per view, all with the same values; with no views nothing is added.
		for(View view : this.views){
			animators.add(ObjectAnimator.ofFloat(view, propertyName, scaleValues(values)));
		}
		return this;
	}	

	/**
	 * Moves the view along the x coordinate.
	 *
	 * @param values The list of the values.
	 * @return The animation builder.
	 */
	public AnimationBuilder translateX(float... values){
		// translationX is an offset from the view's laid-out left position, not an absolute x.
		return addProperty("translationX", values);
	}
	
	/**
	 * Starts the parent schedule.
	 *
	 * @return The reference to the parent schedule.
	 */
	public ViewAnimator done(){
		// Starts the whole schedule, not just this builder, and hands it back for chaining.
		schedule.start();
		return this.schedule;
	}

	/**
	 * Returns the animators list.
	 *
	 * @return The list of the animators.
	 */
	protected List<Animator> getAnimators(){
		// The live list is returned, so changes by the caller alter the animation.
		return animators;
	}
	
	/**
	 * Sets the animation duration on the schedule.
	 * 
	 * @param duration The duration of the animation in milliseconds.
	 * @return Returns this animation builder.
	 */
	public AnimationBuilder setDuration(long duration){
		schedule.duration(duration);
		return this;
	}
	
	/**
	 * Gets the interpolator for this particular animation or null, if not set.
	 *
	 * @return The interpolator for this particular animation or null.
	 */	
	public Interpolator getInterpolator(){
		return interpolator;
	}
	
	/**
	 * Gets the first view.
	 *
	 * @return The first view.
	 */
	public View getView(){
		// As in dpToPx, an empty views array throws here.
		return views[0];
	}
	
	/**
	 * Returns the running flag.
	 * 
	 * @return The running flag.
	 */
	public boolean isRunning(){
		return running;
	}
	
	/**
	 * Sets the start listener on the schedule.
	 * 
	 * @param listener The listener object to attach.
	 * @return This animation builder.
	 */
	public AnimationBuilder setStartListener(AnimationListener.Start listener){
		schedule.onStart(listener);
		return this;
	}
	
	/**
	 * Sets the stop listener on the schedule.
	 * 
	 * @param listener The listener object to attach.
	 * @return This animation builder.
	 */
	public AnimationBuilder setStopListener(AnimationListener.Stop listener){
		schedule.onStop(listener);
		return this;
	}
	
}
