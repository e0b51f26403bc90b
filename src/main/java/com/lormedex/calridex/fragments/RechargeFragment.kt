/*
 * Shows a vertical RecyclerView in the recharge layout whose rows come from a RechargeAdapter
 * created without arguments; the view and adapter are rebuilt each time onCreateView runs.
 */
package com.lormedex.calridex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.adapters.RechargeAdapter

class RechargeFragment : Fragment() {
    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recharge, container, false)
        recyclerView = view.findViewById(R.id.recyclerView_pay)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = RechargeAdapter()
        return view
    }

    companion object {
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }
}
