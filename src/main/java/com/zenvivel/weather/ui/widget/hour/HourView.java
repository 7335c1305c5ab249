/*
 * Draws a scrollable hourly forecast chart with a wind-level bar per hour, a temperature curve
 * with dots and icons, and time labels under a baseline. setData turns the forecast beans into
 * HourItem objects, computing every bar rectangle and curve point once and sizing the view from
 * the item count, and onMeasure then reports that fixed size. The enclosing scroll view feeds its
 * position through updateScroll, which maps it to a scroll-bar x coordinate and picks the selected
 * hour. onDraw repaints every item and gives the selected hour a solid bar, a wind label and a
 * bubble that rides the curve at the scroll-bar position. Nothing is drawn until setData has built
 * hourItems, and width and height stay zero until then.
 */
package com.zenvivel.weather.ui.widget.hour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenvivel.weather.R;
import com.zenvivel.weather.bean.HourWeatherData;
import com.zenvivel.weather.util.AppSettings;
import com.zenvivel.weather.util.DateFormatter;
import com.zenvivel.weather.util.ScreenUtils;
import com.zenvivel.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HourView extends View {

    public Paint paint;
    public Paint dotPaint;
    public Paint curvePaint;
    public Paint linePaint;
    public TextPaint textPaint;
    public Paint dashPaint;
    public Paint boxPaint;

    /**
     * These four are static, so every HourView instance shares them; setData overwrites them with
     * pixel values, and the initial numbers only hold before any data arrives.
     */
    public static int itemCount = 24;
    public static int itemWidth = 150;
    public static int leftPadding = 150;
    public static int rightPadding = 10;
    public int height; // 整个高度
    public int width ; // 整个宽度
    public int tempTopY ; // 折线图顶部的 y 坐标
    public int tempBottomY; // 折线图底部的 y 坐标
    /**
     * Set by updateScroll; getScrollBarX uses offset divided by range to place the scroll bar
     * across the columns.
     */
    public int scrollRange = 0;
    public int scrollOffset = 0;
    public int selectedIndex = 0;
    /**
     * setData replaces these with the forecast's extremes; getTempPoint maps minTemp to
     * tempBottomY and maxTemp to tempTopY.
     */
    public int maxTemp = 30;
    public int minTemp = -20;
    /**
     * Fixed scale for bar heights: with these bounds, level 12 draws an 80 px bar and level 1 a 20
     * px bar.
     */
    public int maxWindLevel = 12;
    public int minWindLevel = 1;
    public List<HourItem> hourItems;
    public boolean metricUnit = false;

    //获取最小值
    public class MinTempComparator implements Comparator<HourWeatherData.HourWeatherDataBean> {
        @Override
        public int compare(HourWeatherData.HourWeatherDataBean o1, HourWeatherData.HourWeatherDataBean o2) {
            // The temperatures are truncated to int before comparing, so 20.4 and 20.9 compare as
            // equal.
            int temp1 = (int) o1.getTemperature().getValue();
            int temp2 = (int) o2.getTemperature().getValue();
            if(temp1 < temp2) {
                return -1;
            } else if(temp1 == temp2) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    //获取最大值
    public class MaxTempComparator implements Comparator<HourWeatherData.HourWeatherDataBean> {
        @Override
        public int compare(HourWeatherData.HourWeatherDataBean o1, HourWeatherData.HourWeatherDataBean o2) {
            int temp1 = (int) o1.getTemperature().getValue();
            int temp2 = (int) o2.getTemperature().getValue();
            if(temp1 < temp2) {
                return -1;
            } else if(temp1 == temp2) {
                return 0;
            } else {
                return 1;
            }
        }
    }


    /**
     * 找到最大值
     */
    public final int findMaxTemp(List<HourWeatherData.HourWeatherDataBean> hourWeatherData) {
        if(hourWeatherData != null) {
            // setData only calls this with a non-empty list; Collections.max throws on an empty
            // one.
            HourWeatherData.HourWeatherDataBean maxBean = Collections.max(hourWeatherData, new MaxTempComparator());
            return (int) maxBean.getTemperature().getValue();
        }
        // A null list yields 0.
        return 0;
    }

    /**
     * 找到最小值
     */
    public final int findMinTemp(List<HourWeatherData.HourWeatherDataBean> hourWeatherData) {
        if(hourWeatherData != null) {
            HourWeatherData.HourWeatherDataBean minBean = Collections.min(hourWeatherData, new MinTempComparator());
            return (int) minBean.getTemperature().getValue();
        }
        return 0;
    }

    public HourView(Context context) {
        this(context, null);
    }

    public HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All paints are built once here and reused on every frame.
        initPaints();
    }

    /**
     * 初始化面板
     */
    public final void initPaints() {
        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#95C7DF"));
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(getContext(), 3));

        curvePaint = new Paint();
        curvePaint.setColor(Color.parseColor("#95C7DF"));
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(getContext(), 1));

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(getContext(), 2));

        dashPaint = new Paint();
        dashPaint.setColor(Color.WHITE);
        // Gives 5 px dashes separated by 5 px gaps.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(pathEffect);
        dashPaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(getContext(), 1));
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);

        boxPaint = new Paint();
        boxPaint.setTextSize(1);
        boxPaint.setColor(Color.WHITE);
        // Starting alpha for unselected bars; drawItemBox sets the alpha again before each bar,
        // since the selected bar switches it to 255.
        boxPaint.setAlpha(80);
        boxPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        // 12 sp converted to pixels through the display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        paint = new Paint();
        paint.setAntiAlias(true);
    }


    public void setData(List<HourWeatherData.HourWeatherDataBean> data) {
        // An empty list leaves all previous state and hourItems untouched.
        if (data.size() > 0) {
            itemCount = data.size();
            itemWidth = ScreenUtils.INSTANCE.dpToPx(getContext(), 50);
            leftPadding = ScreenUtils.INSTANCE.dpToPx(getContext(), 60);
            rightPadding = ScreenUtils.INSTANCE.dpToPx(getContext(), 60);

            metricUnit = AppSettings.Companion.getInstance(getContext()).isMetricUnit();
            maxTemp = findMaxTemp(data);
            minTemp = findMinTemp(data);

            // Example at density 2: itemWidth 100 px and paddings 120 px each, so 24 items give
            // 120 + 120 + 2400 = 2640 px.
            width = leftPadding + rightPadding + itemCount * itemWidth;
            height = ScreenUtils.INSTANCE.dpToPx(getContext(), 200);

            // The bottom 60 px are kept for time labels under the baseline at height - 60; with
            // height 400, the curve spans y = 85 to y = 226.
            tempTopY = (height - 60) / 4;
            tempBottomY = (height - 60) *2 / 3;
            hourItems = new ArrayList<>();
            for(int i = 0; i < itemCount; i++) {
                String time = DateFormatter.INSTANCE.formatHourMinute(data.get(i).getEpochDateTime());
                int level = WeatherUtils.INSTANCE.getWindLevel(metricUnit, data.get(i).getWind().getSpeed().getValue());
                int temp = (int) data.get(i).getTemperature().getValue();
                int left = leftPadding + i * itemWidth;
                // Subtracting 1 leaves a one-pixel gap between neighbouring bars.
                int right = left + itemWidth - 1;
                // Bars stand on the baseline; their top is top - 80 + (12 - level) / 11 * 60, so
                // level 12 rises 80 px and level 1 rises 20 px.
                int top = height - 60;
                // 风力等级越高，柱形越高
                Rect r = new Rect(left, (int) (top + (maxWindLevel - level) * 1.0 / (maxWindLevel - minWindLevel) * 60.0 - 80.0), right, top);

                // The point sits at the column's horizontal centre, at a height set by the
                // temperature.
                Point point = getTempPoint(left, right, temp);
                HourItem item = new HourItem();
                item.bounds = r;
                item.time = time;
                item.windLevel = level;
                item.temperature = temp;
                item.tempUnit = data.get(i).getTemperature().getUnit();
                item.iconPhrase = data.get(i).getIconPhrase();
                item.point = point;
                item.iconRes = WeatherUtils.INSTANCE.getIconResId(getContext(), data.get(i).getWeatherIcon());
                hourItems.add(item);
            }
            // requestLayout makes onMeasure report the new width and height, and postInvalidate
            // asks for a redraw.
            requestLayout();
            postInvalidate();
        }

    }

    /**
     * 获得滚动的条的位置，这里以左侧为位置
     *
     * @return scroll bar position
     */
    private int getScrollBarX() {
        // The offset is scaled before dividing so integer division keeps precision; e.g. 24 items
        // of 100 px, offset 50 of range 100, gives 2300 * 50 / 100 = 1150 plus leftPadding.
        return ((itemCount-1)*itemWidth)*scrollOffset/scrollRange+leftPadding;
    }

    /**
     * 根据滚动的条的位置，获得条上面的温度位置
     */
    private int getTempBarY() {
        int barX = getScrollBarX();
        Point left = null;
        Point right = null;
        int index = leftPadding;
        int i = 0;
        // Column i ends at leftPadding + (i + 1) * itemWidth; the loop stops at the first column
        // whose right edge lies past barX.
        for(i = 0; i < itemCount; i++){
            index = index + itemWidth;
            if(barX < index){
                left = hourItems.get(i).point;
                break;
            }
        }
        if(i+1 < itemCount && left != null){
            right = hourItems.get(i+1).point;
            Rect r = hourItems.get(i).bounds;
            // Linear interpolation toward the next point: left.y 150, right.y 110 and barX 30 px
            // into a 100 px column give 150 + 0.3 * (-40) = 138.
            return (int) (left.y + (barX-r.left) * 1.0 / itemWidth * (right.y-left.y));
        }
        // Used when barX falls in the last column or past every column, where there is no next
        // point to blend toward.
        return hourItems.get(itemCount-1).point.y;
    }


    public final int findHourIndex(int offset) {
        // Boundaries are shifted half a column left, so the index rounds to the nearest column
        // centre: with leftPadding 120 and itemWidth 100, barX 169 selects 0 and barX 171 selects
        // 1.
        int index = leftPadding - itemWidth / 2;
        int barX = getScrollBarX();
        int i = 0;
        for(i = 0; i < itemCount; i++) {
            index = index + itemWidth;
            if(barX < index) {
                return i;
            }
        }
        return itemCount-1;
    }

    public final Point getTempPoint(int left, int right, int temp) {
        // Equal extremes put every point on the middle line, which also keeps the divisor
        // non-zero; otherwise with min 10, max 20, temp 15, bottom 226 and top 85, y = 226 - 0.5 *
        // 141 = 155.
        double y = maxTemp == minTemp ? (tempBottomY + tempTopY) / 2.0
                : tempBottomY - (temp - minTemp)*1.0/(maxTemp - minTemp) * (tempBottomY - tempTopY);
        Point ret = new Point((left + right) / 2, (int) y);
        return ret;
    }

    public final void drawItemBox(Canvas canvas, int i) {
        HourItem t = hourItems.get(i);
        RectF r = new RectF(t.bounds);
        // Only the selected bar is drawn fully opaque and gets a wind label.
        if(i == selectedIndex) {
            boxPaint.setAlpha(255);
            canvas.drawRoundRect(r, 4, 4, boxPaint);
            // The 20 dp label box sits just above the bar and starts at the scroll-bar x rather
            // than the bar's own left edge, so the label slides with scrolling.
            Rect r1 = new Rect(getScrollBarX(), t.bounds.top - ScreenUtils.INSTANCE.dpToPx(getContext(), 20), getScrollBarX() + itemWidth, t.bounds.top - ScreenUtils.INSTANCE.dpToPx(getContext(), 0));
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            // Places the baseline so the text's top-to-bottom extent is centred vertically in the
            // box.
            int labelBaseline = (r1.top + r1.bottom - metricsInt.top - metricsInt.bottom) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("风力" + t.windLevel + "级", r1.centerX(), labelBaseline, textPaint);
        } else {
            boxPaint.setAlpha(80);
            canvas.drawRoundRect(r, 4, 4, boxPaint);
        }
    }

    public final void drawCurve(Canvas canvas, int i) {
        HourItem t = hourItems.get(i);
        Point current = t.point;
        // The first item has no predecessor, so it draws no segment.
        if(i != 0) {
            Point pre = hourItems.get(i - 1).point;
            Path path = new Path();
            path.moveTo(pre.x, pre.y);
            // Control points sit 7 px above and below the segment's midpoint, and the order flips
            // on even and odd items, giving each segment a slight S-shaped wobble.
            if(i % 2 == 0) {
                path.cubicTo((pre.x + current.x) / 2, (pre.y + current.y) / 2 - 7,
                        (pre.x + current.x) / 2, (pre.y + current.y) / 2 + 7,
                        current.x, current.y);
            } else {
                path.cubicTo((pre.x + current.x) / 2, (pre.y + current.y) / 2 + 7,
                        (pre.x + current.x) / 2, (pre.y + current.y) / 2 - 7,
                        current.x, current.y);
            }

            canvas.drawPath(path, curvePaint);
        }
    }

    public final void drawPointMarker(Canvas canvas, int i) {
        HourItem t = hourItems.get(i);
        Point current = t.point;
        // Every hour gets a 3 dp dot; only the selected hour also gets the bubble.
        canvas.drawCircle(current.x, current.y, ScreenUtils.INSTANCE.dpToPx(getContext(), 3), dotPaint);
        if(selectedIndex == i) {
            // 在滚动条位置的温度曲线上方显示选中时段的天气说明
            String text = t.iconPhrase + "~" + t.temperature + "°" + t.tempUnit;
            int textWidth = (int) textPaint.measureText(text);
            // The bubble spans the text width plus 16 dp on the left and 20 dp on the right,
            // centred around the scroll-bar x.
            int textLeft =  getScrollBarX() - ScreenUtils.INSTANCE.dpToPx(getContext(), 16) - textWidth / 2;
            int textRight = getScrollBarX() + textWidth / 2 + ScreenUtils.INSTANCE.dpToPx(getContext(), 20);
            // Anchors the bubble to the interpolated curve height at the scroll bar, so it follows
            // the curve between points.
            int textBottom = getTempBarY();
            Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_30w_line_item);
            // The bubble background runs from 26 dp to 6 dp above the curve.
            backgroundDrawable.setBounds(textLeft, textBottom - ScreenUtils.INSTANCE.dpToPx(getContext(), 26), textRight, textBottom - ScreenUtils.INSTANCE.dpToPx(getContext(), 6));
            backgroundDrawable.draw(canvas);

            // The icon fills the rightmost 30 dp of the bubble.
            int iconLeft = textRight - ScreenUtils.INSTANCE.dpToPx(getContext(), 30);
            // May return an earlier hour's icon when this hour has none.
            int icon = getIconRes(i);
            if(icon != -1){
                Drawable iconDrawable = ContextCompat.getDrawable(getContext(), icon);
                iconDrawable.setBounds(iconLeft, textBottom - ScreenUtils.INSTANCE.dpToPx(getContext(), 23), textRight, textBottom - ScreenUtils.INSTANCE.dpToPx(getContext(), 6));
                iconDrawable.draw(canvas);
            }

            // The phrase and temperature are centred inside this box; the left part of the bubble
            // holds the text and the right end the icon.
            Rect r = new Rect(textLeft + textWidth/2, textBottom - ScreenUtils.INSTANCE.dpToPx(getContext(), 24), (textLeft + textRight) / 2, textBottom - ScreenUtils.INSTANCE.dpToPx(getContext(), 6));
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            int labelBaseline = (r.top + r.bottom - metricsInt.top - metricsInt.bottom) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(t.iconPhrase + "~" + t.temperature + "°" + t.tempUnit, r.centerX(), labelBaseline, textPaint);
        }
    }

    public final int getIconRes(int i) {
        if(hourItems.get(i).iconRes != -1) {
            return hourItems.get(i).iconRes;
        }
        // Walks backwards to the nearest earlier hour that has an icon.
        for(int index = i; index >= 0; index--) {
            if(hourItems.get(index).iconRes != -1) {
                return hourItems.get(index).iconRes;
            }
        }
        // No icon at this hour or any earlier one.
        return -1;
    }

    public final void drawTimeLabel(Canvas canvas, int i) {
        HourItem t = hourItems.get(i);
        // The label strip is the 60 px below the bar bottom, which is the bottom edge of the view.
        Rect r = new Rect(t.bounds.left, t.bounds.bottom, t.bounds.right, t.bounds.bottom + 60);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        int labelBaseline = (r.top + r.bottom - metricsInt.top - metricsInt.bottom) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(t.time, r.centerX(), labelBaseline, textPaint);
    }

    public void updateScroll(int scrolled, int range) {
        scrollRange = range;
        scrollOffset = scrolled;
        // Recomputes the selected hour from the newly stored offset and range before redrawing.
        selectedIndex = findHourIndex(scrolled);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (hourItems != null) {
            // For each hour: bar, dot and bubble, icon, curve segment to the previous hour, then
            // time label.
            for(int i = 0; i < hourItems.size(); i++) {
                Point current = hourItems.get(i).point;

                drawItemBox(canvas, i);
                drawPointMarker(canvas, i);
                // The selected hour's icon is drawn inside its bubble instead, so it is skipped
                // here.
                if(hourItems.get(i).iconRes != -1 && i != selectedIndex){
                    Drawable iconDrawable = ContextCompat.getDrawable(getContext(), hourItems.get(i).iconRes);
                    // A 36 dp by 20 dp icon placed just above the dot.
                    iconDrawable.setBounds(current.x - ScreenUtils.INSTANCE.dpToPx(getContext(), 18), current.y - ScreenUtils.INSTANCE.dpToPx(getContext(), 25), current.x + ScreenUtils.INSTANCE.dpToPx(getContext(), 18), current.y - ScreenUtils.INSTANCE.dpToPx(getContext(), 5));
                    iconDrawable.draw(canvas);
                }
                drawCurve(canvas, i);
                drawTimeLabel(canvas, i);
            }
            // The baseline runs the full width along the bottoms of the bars.
            canvas.drawLine(0, height - 60, width, height - 60, linePaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces the measured size with the one computed in setData, ignoring the parent's
        // constraints; both are 0 before data is set.
        setMeasuredDimension(width, height);
    }
}
