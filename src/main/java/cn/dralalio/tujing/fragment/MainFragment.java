/*
 * Hosts two child screens, a map of nearby spots and the scenic-spot list, in the fl_content
 * container, and switches between them with the two title-bar buttons. A button's enabled state
 * marks the screen that is not showing. The current tab's button is disabled, so clicking it does
 * nothing, and clicking the other button swaps the states and calls setTabSelection. Each child is
 * created on its first selection and afterwards only hidden or shown, so it keeps its state across
 * switches. On first launch a guide screen is opened once, guarded by a stored flag.
 */
package cn.dralalio.tujing.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dralalio.tujing.activity.GuideActivity;
import cn.dralalio.tujing.base.BaseFragment;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.TitleBarView;

public class MainFragment extends BaseFragment {

    public static final String TAG = "MainFragment";
    private View mBaseView;
    private TitleBarView mTitleBarView;
    private ListFragment listFragment;
    private MapListFragment mapListFragment;
    /**
     * Result text set from outside through setHttpResult; nothing shown here passes it to the
     * children.
     */
    private String httpResult;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The root and its tab setup are built once; later calls reuse them, and the cached root
        // is detached from any old parent so it can be added again.
        if ( mBaseView == null ) {
            mBaseView = inflater.inflate( R.layout.activity_main, null );
            findView();
            init();
        }

        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        if ( parent != null ) {
            parent.removeView( mBaseView );
        }
        return mBaseView;
    }

    private void findView() {
        mTitleBarView = (TitleBarView) mBaseView.findViewById( R.id.title_bar );
    }

    private void init() {
        mTitleBarView.setCommonTitle( View.GONE, View.VISIBLE, View.VISIBLE, View.GONE );
        mTitleBarView.setTitleLeft( "附近景区" );
        mTitleBarView.setTitleRight( "景区列表" );
        //初始选中地图
        mTitleBarView.getTitleLeft().setEnabled( false );
        mTitleBarView.getTitleRight().setEnabled( true );
        setTabSelection( 0 );
        //监听列表/地图
        mTitleBarView.getTitleLeft().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Acts only when the map tab is not already shown, so repeated clicks do not rerun
                // the transaction.
                if ( mTitleBarView.getTitleLeft().isEnabled() ) {
                    //当前是右样式
                    mTitleBarView.getTitleLeft().setEnabled( false );
                    mTitleBarView.getTitleRight().setEnabled( true );
                    setTabSelection( 0 );
                }
            }
        } );
        mTitleBarView.getTitleRight().setOnClickListener( new View.OnClickListener() {
            @Override
            @SuppressLint( "NewApi" )
            public void onClick( View v ) {
                if ( mTitleBarView.getTitleRight().isEnabled() ) {
                    mTitleBarView.getTitleLeft().setEnabled( true );
                    mTitleBarView.getTitleRight().setEnabled( false );
                    setTabSelection( 1 );
                }
            }
        } );
        initGuide();
    }

    private void initGuide() {
        // The flag is written before the guide starts, so the guide is not opened again on later
        // launches even if the user leaves it early.
        boolean hasGuide = Utils.getBooleanConfig( "hasGuide", false );
        if ( !hasGuide ) {
            Utils.setBooleanConfig( "hasGuide", true );
            Intent intent = new Intent();
            intent.setClass( getActivity(), GuideActivity.class );
            getActivity().startActivity( intent );
        }
    }

    /**
     * Index 0 selects the map and any other index the list. Both existing children are hidden
     * first, then the chosen one is either added under its TAG on first use or shown again, all in
     * one committed transaction.
     */
    private void setTabSelection( int index ) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        hideFragments( transaction );
        switch ( index ) {
            case 0:
                if ( mapListFragment == null ) {
                    mapListFragment = new MapListFragment();
                    transaction.add( R.id.fl_content, mapListFragment, MapListFragment.TAG );
                } else {
                    transaction.show( mapListFragment );
                }

                break;

            default:
                if ( listFragment == null ) {
                    listFragment = new ListFragment();
                    transaction.add( R.id.fl_content, listFragment, ListFragment.TAG );
                } else {
                    transaction.show( listFragment );
                }

                break;
        }
        transaction.commit();
    }

    /**
     * Only children that have already been created are hidden; a null one has not been added yet.
     */
    private void hideFragments( FragmentTransaction transaction ) {
        if ( null != mapListFragment ) {
            transaction.hide( mapListFragment );
        }
        if ( null != listFragment ) {
            transaction.hide( listFragment );
        }
    }

    public void setHttpResult( String httpResult ) {
        this.httpResult = httpResult;
    }

    private String getHttpResult() {
        return httpResult;
    }


}
