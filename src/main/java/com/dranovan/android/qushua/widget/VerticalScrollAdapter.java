/*
 * Supplies a list or scroller with nine fixed avatar images. Each row view is inflated once and
 * then reused through a ViewHolder stored in its tag. getItem returns the resource id, and every
 * row reports id 0.
 */
package com.dranovan.android.qushua.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranovan.android.qushua.R;

public class VerticalScrollAdapter extends BaseAdapter {
    private final int[] userHeadersId = {
            R.mipmap.user_img_default_head1,
            R.mipmap.user_img_default_head2,
            R.mipmap.user_img_default_head3,
            R.mipmap.user_img_default_head4,
            R.mipmap.user_img_default_head5,
            R.mipmap.user_img_default_head6,
            R.mipmap.user_img_default_head7,
            R.mipmap.user_img_default_head8,
            R.mipmap.user_img_default_head9
    };

    @Override
    public int getCount() {
        return userHeadersId.length;
    }

    @Override
    public Object getItem(int position) {
        return userHeadersId[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating only when there is no view to reuse keeps rows recycled; a reused view already
        // carries its holder in the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scroll_user_holder, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.img.setImageResource(userHeadersId[position]);
        return convertView;
    }

    /**
     * Caches the image lookup so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        private final ImageView img;
        public ViewHolder(View convertView) {
            img = convertView.findViewById(R.id.item_scroll_img);
        }
    }
}
