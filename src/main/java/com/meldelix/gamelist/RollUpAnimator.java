/*
 * Counts a RollUpTextView's number from current to target, one step for each posted run, and shows
 * each value with the locale's number grouping. computeStep must run before the first post,
 * because run reads increasing and step.
 */
package com.meldelix.gamelist;

import android.os.Handler;

import com.meldelix.rwf.ui.widget.RollUpTextView;

import java.text.NumberFormat;

public class RollUpAnimator implements Runnable {
	
	public long current;
	public long target;
	
	final RollUpTextView textView;
	
	private boolean increasing;
	private float step;
	
	public RollUpAnimator(RollUpTextView _view, long _current,
			long _target) {
		textView = _view;
		current = _current;
		target = _target;
	}
	
	public void computeStep() {
		increasing = current < target;
		// Long division happens first and the result is then stored as a float: 0 to 1000 gives a
		// step of 40, which reaches 1000 in 25 runs. The check in run snaps any overshoot to
		// target.
		if(increasing) 
			step = (target - current)/(long)25; 
		else
			step = -(current - target)/(long)25;
		// a difference below 25 would give a zero step and never reach the target
		if(step == 0)
			step = increasing ? 1 : -1;
	}

	@Override
	public void run() {
		if (current == target || (increasing && current > target) || (!increasing && current < target)) {
			textView.setText(NumberFormat.getInstance().format(target));
			return;
		}
		current = (long) (current + step);
		textView.setText(NumberFormat.getInstance().format(current));
		// The no-argument Handler binds to the current thread's Looper, so run must execute on a
		// thread that has one.
		Handler h = new Handler();
		h.post(this);
	}
}
