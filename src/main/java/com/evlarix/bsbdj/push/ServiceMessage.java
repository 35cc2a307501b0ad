/*
 * Push action that forwards a nested ActionTask, taken from its extra, to ActionService inside an
 * intent. The intent goes to the inherited startIntent together with this task's oper and
 * activity.
 */
package com.evlarix.bsbdj.push;

import android.content.Context;
import android.content.Intent;

import com.evlarix.bsbdj.service.ActionService;

public class ServiceMessage extends ActionTask {

	private static final long serialVersionUID = -4559726864573866552L;

	public ServiceMessage(int type) {
		super(type);
	}

	@Override
	public void perform(Context mContext) {
		setContext(mContext);
		ActionTask task = (ActionTask) getExtra();
		Intent data = new Intent();
		if (task != null) {
			data.putExtra("action", task);
			data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			data.setClass(mContext, ActionService.class);
			startIntent(data, getOper(), getActivity());
		}
		// onFinished runs whether or not a nested task was present.
		onFinished();
	}
}
