// Stand-in for yanzhenjie's recyclerview-swipe 1.0 SwipeMenuAdapter: wraps each row's content view in a
// SwipeMenuLayout carrying the right menu built by the recycler's SwipeMenuCreator; a tapped menu item is
// reported to the recycler's OnSwipeMenuItemClickListener. The view holder's itemView is the whole row.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;
    private SwipeMenuRecyclerView recyclerView;

    /** The row's own content, inflated with parent (the recycler) and attachToRoot false. */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** @param realContentView the whole row (a SwipeMenuLayout holding the content view). */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    private SwipeMenuCreator creator(ViewGroup parent) {
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator() != null) {
            return ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator();
        }
        if (recyclerView != null && recyclerView.getSwipeMenuCreator() != null) {
            return recyclerView.getSwipeMenuCreator();
        }
        return swipeMenuCreator;
    }

    private OnSwipeMenuItemClickListener listener(ViewGroup parent) {
        if (parent instanceof SwipeMenuRecyclerView
                && ((SwipeMenuRecyclerView) parent).getSwipeMenuItemClickListener() != null) {
            return ((SwipeMenuRecyclerView) parent).getSwipeMenuItemClickListener();
        }
        if (recyclerView != null && recyclerView.getSwipeMenuItemClickListener() != null) {
            return recyclerView.getSwipeMenuItemClickListener();
        }
        return swipeMenuItemClickListener;
    }

    @Override
    public final VH onCreateViewHolder(final ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        final SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext());
        row.setContentView(content);
        // The row is as tall as its content (content height and margins come from the content's own params).
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SwipeMenu leftMenu = new SwipeMenu(viewType);
        SwipeMenu rightMenu = new SwipeMenu(viewType);
        SwipeMenuCreator creator = creator(parent);
        if (creator != null) {
            creator.onCreateMenu(leftMenu, rightMenu, viewType);
        }

        final VH holder = onCompatCreateViewHolder(row, viewType);

        if (rightMenu.hasMenuItems()) {
            row.setRightMenuView(new SwipeMenuView(parent.getContext(), rightMenu, menuPosition -> {
                OnSwipeMenuItemClickListener l = listener(parent);
                int adapterPosition = holder.getAdapterPosition();
                if (l != null && adapterPosition != RecyclerView.NO_POSITION) {
                    l.onItemClick(row, adapterPosition, menuPosition, SwipeMenuRecyclerView.DIRECTION_RIGHT);
                }
            }));
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        if (rv instanceof SwipeMenuRecyclerView) {
            recyclerView = (SwipeMenuRecyclerView) rv;
            swipeMenuCreator = recyclerView.getSwipeMenuCreator();
            swipeMenuItemClickListener = recyclerView.getSwipeMenuItemClickListener();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        if (rv == recyclerView) {
            recyclerView = null;
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        // A recycled row comes back closed.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
        }
    }
}
