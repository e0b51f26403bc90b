/*
 * Keeps the context, an inflater made from it, the data list and an optional click listener for
 * subclasses, which supply the view holders and the binding; getItemCount is the only adapter
 * method filled in here.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of data with a click listener for its rows.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected List<T> mDataList;
    protected OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position);

        void onItemDataClick(View view, int position, T data);
    }

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one so getItemCount never fails; a given list is kept, not
        // copied, so the caller's later changes to it show after a notify.
        mDataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<>() : dataList;
        // Every row is rebound, since nothing tells which rows changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
