/*
 * A ListView that holds JSONObject rows in its own ArrayAdapter and delegates each row's view to a
 * RowRenderer paired with a layout resource. Callers page data in with appendItems and reset with
 * clearItems. A registered "no data" view is swapped with the list whenever the item count is
 * zero. The view listens to its own scrolling to keep the atTop and atBottom flags, and carries a
 * hasMore flag that callers set and clearItems resets to true.
 */
package com.solvira.mytrot_dongwon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import common.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GListView extends ListView
                            implements AbsListView.OnScrollListener
{
    public interface RowRenderer
    {
        View render(JsonListAdapter adapter, int position, View convertedView, ViewGroup parent);
    }

    public GListView(Context context) {
        super(context);
        initAdapter();
    }

    public GListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public GListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    public final void initAdapter()
    {
        // A cache color hint of 0 (transparent) stops the list painting a solid background while
        // it scrolls.
        setCacheColorHint(0);
        // getView calls renderer directly, so setRowRenderer must be called before rows are drawn.
        adapter = new JsonListAdapter(this.getContext(), new ArrayList<JSONObject>());
        setAdapter(adapter);
        setOnScrollListener(this);
    }

    public GListView.JsonListAdapter getAdapter() {
        return this.adapter;
    }

    public JsonListAdapter adapter = null;
    public int layoutResId;


    @Override
    public void addFooterView(View v) {
        // Older ListView versions reject headers and footers added after an adapter is set, so the
        // adapter is detached and then re-attached around the call.
        setAdapter(null);
        super.addFooterView(v);
        setAdapter(adapter);
    }

    @Override
    public void addHeaderView(View v) {
        setAdapter(null);
        super.addHeaderView(v);
        setAdapter(adapter);
    }

    public boolean hasMore = true;
    public boolean getHasMore() {return hasMore;}
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    public void clearItems() {
        this.adapter.clear();
        this.refreshDrawableState();

        this.hasMore = true;
        // Clearing shows the no-data view right away; the list itself is hidden only when a
        // no-data view has been registered.
        setNoDataVisibility(true);
    }

    public void appendItems(JSONArray list) {
        // A null or empty page adds nothing but still refreshes the no-data state below.
        if (list == null || list.length() == 0) {
        } else {
            for (int i = 0, ii = list.length(); i < ii; ++i) {
                // ArrayAdapter.add notifies the list after each element, so a page of n objects
                // triggers n refreshes.
                this.adapter.add(JsonUtils.getJsonObject(list, i));
            }
        }

        setNoDataVisibility(this.getCountAll()==0);
    }

    public int getCountAll() {
        return this.adapter.getCount();
    }


    public View noDataView = null;
    /**
     * A newly registered view starts hidden until a count check shows it.
     */
    public void setNoData(View view) {
        this.noDataView = view;
        if (view!=null) view.setVisibility(GONE);
    }

    public void setNoDataVisibility(boolean b)
    {
        // true hides the list only when a no-data view exists, so without one an empty list stays
        // visible; false always shows the list.
        if (b) {
            if (noDataView!=null)
            {
                noDataView.setVisibility(VISIBLE);
                this.setVisibility(GONE);
            }
        }
        else {
            if (noDataView!=null)
                noDataView.setVisibility(GONE);
            this.setVisibility(VISIBLE);
        }
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public boolean atTop = true;
    public boolean atBottom = false;


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View viewTop = view.getChildAt(0);
        // With no children the list counts as at top, and atBottom keeps its previous value.
        if (viewTop == null) {
            atTop = true;
            return;
        }

        // At top only when the first item is the first shown and its top edge is flush with the
        // top padding; scrolled by 1 px it becomes false.
        atTop = firstVisibleItem == 0 && viewTop.getTop() == view.getPaddingTop();
        if (atTop) {
            // A list short enough to fit on screen reports atTop true and atBottom false.
            atBottom = false;
        } else {
            View viewBtm = view.getChildAt(view.getChildCount()-1);

            if (viewBtm == null) {
                atBottom = true;
                return;
            } else {
                // For example, with 20 items, first visible 15 and 5 visible, 15 + 5 = 20, so it
                // is at bottom once the last child's bottom is within the padded height.
                atBottom =  totalItemCount == firstVisibleItem + visibleItemCount
                        && viewBtm.getBottom() <= view.getHeight() - view.getPaddingBottom();
            }
        }
    }

    public JSONObject getItemAt(int position) {
        return this.adapter!=null ? this.adapter.getItem(position) : null;
    }

    /**
     * Returns null for an empty list; otherwise it returns the object at count - 1.
     */
    public JSONObject getLastItem() {
        int cnt = this.getCountAll();
        if (cnt==0)
            return null;

        ArrayAdapter adapter = this.getAdapter();
        return (JSONObject)adapter.getItem(cnt-1);
    }


    public RowRenderer renderer = null;
    public void setRowRenderer(int layoutResId, RowRenderer renderer) {
        // Replaces the adapter with a new empty one, discarding any rows already added, so call it
        // before appendItems.
        this.setAdapter(null);
        adapter = new JsonListAdapter(this.getContext(), new ArrayList<JSONObject>());
        this.setAdapter(adapter);
        this.layoutResId = layoutResId;
        this.renderer = renderer;
    }


    public class JsonListAdapter extends ArrayAdapter<JSONObject> {

        public JsonListAdapter(Context context, List<JSONObject> objects) {
            super(context, 0, 0, objects);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            // Recycled views are passed to the renderer as they are; otherwise layoutResId is
            // inflated with no parent and the renderer fills it.
            return renderer.render(this, index,
                    convertView!=null ? convertView : inflater().inflate(layoutResId, null),
                    viewGroup);
        }

        private LayoutInflater inflater() {
            return (LayoutInflater) GListView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

}
