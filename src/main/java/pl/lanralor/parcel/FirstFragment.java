/*
 * Fragment that shows the fragment_first layout. When button_first is tapped, it follows the
 * FirstFragment-to-SecondFragment navigation action, using the controller that NavigationHelper
 * finds for this fragment.
 */
package pl.lanralor.parcel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import navigation.NavigationHelper;

public class FirstFragment extends Fragment {

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs the base setup before this fragment adds its own listener.
        super.onViewCreated(view, savedInstanceState);

        // Attached here rather than in onCreateView, because the inflated view is available at
        // this point.
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The controller is looked up on each click, not cached, so it matches the
                // fragment's current state.
                NavigationHelper.findController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });
    }
}
