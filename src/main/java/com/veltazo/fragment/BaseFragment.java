/*
 * Base fragment that, in onCreate, gets the AppAction for its host activity from the two API
 * addresses in PropertiesUtil. Subclasses call inflateView to inflate a layout and have
 * ButterKnife inject their annotated views.
 */
package com.veltazo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.sysavio.action.AppAction;
import com.sysavio.action.impl.AppActionImpl;
import com.veltazo.util.PropertiesUtil;

/**
 * 基类Fragment
 */
public class BaseFragment extends Fragment {
  /**
   * Null until onCreate runs.
   */
  public AppAction appAction;
  /**
   * Paging defaults: page numbers start at 1, with 20 items per page.
   */
  public final int CURRENT_PAGE = 1;
  public final int PAGE_SIZE = 20;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appAction = AppActionImpl.getInstance(getActivity(), PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
  }

  public View inflateView(LayoutInflater inflater, int resource, ViewGroup container) {
    // Passing false keeps the container's layout params while leaving the caller to attach the
    // view.
    View view = inflater.inflate(resource, container, false);
    ButterKnife.inject(this, view);
    return view;
  }
}
