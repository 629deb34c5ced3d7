/*
 * Shows a list of words as rows, each with the word and a delete icon, and forwards a tap on
 * either to OnFuncClickListener with that row's word. receiveData hands the whole list and its
 * size to the base class's receiveList. getItemView inflates a row once, caches its views in a
 * ViewHolder tag and rebinds text and handlers on every call.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.font.FontManager;

import java.util.List;

public class HostestWordAdapter extends BaseFunctionAdapter<String>{
    private static final String TAG = "HostestWordAdapter";
    Context mContext = null;
    /**
     * Stays null until set; taps are ignored while it is null.
     */
    private OnFuncClickListener mOnFuncClickListener = null;
    
    public interface OnFuncClickListener{
        public void onClickItem(String word);
        public void onClickDelItem(String word);
    }
    
    public HostestWordAdapter(Context context) {
        mContext = context;
    }
    
    public void setOnFuncClickListener(OnFuncClickListener onFuncClickListener){
        mOnFuncClickListener = onFuncClickListener;
    }

    public void receiveData(List<String> receiveList) {
        // A null list throws NullPointerException on size().
        receiveList(receiveList, receiveList.size(), null);
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent,
            final String word, FastScrollSectionIndexer mIndexer, int position) {
        
        ViewHolder holder;
        View retView = convertView;
        
        if (retView == null) {
            holder = new ViewHolder();
            retView = LayoutInflater.from(mContext).inflate(R.layout.item_hotestword, null);
            holder.tv_word = (TextView)retView.findViewById(R.id.tv_word);
            holder.iv_del = (ImageView)retView.findViewById(R.id.iv_del);
            retView.setTag(holder);
            FontManager.changeFonts(retView);
        } else {
            holder = (ViewHolder) retView.getTag();
        }
        
        holder.tv_word.setText(word);
        // Both handlers are rebuilt on each bind and capture the current word, so a recycled row
        // reports the word it now shows.
        holder.tv_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null){
                    mOnFuncClickListener.onClickItem(word);
                }
            }
        });
        
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null){
                    mOnFuncClickListener.onClickDelItem(word);
                }
            }
        });

        return retView;
    }
    
    /**
     * Views looked up once per inflated row and stored in its tag.
     */
    public class ViewHolder {
        TextView tv_word;
        ImageView iv_del;
    }
}
