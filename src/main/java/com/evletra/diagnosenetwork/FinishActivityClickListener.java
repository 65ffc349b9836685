/*
 * Finishes the activity that hosts the StepTwoFragment, so a click leaves the screen that fragment
 * sits in.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener
{
	final StepTwoFragment fragment;
	FinishActivityClickListener(StepTwoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.getActivity().finish();
	}
}
