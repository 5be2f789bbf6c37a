/*
 * Supplies the settings ViewPager with one page per OptionsPanel. instantiateItem asks the panel
 * at that index for a fresh view and adds it, destroyItem removes it, and refresh lets each panel
 * whose view has been made update itself.
 */
package com.lorrirex.sunpositionmap;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorrirex.sunpositionmap.options.CompassOptionsPanel;
import com.lorrirex.sunpositionmap.options.DayInfoPanel;
import com.lorrirex.sunpositionmap.options.FieldOfViewPanel;
import com.lorrirex.sunpositionmap.options.MapSelectPanel;
import com.lorrirex.sunpositionmap.options.OptionsPanel;
import com.lorrirex.sunpositionmap.options.OverlayPanel;
import com.lorrirex.sunpositionmap.options.SkyBrightnessPanel;
import com.lorrirex.sunpositionmap.options.TimeDateOptionsPage;

/**
 * Pages of the settings pager, one per panel. Each page's view is made anew each time the pager
 * instantiates the page. The sky brightness panel sizes itself to the pager, so it must not be one
 * of the first two pages, which the pager makes while it is first measured.
 */
public class SettingsPagerAdapter extends PagerAdapter {
    private final MyActivity activity;

    /**
     * Index order fixes the page numbers: 0 TimeDateOptionsPage, 1 OverlayPanel, 2 DayInfoPanel, 3
     * SkyBrightnessPanel, 4 FieldOfViewPanel, 5 CompassOptionsPanel, 6 MapSelectPanel. This keeps
     * the sky brightness panel at 3, out of the first two.
     */
    private final OptionsPanel[] panels = {
            new TimeDateOptionsPage(), new OverlayPanel(), new DayInfoPanel(), new SkyBrightnessPanel(),
            new FieldOfViewPanel(), new CompassOptionsPanel(), new MapSelectPanel()};

    /**
     * Holds the latest view made for each page. Pages never instantiated stay null, and refresh
     * skips them.
     */
    private final View[] views = new View[panels.length];

    public SettingsPagerAdapter(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return panels.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        views[position] = panels[position].createView(activity, container);
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }

    /**
     * Refreshes the panels whose views have been made.
     */
    public void refresh() {
        for (int i = 0; i < panels.length; i++) {
            if (views[i] != null) panels[i].refresh();
        }
    }
}
