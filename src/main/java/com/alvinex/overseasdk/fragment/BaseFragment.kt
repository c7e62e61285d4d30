package com.alvinex.overseasdk.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.alvinex.overseasdk.OverseaActivity

/**
 * Base of every OverseaActivity screen: mActivity is the hosting OverseaActivity while attached, null otherwise.
 */
open class BaseFragment : Fragment() {

    protected var mActivity: OverseaActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as? OverseaActivity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
