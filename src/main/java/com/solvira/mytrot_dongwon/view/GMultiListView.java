/*
 * A ListView variant that packs incoming JSON objects columnCount at a time into rows. Each
 * adapter item is an ArrayList<JSONObject>, and a MultiRowRenderer draws one whole row per call.
 * rowCount counts the objects appended since the last clear and decides whether the next object
 * starts a new row or joins the last one. No-data view swapping, the atTop and atBottom flags and
 * hasMore work as in the single-column list. renderer has no setter here and is assigned directly
 * before rows are drawn.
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

public class GMultiListView extends ListView
                            implements AbsListView.OnScrollListener
{
    public interface MultiRowRenderer
    {
        View render(MultiJsonAdapter adapter, int position, View convertedView, ViewGroup parent);
    }

    public GMultiListView(Context context) {
        super(context);
        initAdapter();
    }

    public GMultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public GMultiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    public final void initAdapter()
    {
        setCacheColorHint(0);
        adapter = new MultiJsonAdapter(this.getContext(), new ArrayList<ArrayList<JSONObject>>());
        setAdapter(adapter);
        setOnScrollListener(this);
    }

    public GMultiListView.MultiJsonAdapter getAdapter() {
        return this.adapter;
    }

    public MultiJsonAdapter adapter = null;
    public int layoutResId;


    @Override
    public void addFooterView(View v) {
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
        // setPageNo has an empty body here, so clearing the page number when no more data remains
        // has an effect only in a subclass that overrides it.
        if (!hasMore) this.setPageNo("");
        this.hasMore = hasMore;
    }

    public void setPageNo(String pageNo) { }

    public void clearItems() {
        this.adapter.clear();

        // add 할때의 rowCount가 있음. clear는 rowCount도 0으로 초기화해줘야 함.
        rowCount = 0;
        this.refreshDrawableState();

        this.hasMore = true;
        setNoDataVisibility(true);
    }

    /**
     * Counts objects, not rows. With 2 columns, 5 appended objects give rowCount 5 but 3 adapter
     * rows.
     */
    public int rowCount = 0;
    /**
     * Set through setRowItemCounts before appending; the row math assumes one value for all
     * objects added since the last clear.
     */
    public int columnCount = 2;
    public void appendItems(JSONArray list) {
        if (list == null || list.length() == 0) {
        } else {
            for (int i = 0, ii = list.length(); i < ii; ++i) {
                JSONObject row = JsonUtils.getJsonObject(list, i);

                // Trace with columnCount 2: rowCount 0 starts row 0 with a; rowCount 1 gives 1 % 2
                // = 1, so b goes into getItem(1 / 2 = 0); rowCount 2 gives 2 % 2 = 0, so c starts
                // row 1.
                if (rowCount % columnCount == 0) {
                    ArrayList<JSONObject> newRow = new ArrayList<>();
                    newRow.add(row);
                    rowCount++;
                    this.adapter.add(newRow);
                }
                else {
                    ArrayList<JSONObject> addTotargetRow = this.adapter.getItem(rowCount/columnCount);
                    addTotargetRow.add(row);
                    rowCount++;
                    // Adding to an existing row's list changes that item in place without the
                    // adapter knowing, so the list must be told to redraw; ArrayAdapter.add above
                    // does this by itself.
                    this.adapter.notifyDataSetChanged();
                }

                // Visibility is refreshed after every object as well as once after the loop.
                setNoDataVisibility(this.getCountAll()==0);
            }
        }

        setNoDataVisibility(this.getCountAll()==0);
    }

    /**
     * Returns the number of rows, not objects; 5 objects in 2 columns give 3.
     */
    public int getCountAll() {
        return this.adapter.getCount();
    }


    public View noDataView = null;
    public void setNoData(View view) {
        this.noDataView = view;
        if (view!=null) view.setVisibility(GONE);
    }

    public void setNoDataVisibility(boolean b)
    {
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
        if (viewTop == null) {
            atTop = true;
            return;
        }

        atTop = firstVisibleItem == 0 && viewTop.getTop() == view.getPaddingTop();
        if (atTop) {
            atBottom = false;
        } else {
            View viewBtm = view.getChildAt(view.getChildCount()-1);

            if (viewBtm == null) {
                atBottom = true;
                return;
            } else {
                atBottom =  totalItemCount == firstVisibleItem + visibleItemCount
                        && viewBtm.getBottom() <= view.getHeight() - view.getPaddingBottom();
            }
        }
    }

    public JSONObject getLastItem() {
        int cnt = this.getCountAll();
        if (cnt==0)
            return null;

        ArrayAdapter adapter = this.getAdapter();
        // Returns the last object of the last row. Rows are always created holding one object, and
        // the size check returns null for an empty row.
        List<JSONObject> row = (List)adapter.getItem(cnt-1);
        if (row.size() > 0)
            return row.get(row.size()-1);

        return null;
    }

    public void setRowItemCounts(int count) {
        columnCount = count;
    }

    /**
     * Must be assigned before the adapter draws, since getView dereferences it directly.
     */
    public MultiRowRenderer renderer = null;


    public class MultiJsonAdapter extends ArrayAdapter<ArrayList<JSONObject>> {

        public MultiJsonAdapter(Context context, List<ArrayList<JSONObject>> objects) {
            super(context, 0, 0, objects);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            // Recycled row views are reused; otherwise layoutResId is inflated without a parent,
            // and the renderer receives the row's index to fetch its list of objects.
            return renderer.render(this, index,
                    convertView!=null ? convertView : inflater().inflate(layoutResId, null),
                    viewGroup);
        }

        private LayoutInflater inflater() {
            return (LayoutInflater) GMultiListView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

}
