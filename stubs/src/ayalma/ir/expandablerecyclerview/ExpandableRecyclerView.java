// Stand-in for ExpandableRecyclerView (com.github.ayalma:ExpandableRecyclerView), which is not served.
// A vertical list of groups; a tap on a group row shows or hides its children below it (the
// row's own click listener still runs). As in the library, getGroupItemCount() is the index of the
// last group, so groups 0..getGroupItemCount() are shown.
package ayalma.ir.expandablerecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View row = findChildViewUnder(e.getX(), e.getY());
                if (row != null && getAdapter() instanceof Adapter) {
                    ((Adapter) getAdapter()).toggle(getChildAdapterPosition(row));
                }
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GROUP = Integer.MIN_VALUE;
        private final Set<Integer> expanded = new HashSet<>();

        public abstract int getGroupItemCount();

        public abstract int getChildItemCount(int groupPosition);

        public abstract Object getGroupItem(int position);

        public abstract Object getChildItem(int groupPosition, int childPosition);

        protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

        protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        }

        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        }

        public int getChildItemViewType(int groupPosition, int childPosition) {
            return 0;
        }

        /** {group, child} of an adapter position; child is -1 for the group row itself. */
        private int[] locate(int position) {
            for (int group = 0; group <= getGroupItemCount(); group++) {
                if (position == 0) return new int[]{group, -1};
                position--;
                int children = expanded.contains(group) ? getChildItemCount(group) : 0;
                if (position < children) return new int[]{group, position};
                position -= children;
            }
            return new int[]{-1, -1};
        }

        void toggle(int position) {
            if (position == RecyclerView.NO_POSITION) return;
            int[] at = locate(position);
            if (at[0] < 0 || at[1] >= 0) return;
            if (!expanded.remove(at[0])) expanded.add(at[0]);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int group = 0; group <= getGroupItemCount(); group++) {
                count += 1 + (expanded.contains(group) ? getChildItemCount(group) : 0);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = locate(position);
            return at[1] < 0 ? TYPE_GROUP : getChildItemViewType(at[0], at[1]);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int[] at = locate(position);
            if (at[1] < 0) onBindGroupViewHolder(holder, at[0]);
            else onBindChildViewHolder(holder, at[0], at[1]);
        }
    }

    /** A group row that shows one line of text. */
    public static class SimpleGroupViewHolder extends RecyclerView.ViewHolder {

        public SimpleGroupViewHolder(Context context) {
            super(new TextView(context));
            TextView text = (TextView) itemView;
            text.setTextColor(Color.BLACK);
            text.setTextSize(16);
            text.setPadding(32, 32, 32, 32);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setText(String text) {
            ((TextView) itemView).setText(text);
        }
    }
}
