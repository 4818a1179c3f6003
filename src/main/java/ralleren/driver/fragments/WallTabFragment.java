/*
 * Hosts a two-segment control that swaps a wall list and a wall manifest list inside one child
 * container. onViewCreated creates both children once, shows the selected one through getWall, and
 * wires the segment listener, which replaces the container content only when the selection changes
 * or the target is not yet added. Two flags record which child is shown, and setTitle and
 * setUserVisibleHint read them to pick the toolbar title and which child to ask for fresh data
 * when the tab becomes visible. onDestroyView resets the flags to the wall side and drops the wall
 * child, so the next view starts from the wall again.
 */
package ralleren.driver.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import info.hoang8f.android.segmented.SegmentedGroup;

import ralleren.driver.MainActivity;
import ralleren.driver.R;

public class WallTabFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "WALLTABFRAGMENT";
    /**
     * Overwritten by every newInstance call, so it holds the most recently created instance.
     */
    private static WallTabFragment fragment;
    private SegmentedGroup segmentedGroup;
    private WallFragment wallFragment;
    private WallManifestFragment wallManifestFragment;
    /**
     * The segment listener keeps isWallSelected and isWallManifestSelected opposite to each other;
     * isFragmentVisible gates setTitle.
     */
    private boolean isWallSelected = true;
    private boolean isWallManifestSelected = false;
    private boolean isFragmentVisible = false;

    public static WallTabFragment newInstance(Bundle bundle) {
        fragment = new WallTabFragment();
        if (bundle != null)
            fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_segmented_control, null);
    }

    /**
     * Runs when a pager shows or hides this tab. On show it refreshes the selected child: the wall
     * trip list when the wall is selected and that child exists, otherwise the manifest summary if
     * that child exists. Any exception, such as a call before the activity is attached, is printed
     * and ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                isFragmentVisible = true;

                if (isWallSelected && wallFragment != null) {
                    wallFragment.postFetchWallTripListRequest();
                } else if (wallManifestFragment != null) {
                    wallManifestFragment.ManifestWallSummaryList();
                }
                setTitle();

            } else {
                isFragmentVisible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the activity title only while the tab is visible, so a segment switch on a hidden tab
     * leaves the title alone. The cast requires the host to be MainActivity; a failed cast is
     * printed and ignored.
     */
    private void setTitle() {
        try {
            if (isFragmentVisible) {
                if (isWallSelected) {
                    ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_wall));
                } else {
                    ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_wall_manifest));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            segmentedGroup = (SegmentedGroup) view.findViewById(R.id.wallTabSegment);
            segmentedGroup.setTintColor(Color.parseColor("#669966"), getResources().getColor(R.color.lightyellow));
            // wallFragment is null on first creation and after onDestroyView, so both children are
            // created again then; otherwise the existing child instances are kept.
            if (wallFragment == null) {
                wallManifestFragment = WallManifestFragment.newInstance(null);
                wallFragment = WallFragment.newInstance(null);
                getWall();
            }

            segmentedGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                switch (checkedId) {
                    case R.id.buttonManifest:
                        // Replaces only when switching sides or when the target is not yet added,
                        // so tapping the segment that is already shown does not commit the same
                        // fragment again.
                        if (!isWallManifestSelected || !wallManifestFragment.isAdded()) {
                            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_wall_replace, wallManifestFragment, "WALLMANIFESTFRAGMENT");
                            fragmentTransaction.commit();
                            isWallSelected = false;
                            isWallManifestSelected = true;
                            setTitle();
                        }
                        break;
                    case R.id.buttonWall:
                        if (!isWallSelected || !wallFragment.isAdded()) {
                            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_wall_replace, wallFragment, "WALLFRAGMENT");
                            fragmentTransaction.commit();
                            isWallSelected = true;
                            isWallManifestSelected = false;
                            setTitle();
                        }
                        break;

                }

            });


        } catch (Exception ex) {
            ex.printStackTrace();

        }


    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Removes the hidden child and puts the selected one into the container in a single
     * transaction, using the same tags as the segment listener. Because onDestroyView resets the
     * flags, the call from onViewCreated shows the wall side first.
     */
    public void getWall() {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (isWallSelected) {
                fragmentTransaction.remove(wallManifestFragment);
                fragmentTransaction.replace(R.id.fragment_wall_replace, wallFragment, "WALLFRAGMENT");
            } else {
                fragmentTransaction.remove(wallFragment);
                fragmentTransaction.replace(R.id.fragment_wall_replace, wallManifestFragment, "WALLMANIFESTFRAGMENT");
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resetting to the wall side and nulling wallFragment makes onViewCreated build fresh children
     * for the new view; wallManifestFragment is reassigned there as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isWallSelected = true;
        isWallManifestSelected = false;
        wallFragment = null;
        segmentedGroup = null;
    }

}
