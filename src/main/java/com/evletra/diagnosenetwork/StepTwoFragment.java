package com.evletra.diagnosenetwork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.resources.LayoutIds;
import com.resources.ViewIds;

/**
 * 诊断完成：只检测局域网时第二步成功后显示，按钮关闭诊断界面
 */
public class StepTwoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_step_two, container, false);
		Button finishButton = (Button) view.findViewById(ViewIds.finish_button);
		finishButton.setOnClickListener(new FinishActivityClickListener(this));
		finishButton.requestFocus();
		return view;
	}
}
