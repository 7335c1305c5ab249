/*
 * Feeds a RecyclerView a flat list in four parts: a header, the downloaded local themes, a second
 * header, then the installed themes. getItemViewType maps each position to header, local or
 * installed, and both onBindViewHolder and the click handlers use the same offsets to fetch the
 * bean. Selection and delete marks are stored on the beans in the caller's lists, and each change
 * redraws through notifyDataSetChanged. A tap applies a theme through the listener and a long
 * press enters delete mode, so a listener must be set before the user can interact.
 */
package com.zenvivel.themecenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvivel.themecenter.bean.LocalInstalledBean;
import com.zenvivel.themecenter.bean.LocalBean;
import com.zenvivel.themecenter.manager.InternationalManager;
import com.zenvivel.weather.R;

import java.io.File;
import java.util.List;

public final class ThemeManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LocalBean> localThemes;
    private List<LocalInstalledBean> installedThemes;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so a later language change does not switch which preview name
     * is shown.
     */
    private boolean chinese;
    private OnThemeManageListener listener;
    /**
     * Controls both the badge drawn on each row and what a tap does. It changes only through
     * setIsDeleteMode.
     */
    private boolean deleteMode;


    /**
     * Neither list may be null, because getItemCount and getItemViewType call size on both.
     */
    public ThemeManageAdapter(Context context, List<LocalBean> localThemes,
                              List<LocalInstalledBean> installedThemes) {
        this.localThemes = localThemes;
        this.installedThemes = installedThemes;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        chinese = InternationalManager.currentLanguageIsZH();
    }

    public final void setOnThemeManageListener(OnThemeManageListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying the RecyclerView. A different local count also shifts
     * the position of every installed row.
     */
    public final void setDownloadedDatas(List<LocalBean> list) {
        this.localThemes = list;
    }

    public final void setInstalledDatas(List<LocalInstalledBean> list) {
        this.installedThemes = list;
    }

    public final boolean isTitleView(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Local and installed rows (types 1 and 2) share one row layout.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(inflater.inflate(
                        R.layout.setting_theme_local_item_title, parent, false));
            case 1:  //已下载
            case 2:
                return new ContentViewHolder(inflater.inflate(
                        R.layout.setting_theme_local_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // Headers sit at 0 and at localThemes.size() + 1, so any header after position 0 is
            // the installed-themes header.
            if (position == 0) {
                titleHolder.title.setText(context.getString(R.string.downloaded_theme));
            } else {
                titleHolder.title.setText(context.getString(R.string.installed_theme));
            }
        } else if (viewType == 1) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            LocalBean wrapData = getLocalTheme(position);
            contentHolder.previewName.setVisibility(View.VISIBLE);
            // Positions 1 and 2, the first two local entries, show fixed names and bundled preview
            // drawables instead of the name and image path from the bean.
            if (position == 1 || position == 2) {
                contentHolder.previewName.setText(
                        context.getString(position == 1 ? R.string.setting_theme_default_theme_black
                                : R.string.setting_theme_default_theme_white));
                Glide.with(context).load(position == 1 ? R.drawable.widget_theme_default_preview
                        : R.drawable.widget_theme_default_two_preview).into(contentHolder.preview);
            } else {
                contentHolder.previewName.setText(chinese ? wrapData.previewNameZH
                        : wrapData.previewNameEN);
                Glide.with(context).load(new File(wrapData.imagePath)).into(contentHolder.preview);
            }
            // Outside delete mode the badge marks the applied theme. In delete mode it shows a
            // checked or unchecked delete mark, except on positions 1 and 2, which stay blank
            // unless marked.
            if (!deleteMode) {
                if (wrapData.isSelected) {
                    Glide.with(context).load(R.drawable.setting_theme_select).into(
                            contentHolder.selected);
                } else {
                    contentHolder.selected.setImageDrawable(null);
                }
            } else {
                if (wrapData.deleteSelected) {
                    Glide.with(context).load(R.drawable.setting_theme_delete_selected).into(
                            contentHolder.selected);
                } else if (position == 1 || position == 2) {
                    contentHolder.selected.setImageDrawable(null);
                } else {
                    Glide.with(context).load(R.drawable.setting_theme_delete_unselected).into(
                            contentHolder.selected);
                }
            }
        } else if (viewType == 2) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            LocalInstalledBean wrapDatas = getInstalledTheme(position);
            Glide.with(context).load(new File(wrapDatas.getPreviewPath())).into(contentHolder.preview);
            contentHolder.previewName.setText(wrapDatas.getTitle());
            contentHolder.previewName.setVisibility(View.VISIBLE);
            if (!deleteMode) {
                if (wrapDatas.isSelected()) {
                    Glide.with(context).load(R.drawable.setting_theme_select).into(
                            contentHolder.selected);
                } else {
                    contentHolder.selected.setImageDrawable(null);
                }
            } else {
                // Installed rows get no delete badge, and taps on them are ignored in delete mode.
                contentHolder.selected.setImageDrawable(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // 内置主题和已下载主题名 外置主题
        return localThemes.size() + 2 + installedThemes.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // With 3 local and 2 installed themes, positions 0 and 4 are headers, 1 to 3 are local and
        // 5 to 6 are installed. The header test must come first, because position 4 would
        // otherwise fall into the installed range.
        if (position == 0 || position == localThemes.size() + 1) {
            return 0;
        } else if (position < localThemes.size() + 1) {
            return 1;
        } else if (position < localThemes.size() + 2 + installedThemes.size()) {
            return 2;
        }
        // Only positions at or past getItemCount reach the base implementation.
        return super.getItemViewType(position);
    }

    private LocalBean getLocalTheme(int position) {
        // Subtracting 1 skips the first header, so with 3 local themes position 3 maps to index 2.
        return localThemes.get(position - 1);
    }

    private LocalInstalledBean getInstalledTheme(int position) {
        // Subtracts both headers and all local rows. With 3 local themes, position 5 maps to index
        // 0.
        return installedThemes.get(position - 2 - localThemes.size());
    }

    /**
     * Unmarks every bean in both lists, so after a tap only one theme across the two sections
     * stays selected.
     */
    private void clearSelection() {
        // 先清除之前的选中
        for (LocalBean localTheme : localThemes) {
            localTheme.isSelected = false;
        }
        for (LocalInstalledBean installedTheme : installedThemes) {
            installedTheme.setIsSelected(false);
        }
    }

    /**
     * Repeating the current mode is a no-op. Leaving delete mode drops all local delete marks.
     * Entering it calls the listener, which throws a NullPointerException if none was set.
     */
    public final void setIsDeleteMode(boolean isDeleteMode) {
        if (isDeleteMode == deleteMode) {
            return;
        }
        if (!isDeleteMode) {
            for (LocalBean localTheme : localThemes) {
                localTheme.deleteSelected = false;
            }
        } else {
            listener.onEnterDeleteMode();
        }
        deleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    public final boolean isDeleteMode() {
        return deleteMode;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_preview_image)
        ImageView preview;
        @BindView(R.id.iv_selected)
        ImageView selected;
        @BindView(R.id.tv_preview_name)
        TextView previewName;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the holder's own view type, read when the click happens.
                    int itemType = ContentViewHolder.this.getItemViewType();
                    if (itemType == 0) {
                        return;
                    }
                    // getAdapterPosition returns NO_POSITION (-1) while the row has no current
                    // adapter position, so negative values are ignored below.
                    int position = getAdapterPosition();
                    if (isDeleteMode()) {
                        // In delete mode only local rows can be marked.
                        if (itemType == 2 || position < 0) {
                            return;
                        }
                        System.out.println("weather_size position " + position);
                        LocalBean theme = getLocalTheme(position);
                        // Themes with style 11 cannot be marked for deletion.
                        if (theme.style == 11) {
                            return;
                        }
                        theme.deleteSelected = !theme.deleteSelected;
                        notifyDataSetChanged();
                    } else if (position >= 0) {
                        if (itemType == 2) {
                            LocalInstalledBean oldSelectedTheme = getInstalledTheme(position);
                            // Tapping the theme that is already applied does nothing and does not
                            // call the listener.
                            if (oldSelectedTheme.isSelected()) {
                                return;
                            }
                            // Clearing first keeps exactly one selected bean across both lists
                            // before the listener applies the new theme.
                            clearSelection();
                            oldSelectedTheme.setIsSelected(true);
                            listener.onApply(oldSelectedTheme);
                        } else {
                            LocalBean oldSelectedTheme = getLocalTheme(position);
                            if (oldSelectedTheme.isSelected) {
                                return;
                            }
                            clearSelection();
                            oldSelectedTheme.isSelected = true;
                            listener.onApply(oldSelectedTheme);
                        }
                        // Redraws every row so the badge on the previously selected row
                        // disappears.
                        notifyDataSetChanged();
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int itemType = ContentViewHolder.this.getItemViewType();
                    if (itemType == 0) {
                        return false;
                    }
                    // Outside delete mode the long press enters it and returns true to consume the
                    // event. In delete mode it returns false and leaves the event unhandled.
                    if (!isDeleteMode()) {
                        setIsDeleteMode(true);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Has two onApply overloads, one for each bean type. onEnterDeleteMode is called only when
     * delete mode is switched on.
     */
    public interface OnThemeManageListener {
        void onApply(LocalBean appliedData);

        void onApply(LocalInstalledBean appliedData);

        void onEnterDeleteMode();
    }
}
