/*
 * Keeps four lists of holders. animateRemove and animateAdd end any animation the holder already
 * has, run its pre-animate hook and queue it as pending. runPendingAnimations starts every pending
 * removal, then every pending addition, and moves each holder to a running list. A holder leaves
 * its running list when its listener sees the animation end, or when endAnimation or endAnimations
 * forces it, and each exit reports it finished to RecyclerView. Once all four lists are empty,
 * dispatchAnimationsFinished is sent.
 */
package com.syrezo.smt.weldinghandbook.widget;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * Runs removals and additions through the subclass hooks, or through the holder itself when it is
 * an AnimateViewHolder. Moves and changes are not animated: they are reported finished at once.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected Interpolator mInterpolator = new LinearInterpolator();

    /**
     * Holders queued by animateRemove or animateAdd, waiting for runPendingAnimations.
     */
    private ArrayList<ViewHolder> mPendingRemovals = new ArrayList<>();
    private ArrayList<ViewHolder> mPendingAdditions = new ArrayList<>();

    /**
     * Holders whose animation has started and has not yet been reported finished.
     */
    private ArrayList<ViewHolder> mRemoveAnimations = new ArrayList<>();
    private ArrayList<ViewHolder> mAddAnimations = new ArrayList<>();

    /**
     * Called with no listener attached for holders that are not AnimateViewHolder. The
     * implementation must attach one that takes the holder out of mRemoveAnimations, such as
     * DefaultRemoveVpaListener, or isRunning stays true until endAnimation forces it.
     */
    protected abstract void animateRemoveImpl(final RecyclerView.ViewHolder holder);

    /**
     * Sets the starting state of an added item before its animation runs. Does nothing unless
     * overridden.
     */
    protected void preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
    }

    /**
     * Same rule as for removals, with DefaultAddVpaListener and mAddAnimations.
     */
    protected abstract void animateAddImpl(final RecyclerView.ViewHolder holder);

    @Override
    public void runPendingAnimations() {
        // With nothing queued, return before touching any list.
        if (mPendingRemovals.isEmpty() && mPendingAdditions.isEmpty()) {
            return;
        }
        // Removals start before additions, each in queue order, all in this one call.
        for (ViewHolder holder : mPendingRemovals) {
            doAnimateRemove(holder);
        }
        mPendingRemovals.clear();
        for (ViewHolder holder : mPendingAdditions) {
            doAnimateAdd(holder);
        }
        mPendingAdditions.clear();
    }

    @Override
    public boolean animateRemove(final ViewHolder holder) {
        // Ending first reports any earlier animation of this holder finished and takes it off
        // every list, so it is queued only once.
        endAnimation(holder);
        // Cleared before the pre-animate hook, so the hook starts from the cleared view.
        ViewHelper.clear(holder.itemView);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateRemoveImpl();
        }
        mPendingRemovals.add(holder);
        // True asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(final ViewHolder holder) {
        endAnimation(holder);
        ViewHelper.clear(holder.itemView);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl();
        } else {
            preAnimateAddImpl(holder);
        }
        mPendingAdditions.add(holder);
        return true;
    }

    private void doAnimateRemove(final ViewHolder holder) {
        mRemoveAnimations.add(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateRemoveImpl(new DefaultRemoveVpaListener(holder));
        } else {
            animateRemoveImpl(holder);
        }
    }

    private void doAnimateAdd(final ViewHolder holder) {
        mAddAnimations.add(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateAddImpl(new DefaultAddVpaListener(holder));
        } else {
            animateAddImpl(holder);
        }
    }

    /**
     * The item is left where the layout put it.
     */
    @Override
    public boolean animateMove(final ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        // False means no later runPendingAnimations is needed for this call.
        return false;
    }

    /**
     * The new item simply replaces the old one.
     */
    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY,
                                 int toX, int toY) {
        if (oldHolder != null) {
            dispatchChangeFinished(oldHolder, true);
        }
        // When the change keeps the same holder, it is reported only once, as the old one.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void endAnimation(ViewHolder holder) {
        final View view = holder.itemView;
        // Cancelling a started animation ends it through its listener, which reports it finished.
        ViewCompat.animate(view).cancel();
        // A view's property animator is shared by its animations, so the old listener is dropped
        // before a later animation on the view can call it.
        ViewCompat.animate(view).setListener(null);
        // The non-short-circuit | removes the holder from both lists. With ||, a holder found
        // pending would stay in the running list.
        if (mPendingRemovals.remove(holder) | mRemoveAnimations.remove(holder)) {
            ViewHelper.clear(view);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder) | mAddAnimations.remove(holder)) {
            ViewHelper.clear(view);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty()
                || !mPendingAdditions.isEmpty()
                || !mRemoveAnimations.isEmpty()
                || !mAddAnimations.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Walking down from the end lets remove(i) take each item without shifting the ones still
        // to visit.
        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            ViewHolder holder = mPendingRemovals.remove(i);
            ViewHelper.clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        for (int i = mPendingAdditions.size() - 1; i >= 0; i--) {
            ViewHolder holder = mPendingAdditions.remove(i);
            ViewHelper.clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Nothing had started, so all work is reported done and the running lists are skipped.
        if (!isRunning()) {
            dispatchAnimationsFinished();
            return;
        }
        // Copies are walked because endAnimation removes from the original list, which would throw
        // ConcurrentModificationException mid-loop.
        for (ViewHolder holder : new ArrayList<>(mRemoveAnimations)) {
            endAnimation(holder);
        }
        for (ViewHolder holder : new ArrayList<>(mAddAnimations)) {
            endAnimation(holder);
        }
    }

    protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultRemoveVpaListener(final RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(mViewHolder);
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only resets the view. The end callback that follows a cancel does the reporting.
            ViewHelper.clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            // Dropped so this listener does not hear the next animation run on the same view.
            ViewCompat.animate(view).setListener(null);
            ViewHelper.clear(view);
            // Only the first end is reported; endAnimation may already have reported it.
            if (mRemoveAnimations.remove(mViewHolder)) {
                dispatchRemoveFinished(mViewHolder);
                dispatchFinishedWhenDone();
            }
        }
    }

    protected class DefaultAddVpaListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultAddVpaListener(final RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(mViewHolder);
        }

        @Override
        public void onAnimationCancel(View view) {
            ViewHelper.clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            ViewHelper.clear(view);
            // Same rule as for removals: only the call that still finds the holder reports it.
            if (mAddAnimations.remove(mViewHolder)) {
                dispatchAddFinished(mViewHolder);
                dispatchFinishedWhenDone();
            }
        }
    }
}
