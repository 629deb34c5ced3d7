/*
 * Base for library screens: a two-page ViewPager with the network-disk file list at index 0 and
 * the local file list at index 1. Messages from both pages and from page changes go to one
 * FragmentHandleListener. That listener is the attached activity if it implements the interface,
 * or one set through setFragmentHandleListener. selectOn and selectOff act on the page currently
 * shown, and switchFile moves between pages. Subclasses supply the title bar through the two
 * abstract init methods.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welvirix.adapter.ViewPageFragmentAdapter;

public abstract class LibraryFragmentBase extends BaseViewPagerFragment {
    private int fileType ;
    protected boolean isForceRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public interface FragmentHandleListener {
        void onHandleMessage(int arg);
    }

    public void setForceRefresh(boolean force) {
        this.isForceRefresh = force;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFragmentHandleListener = (FragmentHandleListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSetupTabAdapter(final ViewPageFragmentAdapter adapter) {
        // The tab order, network disk at 0 and local at 1, is what switchFile and selectOff(int)
        // rely on.
        adapter.addTab(
                "",
                "netdiskfiles", FragmentNetdiskFiles.class, null, false);


        adapter.addTab(
                "",
                "localfiles", FragmentLocalFiles.class, null, false);

        adapter.getPagerSlidingTabStrip().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mFragmentHandleListener != null) {
                    mFragmentHandleListener.onHandleMessage(-position - 3);
                }
                selectOff(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The item is the page position as an Integer. Each child's messages are forwarded to this
        // fragment's listener. The null check runs when a message arrives, so a listener set later
        // still receives it.
        adapter.setOnGetItemListener(new ViewPageFragmentAdapter.OnGetItemListener() {

            @Override
            public void getItem(Object item) {
                Integer item1 = (Integer) item;
                if (adapter.getFragment(item1) instanceof FragmentNetdiskFiles) {
                    ((FragmentNetdiskFiles) adapter.getFragment(item1))
                            .setFragmentHandleListener(new FragmentNetdiskFiles.FragmentHandleListener() {
                                @Override
                                public void onHandleMessage(int arg) {
                                    if (mFragmentHandleListener != null) {
                                        mFragmentHandleListener.onHandleMessage(arg);
                                    }
                                }
                            });
                } else if (adapter.getFragment(item1) instanceof FragmentLocalFiles) {
                    ((FragmentLocalFiles) adapter.getFragment(item1))
                            .setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {
                                @Override
                                public void onHandleMessage(int arg) {
                                    if (mFragmentHandleListener != null) {
                                        mFragmentHandleListener.onHandleMessage(arg);
                                    }
                                }
                            });
                }

            }
        });
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // A limit of 2 covers both tabs, so neither page is dropped while the other is shown.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void initTitleBar(ViewGroup container);

    protected abstract void initTitledBar();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only the current page is affected. A page of another type does nothing.
     */
    public void selectOn() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager
                    .getCurrentItem())).selectOn();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager
                    .getCurrentItem())).selectOn();
        }
    }

    public void selectOff() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager
                    .getCurrentItem())).selectOff();

        } else if (mTabsAdapter.getFragment(mViewPager
                .getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager
                    .getCurrentItem())).selectOff();
        }
    }

    /**
     * The argument is ignored. Selection is turned off on the neighbouring page: current page 0
     * clears page 1, and current page 1 clears page 0. The casts depend on the tab order.
     */
    public void selectOff(int fragmentId) {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager
                    .getCurrentItem() + 1)).selectOff();

        } else if (mTabsAdapter.getFragment(mViewPager
                .getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager
                    .getCurrentItem() - 1)).selectOff();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    void refreshListData() {
    }

    /**
     * Turns off selection on the current page before moving. Tag 0 shows page 0 and tag 1 shows
     * page 1. Any other tag is only stored.
     */
    protected void switchFile(int fileTag) {
        selectOff();
        fileType = fileTag;
        switch (fileTag) {
            case 1:
                mViewPager.setCurrentItem(1);
                break;
            case 0:
                mViewPager.setCurrentItem(0);
                break;
        }
    }


    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    private FragmentHandleListener mFragmentHandleListener;

    /**
     * Replaces the listener set in onAttach. The child forwarders read it when each message
     * arrives.
     */
    public void setFragmentHandleListener(FragmentHandleListener listener) {
        mFragmentHandleListener = listener;
    }
}
