/*
 * Lists applied filters from CircularFilterView as removable rows reading "Name : value" in
 * MainActivity. Removing a row rebuilds that value's group in the static selectionsByCategory
 * without it and unchecks it in checkedIds, so the next filter dialog opens without it. The row is
 * then dropped from this list, and MainActivity's clear button is hidden once none remain. When
 * built on APPLY, items is the static selectedCategories list itself, so removal edits that list
 * too.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class SelectedFilterAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<CategoryModel> items;

    public SelectedFilterAdapter(Activity activity, ArrayList<CategoryModel> items) {
        this.activity = activity;
        this.items = items;
    }

    public SelectedFilterHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_home_filter_data_layout, null, false);
        return new SelectedFilterHolder(view);
    }

    public void bindHolder(final SelectedFilterHolder holder, final int position) {
        // A row for attribute "Color" with value "Red" shows "Color :" beside "Red".
        holder.label.setText(items.get(position).getAttributeName() + " :");
        holder.value.setText(items.get(position).getAttrValue());

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // attrId is the map key stamped on APPLY. The group is rebuilt as a new list of
                // entries whose attrValueId differs, e.g. ids a, b, c minus b leaves a, c. A
                // missing or empty group is left alone.
                if (CircularFilterView.selectionsByCategory.containsKey(items.get(position).getAttrId())
                        && CircularFilterView.selectionsByCategory.get(items.get(position).getAttrId()).size() > 0) {
                    ArrayList<CategoryModel> tmp = new ArrayList<>();
                    for (int i = 0; i < CircularFilterView.selectionsByCategory.get(items.get(position).getAttrId()).size(); i++) {
                        if (!CircularFilterView.selectionsByCategory.get(items.get(position).getAttrId()).get(i).getAttrValueId().equals(items.get(position).getAttrValueId())) {
                            tmp.add(CircularFilterView.selectionsByCategory.get(items.get(position).getAttrId()).get(i));
                        }

                    }
                    CircularFilterView.selectionsByCategory.put(items.get(position).getAttrId(), tmp);
                    CircularFilterView.checkedIds.put(items.get(position).getAttrValueId(), false);
                }
                // position was captured at bind time; notifyDataSetChanged rebinds every row so
                // each listener picks up its shifted index.
                items.remove(position);
                notifyDataSetChanged();
                if (items != null && items.size() == 0) {
                    ((MainActivity) activity).clearFilterButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectedFilterHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class SelectedFilterHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private TextView value;
        private ImageView removeButton;

        public SelectedFilterHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.textfilter);
            value = (TextView) view.findViewById(R.id.textfilterresult);
            removeButton = (ImageView) view.findViewById(R.id.imgclose);
        }
    }
}
