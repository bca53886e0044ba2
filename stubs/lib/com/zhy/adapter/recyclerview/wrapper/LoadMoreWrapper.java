// 替身：baseadapter-recyclerview 的 LoadMoreWrapper（com.zhy.adapter.recyclerview.wrapper，Maven Central 上没有）。
// 包住一个适配器，末尾多一行“加载更多”视图；这一行被绑定时调用 OnLoadMoreListener。
package com.zhy.adapter.recyclerview.wrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Unlike the library, the load-more row is not stretched across all columns of a grid layout.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private int mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    private boolean hasLoadMore() {
        return mLoadMoreView != null || mLoadMoreLayoutId != 0;
    }

    private boolean isLoadMoreRow(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMoreRow(position) ? ITEM_TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != ITEM_TYPE_LOAD_MORE) return mInnerAdapter.onCreateViewHolder(parent, viewType);
        View view = mLoadMoreView != null ? mLoadMoreView
                : LayoutInflater.from(parent.getContext()).inflate(mLoadMoreLayoutId, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMoreRow(position)) {
            if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMoreRequested();
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    /** 末行用的视图；null 去掉末行。 */
    public LoadMoreWrapper setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        mLoadMoreLayoutId = 0;
        return this;
    }

    /** 末行用的布局。 */
    public LoadMoreWrapper setLoadMoreView(int layoutId) {
        mLoadMoreLayoutId = layoutId;
        mLoadMoreView = null;
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
