package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper 1.x's com.chad.library.adapter.base.BaseQuickAdapter:
 * a RecyclerView adapter of one row layout, with a header area, a footer area and a load-more row
 * that asks the listener for more when it comes into view.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** The view type of the data rows; the others are the header, footer and load-more rows. */
    public static final int CONTENT = 0;
    private static final int HEADER = 1;
    private static final int FOOTER = 2;
    private static final int LOADING = 3;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private boolean mLoadFailed;
    private int mPageSize;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Empty body in this stub: in the library this call turns on an animation for rows as they
     * come into view, while here rows appear without one.
     */
    public void openLoadAnimation() {
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        notifyDataSetChanged();
    }

    /** Shows the load-more row while the list holds at least a page. */
    public void openLoadMore(int pageSize) {
        mPageSize = pageSize;
        mNextLoadEnable = true;
        mLoading = false;
        mLoadFailed = false;
        notifyDataSetChanged();
    }

    /** No more to load: the load-more row goes. */
    public void loadComplete() {
        mNextLoadEnable = false;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void showLoadMoreFailedView() {
        mLoading = false;
        mLoadFailed = true;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = area(header.getContext());
        }
        mHeaderLayout.addView(header, index);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = area(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (mFooterLayout != null) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /** The item at a data position (headers not counted). */
    public T getItem(int position) {
        return mData.get(position);
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int footerCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int loadingCount() {
        return mLoadMoreListener != null && mNextLoadEnable && mData.size() >= mPageSize ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + footerCount() + loadingCount();
    }

    @Override
    public int getItemViewType(int position) {
        position -= getHeaderLayoutCount();
        if (position < 0) {
            return HEADER;
        }
        if (position < mData.size()) {
            return CONTENT;
        }
        return position - mData.size() < footerCount() ? FOOTER : LOADING;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER:
                return new BaseViewHolder(mHeaderLayout);
            case FOOTER:
                return new BaseViewHolder(mFooterLayout);
            case LOADING:
                return new BaseViewHolder(new TextView(mContext));
            default:
                return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == CONTENT) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        } else if (type == LOADING) {
            TextView text = (TextView) holder.itemView;
            text.setText(mLoadFailed ? "加载失败，点击重试" : "加载中…");
            text.setOnClickListener(v -> {
                mLoadFailed = false;
                requestMore();
            });
            if (!mLoadFailed) {
                requestMore();
            }
        }
    }

    private void requestMore() {
        if (!mLoading) {
            mLoading = true;
            mLoadMoreListener.onLoadMoreRequested();
        }
    }

    private static LinearLayout area(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
