/*
 * Base view holder whose subclasses supply their own add and remove animations, each handed a
 * ViewPropertyAnimatorListener; the pre-animation hooks do nothing unless overridden.
 */
package com.syrezo.smt.weldinghandbook.widget;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    public AnimateViewHolder(View view) {
        super(view);
    }

    public abstract void animateRemoveImpl(ViewPropertyAnimatorListener listener);

    public abstract void animateAddImpl(ViewPropertyAnimatorListener listener);

    public void preAnimateRemoveImpl() {
    }

    public void preAnimateAddImpl() {
    }
}
