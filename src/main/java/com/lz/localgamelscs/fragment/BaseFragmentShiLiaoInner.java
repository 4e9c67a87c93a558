/*
 * Base for the pages nested in the ShiLiao tab, which holds back each subclass's data work in
 * onPageVisible until the page is both shown and set up. onAttach caches the host as
 * IndexActivity, onViewCreated builds mGson and mAntiShake before calling initView, and
 * onActivityCreated sets isPrepared; only after that can a visible hint reach onPageVisible.
 * onStart replays a stored visible hint, and onDestroyView clears isPrepared, so a recreated view
 * waits for the next onActivityCreated.
 */
package com.lz.localgamelscs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.utils.ShakeUtils.AntiShake;

public abstract class BaseFragmentShiLiaoInner extends Fragment {

	private boolean isPrepared;
	public IndexActivity mActivity;
	public Gson mGson;

	public AntiShake mAntiShake;

	/**
	 * Once attached, a true hint also needs the host to report FragmentShiLiao as its selected
	 * page, so a nested page does no work while another tab is in front.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (mActivity == null) {
				lazyLoad();
			} else {
				// only load when the ShiLiao page is the selected one
				if (mActivity.isSelectedPage(FragmentShiLiao.class)) {
					lazyLoad();
				}
			}
		}
	}

	protected abstract void initView(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(onLayoutRes(), container, false);
	}

	protected abstract int onLayoutRes();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (IndexActivity) getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGson = new Gson();

		mAntiShake = new AntiShake();

		initView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onStart() {
		super.onStart();
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		resetState();
	}

	private void lazyLoad() {
		if (!isPrepared) {
			return;
		}
		onPageVisible();
	}

	protected abstract void onPageVisible();

	private void resetState() {
		isPrepared = false;
	}

}
