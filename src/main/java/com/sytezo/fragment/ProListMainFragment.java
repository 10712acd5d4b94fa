/*
 * Switches between two project lists with two tab labels. The first time the activity is created,
 * both lists are added to the pro_list_container frame through the activity's FragmentManager,
 * with B hidden. A tab click hides the current list and shows the other. current records which
 * list is showing, so the tab colours match when the view is rebuilt.
 */
package com.sytezo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytezo.aphone.mayilc.R;

/**
 * 产品列表页：两个标签（推荐项目 cls 1 / 债权转让 cls 2）切换两个列表。
 * support-v4 r7 没有子 FragmentManager，两个列表经 Activity 的 FragmentManager
 * 放进本页自己的 FrameLayout（pro_list_container），显示一个、隐藏另一个。
 */
public class ProListMainFragment extends BaseFragment implements View.OnClickListener {

	private TextView tabA;
	private TextView tabB;
	private ProListAFragment aFragment;
	private ProListBFragment bFragment;
	/** 当前显示的列表 */
	private Fragment current;

	/**
	 * Takes no arguments, so any state a new instance needs must be set after it is created.
	 */
	public static ProListMainFragment newInstance() {
		ProListMainFragment f = new ProListMainFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.main_pro_list, container, false);
		tabA = (TextView) v.findViewById(R.id.pro_tab_a);
		tabB = (TextView) v.findViewById(R.id.pro_tab_b);
		tabA.setOnClickListener(this);
		tabB.setOnClickListener(this);
		// On the first view current is null, so tab A gets the selected look; when the view is
		// rebuilt later, it keeps whichever tab was showing.
		setTabLook(current == null || current == aFragment);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 本页的 view 已在界面上，两个列表只加一次
		if (aFragment == null) {
			// Only on the first onActivityCreated; later calls reuse the two lists already held in
			// these fields, so they are not added twice.
			aFragment = ProListAFragment.newInstance();
			bFragment = ProListBFragment.newInstance();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.pro_list_container, aFragment);
			transaction.add(R.id.pro_list_container, bFragment);
			// Both lists go into the same frame, so B is hidden in the same transaction or it
			// would draw over A.
			transaction.hide(bFragment);
			transaction.commit();
			// Set here because onClick reads current and assumes it is not null.
			current = aFragment;
		}
	}

	/**
	 * 标签点击：隐藏当前列表，显示所选列表
	 */
	@Override
	public void onClick(View v) {
		// Any view other than tabA counts as tab B.
		Fragment show = (v == tabA) ? aFragment : bFragment;
		// Ignores taps that come before the lists exist or that hit the tab already shown.
		if (show == null || show == current) {
			return;
		}
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The lifecycle calls are made directly so each list runs its pause and resume code,
		// because hide and show don't change the fragments' state.
		current.onPause();
		transaction.hide(current);
		show.onResume();
		transaction.show(show);
		transaction.commit();
		current = show;
		// Updates the colours only after current changes, so the look always matches the list
		// shown.
		setTabLook(show == aFragment);
	}

	/**
	 * 选中的标签：白字橙底；未选中：灰字白底
	 */
	private void setTabLook(boolean aSelected) {
		// Reads the four colours on each call; the on and off pairs are simply swapped between tab
		// A and tab B.
		int on = getResources().getColor(R.color.pro_tab_on);
		int off = getResources().getColor(R.color.pro_tab_off);
		int onText = getResources().getColor(R.color.pro_tab_on_text);
		int offText = getResources().getColor(R.color.pro_tab_off_text);
		tabA.setBackgroundColor(aSelected ? on : off);
		tabA.setTextColor(aSelected ? onText : offText);
		tabB.setBackgroundColor(aSelected ? off : on);
		tabB.setTextColor(aSelected ? offText : onText);
	}
}
