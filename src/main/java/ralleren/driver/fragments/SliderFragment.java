/*
 * Hosts a pager of up to four tabs, each with a fixed logical index: wall 0, trips 1, messages 2,
 * zone 3, plus a row of tab views mirroring the selection. The handshake response decides which
 * tabs exist: getCount returns 2, 3 or 4, and every mapping from pager position to logical index
 * adds 4 minus the count, then subtracts 1 when the zone tab is hidden. The instance, pager,
 * adapter, tab views and active flags are static, so setTabsState works without an instance, but
 * only after onViewCreated has filled them. Clicks and swipes both end in setTabsState.
 */
package ralleren.driver.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import ralleren.driver.CabDispatch;
import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.customviews.NewViewPager;
import ralleren.driver.dialogs.MileagePromptDialog;

public class SliderFragment extends Fragment implements View.OnClickListener
{
    public static String TAG = "SLIDERFRAGMENT";
    /**
     * Child pages are created lazily by getItem and kept here, so the adapter always hands back
     * the same instance for a tab.
     */
    private TripListFragment tripListFragment = null;
    private MessageFragment messageFragment = null;
    private WallTabFragment wallFragment = null;
    private ZoneFragment zoneFragment = null;
    /**
     * Static view and adapter references are reassigned on each onViewCreated and read by the
     * static setTabsState.
     */
    public static NewViewPager mPager;
    private static ScreenSlidePagerAdapter mPagerAdapter;
    public static TextView tvCountTrips, tvCountMessages, tvCountWallTrips;
    public static LinearLayout messages_tab, trips_tab, wall_tab, zone_tab;
    /**
     * Single shared instance returned by newInstance and getInstance.
     */
    public static SliderFragment fragment;
    /**
     * After setTabsState exactly one flag is true; clicks and swipes skip setTabsState when the
     * target tab's flag is already set.
     */
    public static boolean isMessagesActive = false, isTripsActive = false, isWallActive = false, isZoneActive = false;
    private NewViewPager.SimpleOnPageChangeListener myOnPageChangeListener;

    /**
     * Highlights the tab for logical index state and moves the pager to the matching page.
     * Requires handShakeResponse and the views set in onViewCreated. Values outside 0 to 3 compute
     * index but change nothing.
     */
    public static void setTabsState(int state)
    {
        int index;
        if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
        {
            // Reverses the position mapping: with only trips and messages shown (count 2, zone
            // hidden), state 1 gives 1 - 2 + 1 = 0, the first page.
            index = state - (4 - mPagerAdapter.getCount()) + 1;
        }
        else
        {
            // With zone shown but wall hidden (count 3), state 0 gives 0 - 1 = -1, which the
            // setCurrentItem calls clamp to page 0.
            index = state - (4 - mPagerAdapter.getCount());
        }
        switch (state)
        {
            case 0: // wall
                isMessagesActive = false;
                isTripsActive = false;
                isZoneActive = false;
                isWallActive = true;
                // During break states 1 and 2 the unselected tabs turn red; otherwise they use the
                // secondary theme color or the default selector drawable.
                if (StaticDeclarations.breakState == 1 || StaticDeclarations.breakState == 2)
                {
                    trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                }
                else
                {
                    if(StaticDeclarations.isSecondaryAppMode)
                    {
                        trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                    }
                    else
                    {
                        messages_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        trips_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        zone_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                    }
                }
                // The selected tab is coloured green last, so it overrides whatever the branch
                // above set.
                wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.green_list));
                // The active flag is set before the page moves, so the onPageSelected callback
                // this triggers sees the tab as active and does not call setTabsState again.
                mPager.setCurrentItem(index < 0 ? 0 : index, true);
                break;
            case 1: // trips
                isMessagesActive = false;
                isTripsActive = true;
                isWallActive = false;
                isZoneActive = false;
                if (StaticDeclarations.breakState == 1 || StaticDeclarations.breakState == 2)
                {
                    wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                }
                else
                {
                    if(StaticDeclarations.isSecondaryAppMode)
                    {
                        wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                    }
                    else
                    {
                        messages_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        wall_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        zone_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                    }
                }
                trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.green_list));
                mPager.setCurrentItem(index < 0 ? 0 : index, true);
                break;
            case 2: // messages
                isMessagesActive = true;
                isTripsActive = false;
                isWallActive = false;
                isZoneActive = false;
                if (StaticDeclarations.breakState == 1 || StaticDeclarations.breakState == 2)
                {
                    wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                }
                else
                {
                    if(StaticDeclarations.isSecondaryAppMode)
                    {
                        wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                    }
                    else
                    {
                        wall_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        trips_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        zone_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                    }
                }

                messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.green_list));
                mPager.setCurrentItem(index < 0 ? 0 : index, true);
                break;

            case 3: // zone

                isMessagesActive = false;
                isTripsActive = false;
                isWallActive = false;
                isZoneActive = true;
                if (StaticDeclarations.breakState == 1 || StaticDeclarations.breakState == 2)
                {
                    wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                    messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.btn_red));
                }
                else
                {
                    if(StaticDeclarations.isSecondaryAppMode)
                    {
                        wall_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        trips_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                        messages_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.secondary_app_theme_color));
                    }
                    else
                    {
                        wall_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        trips_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                        messages_tab.setBackgroundDrawable(CabDispatch.getContext().getResources().getDrawable(R.drawable.bottom_nav_selector));
                    }
                }
                zone_tab.setBackgroundColor(CabDispatch.getContext().getResources().getColor(R.color.green_list));
                mPager.setCurrentItem(index < 0 ? 0 : index, true);
                break;
        }
    }

    /**
     * Always returns the same shared instance; only its arguments change between calls.
     */
    public static SliderFragment newInstance(Bundle args, boolean isFromPayment)
    {
        if (fragment == null)
        {
            fragment = new SliderFragment();
        }
        // fromPayment is written into args when given, otherwise into the bundle the fragment
        // already holds, or a new one when it has none.
        Bundle arg = args != null ? args : fragment.getArguments();
        if (arg == null)
        {
            arg = new Bundle();
        }
        arg.putBoolean("fromPayment", isFromPayment);
        // When the bundle already held was edited in place, setArguments is not called again.
        if (arg != fragment.getArguments())
        {
            fragment.setArguments(arg);
        }
        return fragment;
    }

    /**
     * Unlike newInstance, sets no arguments; a fresh instance then has none, so the resume refresh
     * selects trips.
     */
    public static SliderFragment getInstance()
    {
        if (fragment == null)
        {
            fragment = new SliderFragment();
        }
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Records this screen as the one in view on each resume.
        StaticDeclarations.fragmentInView = TAG;
        // doInBackground does nothing, so this only defers the adapter refresh and tab selection
        // to onPostExecute on the main thread after onResume returns; each resume needs a new task
        // object because an AsyncTask runs only once.
        new setAdapterTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_screen_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        try
        {
            super.onViewCreated(view, savedInstanceState);
            mPager = view.findViewById(R.id.pager);
            tvCountWallTrips = view.findViewById(R.id.tv_count_wall_trips);
            tvCountTrips = view.findViewById(R.id.tv_count_trips);
            tvCountMessages = view.findViewById(R.id.tv_count_messages);
            messages_tab = view.findViewById(R.id.messagesTab);
            trips_tab = view.findViewById(R.id.tripsTab);
            wall_tab = view.findViewById(R.id.wallTab);
            zone_tab = view.findViewById(R.id.zoneTab);

            // These visibility choices use the same two handshake flags as getCount, keeping the
            // tab row in line with the pages.
            if (!StaticDeclarations.handShakeResponse.getSHOWWALLTRIPS())
                wall_tab.setVisibility(View.GONE);
            else
                wall_tab.setVisibility(View.VISIBLE);

            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
                zone_tab.setVisibility(View.VISIBLE);
            else
                zone_tab.setVisibility(View.GONE);

            // Turns a pager position into a logical tab index with the same formula as getItemId,
            // then syncs the tab row.
            myOnPageChangeListener = new NewViewPager.SimpleOnPageChangeListener()
            {

                @Override
                public void onPageSelected(int position)
                {
                    int page_position = 0;
                    if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
                    {
                        page_position = position + (4 - mPagerAdapter.getCount()) - 1;
                    }
                    else
                    {
                        page_position = position + (4 - mPagerAdapter.getCount());
                    }
                    super.onPageSelected(page_position);
                    // A swipe onto a tab not yet marked active runs setTabsState, which recolours
                    // the row and reissues setCurrentItem for the page already shown.
                    if (page_position == 0)
                    {
                        if (!isWallActive)
                            setTabsState(page_position);
                    }
                    else if (page_position == 1)
                    {
                        if (!isTripsActive)
                            setTabsState(page_position);
                    }
                    else if (page_position == 2)
                    {
                        if (!isMessagesActive)
                            setTabsState(page_position);
                    }
                    else if (page_position == 3)
                    {
                        if (!isZoneActive)
                            setTabsState(page_position);
                    }
                }
            };

            mPager.addOnPageChangeListener(myOnPageChangeListener);
            // A new adapter is built on every view creation and replaces the static one that
            // setTabsState reads.
            mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
            // Pages within two positions of the current one stay attached; with four pages,
            // standing on page 0 keeps pages 0 to 2.
            mPager.setOffscreenPageLimit(2);
            mPager.setAdapter(mPagerAdapter);

            // The mileage dialog shows at most once per showMileage flag, which is cleared right
            // after so a re-created view does not show it again.
            if (StaticDeclarations.handShakeResponse.getTaxiMileagePrompt())
            {
                if (StaticDeclarations.showMileage)
                {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    DialogFragment dialog = MileagePromptDialog.newInstance(null);
                    dialog.show(transaction, MileagePromptDialog.TAG);
                    StaticDeclarations.showMileage = false;
                }
            }
            // The message badge is made visible here only when the unread count is non-zero; a
            // zero count leaves the layout's own visibility.
            if (StaticDeclarations.messageUnreadCounter != 0)
            {
                tvCountMessages.setText(String.format("%d", StaticDeclarations.messageUnreadCounter));
                tvCountMessages.setVisibility(View.VISIBLE);
            }
            messages_tab.setOnClickListener(this);
            trips_tab.setOnClickListener(this);
            wall_tab.setOnClickListener(this);
            zone_tab.setOnClickListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private class setAdapterTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (mPager != null)
                {
                    // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                    // re-instantiate every page; FragmentPagerAdapter finds existing fragments by
                    // their item id and reattaches them.
                    mPager.getAdapter().notifyDataSetChanged();

                    // fromPayment true keeps the current tab; false, or no arguments at all,
                    // selects trips.
                    if (getArguments() != null)
                    {
                        if (!getArguments().getBoolean("fromPayment"))
                        {
                            setTabsState(1);
                        }
                    }
                    else
                    {
                        setTabsState(1);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each tab view maps to its logical index, and a click on the already active tab does
        // nothing.
        if (v.getId() == R.id.zoneTab)
        {
            if (!isZoneActive)
                setTabsState(3);
        }
        else if (v.getId() == R.id.messagesTab)
        {
            if (!isMessagesActive)
                setTabsState(2);
        }
        else if (v.getId() == R.id.tripsTab)
        {
            if (!isTripsActive)
                setTabsState(1);
        }
        else if (v.getId() == R.id.wallTab)
        {
            if (!isWallActive)
                setTabsState(0);
        }
    }

    public class ScreenSlidePagerAdapter extends FragmentPagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as changed forces a full rebuild on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position)
        {
            // Identifies each page by its logical tab, so a page keeps its tag when positions shift.
            if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
            {
                // Example: count 2 with zone hidden turns position 0 into 0 + 2 - 1 = 1, trips.
                return position + (4 - getCount()) - 1;
            }
            return position + (4 - getCount());
        }

        @Override
        public Fragment getItem(int position)
        {
            int offset = 0;

            // Example: count 3 with zone shown and wall hidden turns position 0 into 0 + 1 = 1,
            // trips, and position 2 into 3, zone.
            if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
            {
                offset = position + (4 - getCount()) - 1;
            }
            else
            {
                offset = position + (4 - getCount());
            }
            switch (offset)
            {
                case 0:
                    if (wallFragment == null)
                        wallFragment = WallTabFragment.newInstance(null);
                    return wallFragment;

                case 1:
                    if (tripListFragment == null)
                        tripListFragment = TripListFragment.newInstance(null);
                    return tripListFragment;
                case 2:
                    if (messageFragment == null)
                        messageFragment = MessageFragment.newInstance(null);
                    return messageFragment;

                case 3:
                    if (zoneFragment == null)
                        zoneFragment = ZoneFragment.newInstance(null);
                    return zoneFragment;

                // An offset outside 0 to 3 yields an empty Fragment.
                default:
                    return new Fragment();
            }
        }

        @Override
        public int getCount()
        {
            try
            {
                // Both flags off gives 2 pages (trips, messages), both on gives 4, and exactly one
                // on gives 3.
                if (StaticDeclarations.handShakeResponse != null)
                {
                    if (!StaticDeclarations.handShakeResponse.getSHOWWALLTRIPS() && !StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
                    {
                        return 2;
                    }
                    else if (StaticDeclarations.handShakeResponse.getSHOWWALLTRIPS() && StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowZoneTab())
                    {
                        return 4;
                    }
                    else
                    {
                        return 3;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A null handshake response or any exception falls back to all four pages.
            return 4;
        }
    }
}
