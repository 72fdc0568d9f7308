package com.dranebex.ui.ui.error

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dranebex.ui.R

/**
 * The screen shown when the SDK misses a required property; the "MISSING_PROPERTY" argument names
 * it.
 */
class KusErrorFragment : Fragment(R.layout.kus_fragment_error) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as TextView).text = getString(R.string.kus_error_missing_property, arguments?.getString("MISSING_PROPERTY"))
    }
}
