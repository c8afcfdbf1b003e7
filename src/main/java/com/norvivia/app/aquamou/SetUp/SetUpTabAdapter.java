/*
 * Supplies the four onboarding pages of the setup pager. Each page is a SetUpFragment that
 * receives its index under the "pos" argument and uses it to choose a drawable, loaded with Glide,
 * and a caption. Each page created is recorded with the JazzyViewPager, and POSITION_NONE makes
 * notifyDataSetChanged rebuild the pages.
 */
package com.norvivia.app.aquamou.SetUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;

public class SetUpTabAdapter extends FragmentStatePagerAdapter {
    private JazzyViewPager mJazzy;


    public SetUpTabAdapter(FragmentManager fm, JazzyViewPager jazzy) {
        super(fm);
        mJazzy = jazzy;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // Records the page object under its position in the JazzyViewPager for the transition
        // effect.
        mJazzy.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        SetUpFragment fragment = new SetUpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the four cases in SetUpFragment and the 0-to-3 cycle of SetUpActivity's
        // screenSwipe.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages carry no titles; SetUpActivity shows position with a circle indicator instead.
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so a data-set change recreates all four fragments.
        return PagerAdapter.POSITION_NONE;
    }


    /**
     * One onboarding slide, whose image and caption are chosen by the index that getItem stores
     * under "pos".
     */
    public static class SetUpFragment extends Fragment {
        int position;
        ViewGroup root;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = (ViewGroup) inflater.inflate(R.layout.set_up_fragment, container, false);
            // Reads the index that getItem stored as an int under "pos".
            position = getArguments().getInt("pos");

            ImageView iv = root.findViewById(R.id.imageView13);

            TextView title = root.findViewById(R.id.textView13);
            // An index outside 0 to 3 matches no case and leaves the layout's default image and
            // text.
            switch (position) {
                case 0:
                    loadImage(R.drawable.ob_1, iv);
                    title.setText("Quick Access To Your Favorite Bible And Hymns");
                    break;
                case 1:
                    loadImage(R.drawable.ob_2, iv);
                    title.setText("Simple Design That You Will Fall In Love With");
                    break;
                case 2:
                    loadImage(R.drawable.ob_3, iv);
                    title.setText("The Best Bible Study Companion");
                    break;

                case 3:
                    loadImage(R.drawable.ob_4, iv);
                    title.setText("Instant Access To E. G. White Commentaries");
                    break;
            }

            return root;
        }

        void loadImage(int resource, ImageView imageView) {
            // Glide is tied to the hosting activity, and dontAnimate shows the image without a
            // fade-in.
            Glide.with(getActivity()).load(resource).dontAnimate().into(imageView);
        }
    }

}
