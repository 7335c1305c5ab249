/*
 * Shows local lock-screen entries from a list of BTCLocalBean rows in a RecyclerView, drawing each
 * row's localized name, its preview image loaded from an SD card path, and a corner marker. The
 * marker depends on the static isDeleteMode flag: in normal mode it shows which theme and
 * wallpaper are in use, and in delete mode it shows which rows are picked for deletion. A click
 * changes the beans' isSelected or deleteSelected flags and then calls notifyItemChanged on the
 * affected positions, whose rebinding redraws their markers. A long press flips the delete-mode
 * flag. The positions of the rows last seen in use are kept so they can be refreshed on the next
 * change.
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
import android.widget.TextView;

import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.utils.BTCImageLoaderUtil;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;
import com.ralrotro.beautify.center.view.BTCLocalLockScreenItem;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class BTCLocalLockScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows, branched on by style: 0 marks a title row, values below 20 count as themes and
     * 20 or more as wallpapers.
     */
    private ArrayList<BTCLocalBean> mDatas;
    private LayoutInflater mInflater;

    /**
     * Static, so one flag is shared by every instance of this adapter; it is read at bind time and
     * inside click handlers, so rows already on screen keep their old marker until rebound.
     */
    public static boolean isDeleteMode = false;
    //  记录当前用过的主题的 position
    private int previousUsedTheme = -1;
    //  记录当前用过的壁纸的 position
    private int previousUsedWallpaper = -1;

    /**
     * True when the row has style 0, the same rows that taps in either mode ignore.
     */
    public boolean isTitleView(int position) {
        return mDatas.get(position).style == 0;
    }

    public BTCLocalLockScreenAdapter(Context context, ArrayList<BTCLocalBean> data) {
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
        return new MyViewHolder(mInflater.inflate(R.layout.btc_item_local_lockscreen, parent, false));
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
        // The language is checked on every bind, so a change of locale shows up as rows are
        // rebound.
        final boolean isZH = BTCInternationalManager.currentLanguageIsZH();
        final MyViewHolder holder2 = (MyViewHolder) holder;
        final BTCLocalBean localBean = mDatas.get(position);
        final int style = localBean.style;

        holder2.tv.setText(isZH ? localBean.previewNameZH : localBean.previewNameEN);
        ImageAware imageAware = new ImageViewAware(holder2.iv, false);
        BTCImageLoaderUtil.getInstance().displayFromSDCard(localBean.imagePath, imageAware);

        // In delete mode, rows of style 11, 21 or 22 and any row in use cannot be picked, so they
        // get no empty checkbox; a row already marked for deletion shows the checked icon, and
        // every other row shows the empty one.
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
            // In normal mode the in-use row is remembered by kind, with style below 20 as the
            // theme and the rest as the wallpaper, so a later tap can refresh it.
            if (localBean.isSelected) {
                if (localBean.style < 20) {
                    previousUsedTheme = position;
                } else {
                    previousUsedWallpaper = position;
                }
                holder2.selected.setImageResource(R.drawable.btc_setting_theme_select);
                setState(holder2.selected);
            } else {
                holder2.selected.setImageBitmap(null);
            }
        }

        // Listeners are attached only when a listener was set before this bind; one set later
        // takes effect as rows are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the current layout position, while the selection code
                    // below uses the position captured at bind time.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    if (isDeleteMode) {
                        // Locked rows and title rows ignore a delete-mode tap after the listener
                        // has been told; other rows toggle their delete mark in place without a
                        // rebind.
                        if (style == 11
                                || style == 21
                                || localBean.isSelected
                                || style == 22
                                || style == 0) {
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
                        // Only non-title theme rows can be put in use by a tap; style 22 is
                        // already covered by the style >= 20 test.
                        if (style == 22
                                || style >= 20
                                || style == 0) {
                            return;
                        }

                        // Style 11 puts every style 21 row in use along with it. Example: rows [0
                        // at 0, 11 at 1, 12 at 2, 21 at 3]; tapping position 1 marks 1 and 3
                        // selected and 0 and 2 not, then refreshes 1, the old theme and wallpaper
                        // rows and 3, leaving previousUsedTheme 1 and previousUsedWallpaper 3.
                        if (style == 11) {
                            int tempLastTime = -1;
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (i == position) {
                                    localBean.isSelected = true;
                                    holder2.selected.setImageResource(R.drawable.btc_setting_theme_select);
                                    setState(holder2.selected);
                                } else {
                                    // 默认壁纸随之被选中，其他 Item 取消选中
                                    if (mDatas.get(i).style == 21) {
                                        tempLastTime = i;
                                        mDatas.get(i).isSelected = true;
                                        holder2.selected.setImageResource(R.drawable.btc_setting_theme_select);
                                        setState(holder2.selected);
                                    } else {
                                        holder2.selected.setImageBitmap(null);
                                        mDatas.get(i).isSelected = false;
                                    }
                                }
                            }

                            // Each rebind redraws a row's marker from its bean's flags, which
                            // settles the markers of the rows changed above.
                            notifyItemChanged(position);
                            if (previousUsedTheme != -1) {
                                notifyItemChanged(previousUsedTheme);
                            }
                            if (previousUsedWallpaper != -1) {
                                notifyItemChanged(previousUsedWallpaper);
                            }
                            if (tempLastTime != -1) {
                                notifyItemChanged(tempLastTime);
                                previousUsedWallpaper = tempLastTime;
                            }
                            previousUsedTheme = position;
                        } else {
                            // Any other theme clears every other row, wallpapers included, so no
                            // wallpaper stays in use and previousUsedWallpaper is reset once its
                            // old row has been refreshed.
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (i != position) {
                                    holder2.selected.setImageBitmap(null);
                                    mDatas.get(i).isSelected = false;
                                } else {
                                    holder2.selected.setImageResource(R.drawable.btc_setting_theme_select);
                                    setState(holder2.selected);
                                    localBean.isSelected = true;
                                }
                            }

                            notifyItemChanged(position);
                            if (previousUsedTheme != -1) {
                                notifyItemChanged(previousUsedTheme);
                            }
                            if (previousUsedWallpaper != -1) {
                                notifyItemChanged(previousUsedWallpaper);
                            }
                            previousUsedWallpaper = -1;
                            previousUsedTheme = position;
                        }
                    }
                }
            });
            // The listener is told first, then the shared flag flips; the adapter issues no notify
            // here, so rows show the new mode only after something rebinds them.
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

                    // Consuming the long press keeps the view from delivering a click when
                    // the finger lifts.
                    return true;
                }
            });

        }

    }

    /**
     * Holds the name text, preview view and marker image found once in the
     * btc_item_local_lockscreen layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView selected;
        BTCLocalLockScreenItem iv;
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_preview_name);
            iv = view.findViewById(R.id.iv_preview_image);
            selected = view.findViewById(R.id.iv_selected);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Pops the marker in by scaling it from 0 to full size about its own centre over 300 ms, with
     * the overshoot interpolator briefly going past full size before settling; clearing first lets
     * a rebind restart the effect.
     */
    private void setState(ImageView selected) {
        selected.clearAnimation();
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        sa.setInterpolator(new OvershootInterpolator());
        selected.startAnimation(sa);
    }

}
