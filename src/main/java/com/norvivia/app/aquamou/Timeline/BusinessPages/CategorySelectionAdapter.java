/*
 * Adapter for ExpandableRecyclerView that shows each BusinessCategory as a group row and its
 * subcategories as child rows. Group labels come from getGroupItem and child labels from
 * getChildItem, both falling back to position text when a lookup fails. Selecting a child, or a
 * group with exactly one subcategory, sends that subcategory's toString() to the listener given in
 * the constructor.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ayalma.ir.expandablerecyclerview.ExpandableRecyclerView;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import java.util.ArrayList;

public class CategorySelectionAdapter extends ExpandableRecyclerView.Adapter {


    /**
     * The caller's list, held by reference, so changes the owner makes to it show up on the next
     * bind.
     */
    ArrayList<BusinessCategory> businessCategories;
    /**
     * Called with the chosen subcategory's string form when a row is tapped.
     */
    com.norvivia.app.aquamou.Utils.OnActionCompleteListener onActionCompleteListener;
    public CategorySelectionAdapter(ArrayList<BusinessCategory> businessCategories,
                                    OnActionCompleteListener onActionCompleteListener) {
        this.businessCategories = businessCategories;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public int getGroupItemCount() {
        // ExpandableRecyclerView reads this as the index of the last group, not a count, so one
        // less than the list size shows every category.
        return businessCategories.size() - 1;
    }

    @Override
    public int getChildItemCount(int groupPosition) {
        // Unlike the label getters, this has no fallback and throws for a position outside the
        // list.
        return businessCategories.get(groupPosition).getSubCategories().size();
    }

    @Override
    public Object getGroupItem(int position) {
        try {
            return businessCategories.get(position).getName();
        }catch (Exception e){
            // If the group lookup fails the label is just the position, e.g. "3".
            return ""+position;
        }
    }

    @Override
    public Object getChildItem(int groupPosition, int childPosition) {
        try {
            // On any failure the label is the two positions, e.g. "2 5".
            return businessCategories.get(groupPosition).getSubCategories().get(childPosition).getName();
        }catch (Exception e){
            return ""+groupPosition+" "+childPosition;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new ExpandableRecyclerView.SimpleGroupViewHolder(parent.getContext());
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        super.onBindGroupViewHolder(holder, groupPosition);
        ExpandableRecyclerView.SimpleGroupViewHolder groupHolder = (ExpandableRecyclerView.SimpleGroupViewHolder)holder;
        // Groups with zero or several subcategories do nothing in this listener.
        groupHolder.itemView.setOnClickListener((view)->{
            // a category with a single subcategory is selected directly
            if (businessCategories.get(groupPosition).getSubCategories().size()==1)
                onActionCompleteListener.onComplete(businessCategories.get(groupPosition).getSubCategories().get(0).toString());
        });
        groupHolder.setText((String) getGroupItem(groupPosition));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        Context context = parent.getContext();
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater
                .inflate(R.layout.subcategory_list_content, parent, false);

        // Every child row uses subcategory_list_content, matching the single view type from
        // getChildItemViewType.
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition);
        try {

            ChildViewHolder childHolder = (ChildViewHolder) holder;
            // The click below reads the subcategory again from the shared list at tap time, not
            // when the row was bound.
            childHolder.name.setText((String) getChildItem(groupPosition, childPosition));

            childHolder.itemView.setOnClickListener((view)->{
                onActionCompleteListener.onComplete(businessCategories.get(groupPosition).getSubCategories().get(childPosition).toString());
            });
        }
        catch (Exception e){
            // Reached if the holder is not a ChildViewHolder or the lookup throws; the holder is
            // then treated as a simple group row showing the fallback label.
            ExpandableRecyclerView.SimpleGroupViewHolder groupHolder = (ExpandableRecyclerView.SimpleGroupViewHolder) holder;
            groupHolder.setText((String) getChildItem(groupPosition, childPosition));
        }
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // All children share one view type, so onCreateChildViewHolder ignores childViewType.
        return 1;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public ChildViewHolder(View itemView) {
            super(itemView);
            // Looked up once here, so binding only has to set its text.
            name = itemView.findViewById(R.id.item_name);
        }

    }

}
