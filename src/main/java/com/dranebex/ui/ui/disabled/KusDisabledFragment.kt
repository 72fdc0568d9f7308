package com.dranebex.ui.ui.disabled

import androidx.fragment.app.Fragment
import com.dranebex.ui.R

/**
 * The screen shown when chat is turned off: a line saying so.
 */
class KusDisabledFragment : Fragment(R.layout.kus_fragment_disabled)
