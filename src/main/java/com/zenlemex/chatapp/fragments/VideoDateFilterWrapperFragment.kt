/*
 * Hosts VideoDateFilterFragment inside a dialog pinned to the bottom, as wide as the screen with a
 * transparent background. It closes itself when a VideoDateFilterEvent arrives, which the inner
 * fragment posts on save or reset. EventBus registration lasts from onCreate to onDestroyView.
 */
package com.zenlemex.chatapp.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fourwy.mlynf.R
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.events.VideoDateFilterEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoDateFilterWrapperFragment : DialogFragment() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_video_date_filter_wrapper, container)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The filter fragment goes into vFragmentHost of the layout inflated above.
		FragmentUtils.attachFragment(childFragmentManager, VideoDateFilterFragment.newInstance(), R.id.vFragmentHost)
	}

	override fun onStart() {
		// The window is set up before super.onStart shows the dialog. Width comes from the display
		// metrics, and height keeps the window's current attribute height, or 0 if there is none.
		var window = dialog?.window
		if (null != window) {
			window.setGravity(Gravity.BOTTOM);
			val metrics = DisplayMetrics();
			activity?.windowManager?.defaultDisplay?.getMetrics(metrics);
			val with = metrics.widthPixels
			val height = dialog?.window?.attributes?.height ?: 0
			window.setLayout(with, height);
			window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
		}
		super.onStart()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The check avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	/**
	 * Runs on the main thread because dismiss changes the UI.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMainEvent(event: VideoDateFilterEvent) {
		dismiss()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The guard makes this a no-op if registration did not happen.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
