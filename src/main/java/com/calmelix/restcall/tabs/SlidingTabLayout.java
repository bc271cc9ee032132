package com.calmelix.restcall.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs of a ViewPager in a scrolling row: one custom tab view a page, with its title and, for
 * a TabCounters adapter, its counter. An indicator under the tabs follows the pager's scrolling,
 * and a click on a tab opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator's colour under the tab of a page.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * A pager adapter whose tabs show a counter beside the title.
     */
    public interface TabCounters {
        int getCounterText(int position);

        boolean isCounter(int position);
    }

    private final TabStrip tabStrip;
    private final ViewPager.OnPageChangeListener pageListener = new PageListener();
    private TabColorizer colorizer;
    private int tabLayoutId;
    private int titleTextViewId;
    private int counterTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * @param layoutId          layout of one tab
     * @param titleTextViewId   its TextView for the page title
     * @param counterTextViewId its TextView for the counter
     */
    public void setCustomTabView(int layoutId, int titleTextViewId, int counterTextViewId) {
        tabLayoutId = layoutId;
        this.titleTextViewId = titleTextViewId;
        this.counterTextViewId = counterTextViewId;
    }

    /**
     * true shares the width evenly between the tabs; false keeps each as wide as its content.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /**
     * Builds the tabs anew from the pager's adapter, so the tab view settings must come first.
     */
    public void setViewPager(final ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(titleTextViewId)).setText(adapter.getPageTitle(i));
            TextView counter = (TextView) tab.findViewById(counterTextViewId);
            if (adapter instanceof TabCounters && ((TabCounters) adapter).isCounter(i)) {
                counter.setText(String.valueOf(((TabCounters) adapter).getCounterText(i)));
            } else {
                counter.setVisibility(GONE);
            }
            if (distributeEvenly) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        tabStrip.moveIndicator(viewPager.getCurrentItem(), 0);
    }

    /**
     * The row of tab views, for the callers that look into the tabs.
     */
    public View getTabsStrip() {
        return tabStrip;
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.moveIndicator(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Keeps the tab under the indicator in the middle of the row.
                int offset = (int) (positionOffset * tab.getWidth());
                scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Draws the indicator line under the selected tab, moved towards the next tab by the part of
     * the pager's scrolling done.
     */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveIndicator(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(selectedPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            indicatorPaint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }
    }
}
