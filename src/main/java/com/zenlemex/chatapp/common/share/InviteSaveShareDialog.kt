/*
 * Shows the invite save-and-share layout as a dialog fragment that reads a tab index from its
 * arguments. create packs the index into a Bundle under ShareIdKey.shareIdExtra, and onCreate
 * reads it back. Because of this, instances are meant to be built through create, and the index
 * survives fragment recreation along with the arguments.
 */
package com.zenlemex.chatapp.common.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fourwy.mlynf.R
import kotlin.jvm.JvmStatic

class InviteSaveShareDialog : DialogFragment() {
    var tabIndex = 0
    private var listener: ShareManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the key is absent; arguments!! throws if the fragment was built
        // without any arguments.
        tabIndex = arguments!!.getInt(ShareIdKey.shareIdExtra, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_invite_save_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun create(tabIndex: Int): InviteSaveShareDialog {
            val arguments = Bundle()
            arguments.putInt(ShareIdKey.shareIdExtra, tabIndex)
            val fragment = InviteSaveShareDialog()
            fragment.arguments = arguments
            return fragment
        }
    }
}
