/*
 * Shows local wallpaper entries from a list of BTCLocalBean rows in a RecyclerView, loading a
 * preview only for rows of style 20 or more and clearing it for the rest. As in the lock-screen
 * list, a static isDeleteMode flag decides whether each row's marker shows the wallpaper in use or
 * the delete mark. Clicks change the beans' isSelected or deleteSelected flags and call
 * notifyItemChanged so rebinding redraws markers, and a long press flips the flag.
 * previousUsedWallpaper holds the position of the in-use wallpaper row so it can be refreshed when
 * another is chosen.
 */
package com.ralrotro.beautify.center.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.utils.BTCImageLoaderUtil;
import com.ralrotro.beautify.center.view.BTCLocalWallPaperItem;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class BTCLocalWallPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows of style below 20 stay in the list but get no preview and are skipped by wallpaper
     * selection.
     */
    private ArrayList<BTCLocalBean> mDatas;
    private LayoutInflater mInflater;

    /**
     * Static and separate from the lock-screen adapter's flag; shared by every instance of this
     * class.
     */
    public static boolean isDeleteMode = false;
    // 记录当前用过的壁纸的 position
    private int previousUsedWallpaper = -1;

    public BTCLocalWallPaperAdapter(Context context, ArrayList<BTCLocalBean> data) {
        mInflater = LayoutInflater.from(context);
        mDatas = data;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller issues a notify call.
     */
    public void setDatas(ArrayList<BTCLocalBean> data) {
        mDatas = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.btc_item_local_wallpaper, parent, false));
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder2 = (MyViewHolder) holder;
        final BTCLocalBean localBean = mDatas.get(position);
        final int style = localBean.style;
        // Holders are reused, so the image is cleared for rows without a preview rather than left
        // over from an earlier row.
        if (style >= 20) {
            ImageAware imageAware = new ImageViewAware(holder2.iv, false);
            BTCImageLoaderUtil.getInstance().displayFromSDCard(localBean.imagePath, imageAware);
        } else {
            holder2.iv.setImageDrawable(null);
        }
        // In delete mode, rows of style 11, 21 or 22 and any row in use show no empty checkbox;
        // rows marked for deletion show the checked icon and the rest the empty one.
        if (isDeleteMode) {
            if (style == 11
                    || style == 21
                    || localBean.isSelected
                    || localBean.deleteSelected
                    || style == 22) {
                if (localBean.deleteSelected) {
                    holder2.selected.setImageResource(R.drawable.btc_setting_theme_delete_selected);
                } else {
                    holder2.selected.setImageBitmap(null);
                }
            } else {
                holder2.selected.setImageResource(R.drawable.btc_setting_theme_delete_unselected);
            }
        } else {
            // Only a selected row of style 20 or more updates previousUsedWallpaper; a selected
            // row of lower style still shows the marker.
            if (localBean.isSelected) {
                if (localBean.style >= 20) {
                    previousUsedWallpaper = position;
                }
                holder2.selected.setImageResource(R.drawable.btc_setting_theme_select);
                setState(holder2.selected);
            } else {
                holder2.selected.setImageBitmap(null);
            }
        }

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    // In delete mode only style 21 and the in-use row ignore a tap; any other row
                    // toggles its delete mark in place without a rebind.
                    if (isDeleteMode) {
                        if (style == 21
                                || localBean.isSelected) {
                            return;
                        }
                        if (localBean.deleteSelected) {
                            localBean.deleteSelected = false;
                            holder2.selected.setImageResource(R.drawable.btc_setting_theme_delete_unselected);
                        } else {
                            localBean.deleteSelected = true;
                            holder2.selected.setImageResource(R.drawable.btc_setting_theme_delete_selected);
                        }
                    } else {
                        // Only wallpaper-range rows other than style 22 can be put in use.
                        if (style == 22
                                || style < 20) {
                            return;
                        }
                        // Theme-range rows are skipped, so their isSelected flags survive; among
                        // wallpapers only the tapped one stays selected. Example: tapping position
                        // 4 while 2 was in use marks 4, unmarks 2, refreshes both and sets
                        // previousUsedWallpaper to 4.
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).style < 20) {
                                continue;
                            }
                            if (i != position) {
                                mDatas.get(i).isSelected = false;
                                holder2.selected.setImageBitmap(null);
                            } else {
                                holder2.selected.setImageResource(R.drawable.btc_setting_theme_select);
                                setState(holder2.selected);
                                localBean.isSelected = true;
                            }
                        }
                        notifyItemChanged(position);
                        if (previousUsedWallpaper != -1) {
                            notifyItemChanged(previousUsedWallpaper);
                        }
                        previousUsedWallpaper = position;
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);

                    if (isDeleteMode) {     //  之前是编辑模式
                        isDeleteMode = false;
                    } else {    //  非编辑模式
                        isDeleteMode = true;
                    }

                    // Returning false leaves the long press unconsumed, so the view still delivers
                    // a click when the finger lifts.
                    return false;
                }
            });

        }

    }

    /**
     * Holds the preview view and marker image found once in the btc_item_local_wallpaper layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView selected;
        BTCLocalWallPaperItem iv;

        public MyViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv_preview_image);
            selected = view.findViewById(R.id.iv_selected);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Pops the marker in by scaling it from 0 to full size about its centre over 300 ms,
     * overshooting briefly before settling; clearing first lets a rebind restart it.
     */
    private void setState(ImageView selected) {
        selected.clearAnimation();
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        sa.setInterpolator(new OvershootInterpolator());
        selected.startAnimation(sa);
    }

}
