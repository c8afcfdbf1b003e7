/*
 * List adapter for a searchable contact list of User rows. It keeps the full list in students and
 * the rows on screen in filteredStudents. getCount and getView read only the filtered list. The
 * Filter from getFilter matches the search text against each user's name and phone, and
 * publishResults swaps the filtered list and refreshes the view.
 */
package com.norvivia.app.aquamou.Timeline.Messenger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter implements Filterable
{

    ArrayList<User> students = new ArrayList<>();
    ManagedActivity activity;
    ArrayList<User> filteredStudents = new ArrayList<>();

    public ContactListAdapter(ArrayList<User> students, ManagedActivity activity)
    {
        this.students = students;
        this.activity = activity;
        // Both fields start as the same list object, so before any filtering every user is shown.
        filteredStudents = students;
    }

    @Override
    public int getCount()
    {
        return filteredStudents.size();
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * Returns the position as an Integer, not the User at that position.
     */
    @Override
    public Object getItem(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A recycled row is reused as is; otherwise report_card_dialog is inflated with no parent.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.report_card_dialog, null);
        User student = filteredStudents.get(i);
        TextView tv = view.findViewById(R.id.text1);
        TextView status = view.findViewById(R.id.subtitle);
        ImageView imageView = view.findViewById(R.id.imageView);
        LinearLayout counterLayout = view.findViewById(R.id.counterLayout);
        TextView count = view.findViewById(R.id.counter);
        // The counter area is hidden on every row; only the image and the full name are filled in.
        counterLayout.setVisibility(View.INVISIBLE);

        // R.drawable.user is passed along with the image URL for the load.
        ManagedActivity.global.loadWebImage(imageView, student.getImageUrl(), R.drawable.user, activity);

        tv.setText(student.getFullName());

        return view;
    }

    @Override
    public Filter getFilter()
    {
        try
        {
            // A new Filter object is built on each call.
            Filter f = new Filter()
            {
                @Override
                protected void publishResults(CharSequence s, FilterResults results)
                {
                    // Values hold either a new list of matches or the students list itself,
                    // depending on the search.
                    filteredStudents = (ArrayList<User>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults oReturn = new FilterResults();
                    ArrayList<User> sAssignment = new ArrayList<>();
                    // A null constraint is treated like an empty search.
                    String search = constraint == null ? "" : constraint.toString().toLowerCase();
                    if (constraint != null && search.length()>0)
                    {
                        for (int i = 0; i < students.size(); i++)
                        {
                            try
                            {
                                User a = students.get(i);
                                String fullname = a.getFullName();
                                String phone = a.getPhone();
                                fullname = fullname.toLowerCase();
                                // The match is a case-insensitive substring on name or phone. For
                                // example, "ann" matches "Joanne". A user whose name or phone is
                                // null throws and is skipped by the catch.
                                if(fullname.contains(search) || phone.toLowerCase().indexOf(search)>-1)
                                {
                                    sAssignment.add(a);
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        oReturn.count = sAssignment.size();
                        oReturn.values = sAssignment;
                    }
                    else
                    {
                        oReturn.count = students.size();
                        // An empty search gives back the full list object, so filteredStudents
                        // points at students again.
                        oReturn.values = students;
                    }

                    return oReturn;
                }
            };
            return f;
        }catch (Exception ex){}
        return null;
    }
}
