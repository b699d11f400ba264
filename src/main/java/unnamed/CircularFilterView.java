/*
 * Builds one inflated view per category for a CircularViewProvider. In "title" mode each view is a
 * rotated tab that opens a filter dialog; in "dot" mode it is a gray or yellow dot. Filter state
 * lives in static fields shared across instances and with SelectedFilterAdapter.
 * selectionsByCategory holds applied values per attribute id, pendingSelection and checkedIds hold
 * the open dialog's working copy, and selectedCategories is the flattened list shown in
 * MainActivity.filterRecyclerView. Tapping a tab seeds the working copy from the applied values,
 * FilterAdapter toggles it, and APPLY writes it back and rebuilds the flattened list and its
 * adapter.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.Model;
import ralvabex.shopping.tulna.comparison.model.RequestModel;

public class CircularFilterView extends CircularViewProvider {

    /**
     * Most recent adapter for the applied-filter list, replaced on every APPLY and set on
     * MainActivity.filterRecyclerView.
     */
    public static SelectedFilterAdapter filterAdapter;
    /**
     * Flattened copy of every applied value across all attributes. It is rebuilt from scratch on
     * each APPLY, so its order follows HashMap iteration rather than the order values were picked.
     */
    public static ArrayList<CategoryModel> selectedCategories = new ArrayList<>();
    public static ArrayList<Model> models = new ArrayList<>();
    /**
     * Working list for the open dialog; a new list is made each time a dialog opens, and on APPLY
     * this same list becomes the stored value for that attribute.
     */
    public static ArrayList<CategoryModel> pendingSelection = new ArrayList<>();
    /**
     * Maps an attribute id to its applied values; an empty list means nothing is applied for that
     * attribute. SelectedFilterAdapter rewrites an entry when a row is removed.
     */
    public static HashMap<String, ArrayList<CategoryModel>> selectionsByCategory = new HashMap<>();
    /**
     * Maps an attribute value id to its checked flag for the open dialog; an absent id and false
     * both render unchecked.
     */
    public static HashMap<String, Boolean> checkedIds = new HashMap<>();
    /**
     * Attribute name of the dialog opened last; FilterAdapter stamps it onto each newly picked
     * value.
     */
    public static String currentTitle = "";
    HashMap<String, ArrayList<String>> subcategoryMap = new HashMap<>();
    RequestModel request = new RequestModel();
    /**
     * label, image and topImage are reassigned on every loop pass, so after construction they
     * refer to the last item's child views.
     */
    private TextView label;
    private ImageView image;
    private ImageView topImage;
    private Activity activity;
    private ArrayList<CategoryModel> categories;
    private LayoutInflater inflater;
    private ArrayList<View> circularViews = new ArrayList<>();
    /**
     * rotation accumulates the tab angle in degrees across items; angleStep is the increment added
     * for the current item.
     */
    private float rotation, angleStep;
    private String mode;

    public CircularFilterView(Activity activity, LayoutInflater inflater, ArrayList<CategoryModel> category, String mode) {

        this.categories = category;
        this.inflater = inflater;
        this.activity = activity;
        this.mode = mode;

        rotation = 0;

        for (int index = 0; index < categories.size(); index++) {
            View view = this.inflater.inflate(R.layout.view_circular_item, null);
            label = (TextView) view.findViewById(R.id.bt_item);
            topImage = (ImageView) view.findViewById(R.id.img_top);
            image = (ImageView) view.findViewById(R.id.img);
            // mode is compared with equals, so it must be non-null; any other value adds the
            // inflated view with no further setup.
            if (mode.equals("title")) {

                image.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
                label.setText(categories.get(index).getAttributeName());
                // The first tab steps 90 degrees and each later one steps 360/size with integer
                // division. For example, 4 categories give 90, 180, 270, 360, and 7 give 90, 141,
                // 192, 243 and so on.
                if (index == 0) {
                    angleStep = 90;
                } else {
                    angleStep = 360 / categories.size();
                }
                rotation = rotation + angleStep;
                topImage.setRotation(rotation);

                // Final copy of the loop index for the click listener to capture.
                final int position = index;
                topImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activity != null) {
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.row_dialog_home_filter);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            // Working state is replaced on each opening and seeded from the
                            // applied list for this attribute, so closing without APPLY leaves
                            // selectionsByCategory unchanged.
                            pendingSelection = new ArrayList<>();
                            checkedIds = new HashMap<>();
                            // addAll copies the applied entries into the new list rather than
                            // sharing it. Each applied value id is marked checked, so
                            // FilterAdapter ticks those rows.
                            if (selectionsByCategory.containsKey(categories.get(position).getAttributeId())
                                    && selectionsByCategory.get(categories.get(position).getAttributeId()).size() > 0) {
                                pendingSelection.addAll(selectionsByCategory.get(categories.get(position).getAttributeId()));
                                for (int i = 0; i < selectionsByCategory.get(categories.get(position).getAttributeId()).size(); i++) {
                                    checkedIds.put(selectionsByCategory.get(categories.get(position).getAttributeId()).get(i).getAttrValueId(), true);
                                }
                            }
                            RecyclerView filterData = (RecyclerView) dialog.findViewById(R.id.rcList);
                            filterData.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                            // The dialog lists this attribute's possible values from
                            // getAttributeValue.
                            filterData.setAdapter(new FilterAdapter(activity, categories.get(position).getAttributeValue()));

                            ImageView closeButton = (ImageView) dialog
                                    .findViewById(R.id.imgclose);
                            RelativeLayout buttonLayout = (RelativeLayout) dialog
                                    .findViewById(R.id.routbtn);
                            TextView title = (TextView) dialog
                                    .findViewById(R.id.txtdialogtitle);
                            TextView buttonTitle = (TextView) dialog
                                    .findViewById(R.id.txtdialogbtn);
                            title.setText(categories.get(position).getAttributeName());
                            // Kept in a static field so FilterAdapter can tag new picks with this
                            // attribute's name.
                            currentTitle = categories.get(position).getAttributeName();
                            buttonTitle.setText("APPLY");
                            closeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                }
                            });
                            buttonLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // Replaces whatever was applied for this attribute with the
                                    // dialog's list; an empty list is stored as is and adds
                                    // nothing below.
                                    selectionsByCategory.put(categories.get(position).getAttributeId(), pendingSelection);
                                    // Rebuilds the flattened list from all attributes, copying
                                    // each value into a new model whose attrId is the map key.
                                    // SelectedFilterAdapter uses that attrId to find the value's
                                    // group when the row is removed.
                                    selectedCategories = new ArrayList<>();
                                    selectedCategories.clear();
                                    for (Map.Entry<String, ArrayList<CategoryModel>> map : selectionsByCategory.entrySet()) {
                                        if (map.getValue() != null && map.getValue().size() > 0) {
                                            for (int i = 0; i < map.getValue().size(); i++) {
                                                CategoryModel model = new CategoryModel();
                                                model.setAttrId(String.valueOf(map.getKey()));
                                                model.setAttributeId(map.getValue().get(i).getAttributeId());
                                                model.setAttrValueId(map.getValue().get(i).getAttrValueId());
                                                model.setAttrValue(map.getValue().get(i).getAttrValue());
                                                model.setAttributeName(map.getValue().get(i).getAttributeName());
                                                selectedCategories.add(model);
                                            }
                                        }
                                    }
                                    // A new adapter is attached to MainActivity's static
                                    // filterRecyclerView each time, and the clear button is shown
                                    // only while at least one value is applied.
                                    filterAdapter = new SelectedFilterAdapter(activity, selectedCategories);
                                    MainActivity.filterRecyclerView.setAdapter(filterAdapter);
                                    if (selectedCategories != null && selectedCategories.size() > 0) {
                                        ((MainActivity) activity).clearFilterButton.setVisibility(View.VISIBLE);
                                    } else {
                                        ((MainActivity) activity).clearFilterButton.setVisibility(View.GONE);
                                    }
                                }
                            });

                            // Bottom slide animation, with width stretched to the screen and
                            // height wrapping the content; the copied attributes keep the window's
                            // other settings.
                            dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow()
                                    .getAttributes());
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow()
                                    .setAttributes(layoutParams);
                            // The dialog is not shown once the activity is finishing, since its
                            // window could no longer be attached.
                            if (!activity.isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                });

                // Tabs alternate by index: even ones are gray with black text, odd ones yellow
                // with white text.
                if (index % 2 == 0) {
                    label.setTextColor(activity.getResources().getColor(R.color.black));
                    topImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_top_gray));
                } else {
                    label.setTextColor(activity.getResources().getColor(R.color.white));
                    topImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_top_yellow));
                }
            } else if (mode.equals("dot")) {

                // Dot mode hides the label and tab and shows only a dot image, gray for even
                // indexes and yellow for odd.
                image.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                topImage.setVisibility(View.GONE);

                if (index % 2 == 0) {
                    image.setImageDrawable(activity.getResources().getDrawable(R.drawable.gray_dot));
                } else {
                    image.setImageDrawable(activity.getResources().getDrawable(R.drawable.yellow_dot));
                }
            }

            // Views are stored in category order, so getView(i) matches categories.get(i).
            circularViews.add(view);

        }
    }

    @Override
    public View getView(int position) {
        // An out-of-range position throws from ArrayList.get.
        return circularViews.get(position);
    }

    @Override
    public ArrayList<View> getViews() {
        return circularViews;
    }

    @Override
    public int getCount() {
        return circularViews.size();
    }

    /**
     * Inner adapter for the dialog's value list; it reads and writes the outer static
     * pendingSelection, checkedIds and currentTitle rather than keeping its own state.
     */
    public class FilterAdapter extends RecyclerView.Adapter {
        Activity activity;
        ArrayList<CategoryModel> items;

        public FilterAdapter(Activity activity, ArrayList<CategoryModel> items) {
            this.activity = activity;
            this.items = items;
        }

        public FilterItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_home_filter_layout, null, false);
            return new FilterItemHolder(view);
        }

        public void bindHolder(final FilterItemHolder holder, final int position) {
            holder.label.setText(items.get(position).getAttrValue());
            // The checkbox ignores taps itself; the whole row is the click target, so the checkbox
            // and the selection state change together in one handler.
            holder.checkBox.setClickable(false);
            // Checked state comes from checkedIds on every bind, so recycled rows show the right
            // value; an absent id or a false flag unchecks the box.
            if (checkedIds.containsKey(items.get(position).getAttrValueId()) && checkedIds.get(items.get(position).getAttrValueId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking adds a fresh model tagged with currentTitle to pendingSelection;
                    // unchecking marks the id false and drops entries with the same attrValueId.
                    // Nothing reaches selectionsByCategory until APPLY.
                    if (!holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(true);
                        CategoryModel model = new CategoryModel();
                        model.setAttributeId(items.get(position).getAttributeId());
                        model.setAttrValueId(items.get(position).getAttrValueId());
                        model.setAttributeName(currentTitle);
                        model.setAttrValue(items.get(position).getAttrValue());
                        pendingSelection.add(model);
                        checkedIds.put(items.get(position).getAttrValueId(), true);
                    } else {
                        holder.checkBox.setChecked(false);
                        checkedIds.put(items.get(position).getAttrValueId(), false);
                        for (int i = 0; i < pendingSelection.size(); i++) {
                            if (pendingSelection.get(i).getAttrValueId().equals(items.get(position).getAttrValueId())) {
                                pendingSelection.remove(i);
                            }
                        }
                    }
                }
            });
            if (selectedCategories != null) {

                for (int i = 0; i < selectedCategories.size(); i++) {
                    if (selectedCategories.get(i).equals(items.get(position).getAttrValue())) {
                        holder.checkBox.setChecked(true);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FilterItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class FilterItemHolder extends RecyclerView.ViewHolder {

            private TextView label;
            private CheckBox checkBox;
            private RelativeLayout container;

            /**
             * The row itself is made clickable since it, not the checkbox, takes the taps.
             */
            public FilterItemHolder(View view) {
                super(view);
                view.setClickable(true);
                label = (TextView) view.findViewById(R.id.textview);
                checkBox = (CheckBox) view.findViewById(android.support.design.R.id.checkbox);
                container = (RelativeLayout) view.findViewById(R.id.routfilter);
            }
        }
    }
}
