/*
 * Declares an abstract Fragment subclass with no members of its own.
 */
package com.norvivia.app.aquamou.Dashboard;

import androidx.fragment.app.Fragment;

public abstract class AdvertFragment extends Fragment {
}
