/*
 * Item animator that fades RecyclerView items. Removed items animate from their current alpha to
 * 0, and added items are first set to 0 and then faded to 1. Both animations use the animator's
 * add or remove duration and mInterpolator.
 */
package com.syrezo.smt.weldinghandbook.widget;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class FadeInAnimator extends BaseItemAnimator {

	public FadeInAnimator() {
	}

	public FadeInAnimator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	@Override
	protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
		// remove

		ViewCompat.animate(holder.itemView)
                 .alpha(0.0f)
                 .setDuration(getRemoveDuration())
                 .setInterpolator(mInterpolator)
                 .setListener(new DefaultRemoveVpaListener(holder))
                 .start();
	}

	@Override
	protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
		// add

		ViewCompat.setAlpha(holder.itemView, 0f);
	}

	@Override
	protected void animateAddImpl(RecyclerView.ViewHolder holder) {
		// add

		ViewCompat.animate(holder.itemView).alpha(1.0f).setDuration(getAddDuration()).setInterpolator(mInterpolator)
             .setListener(new DefaultAddVpaListener(holder)).start();
	}

}
