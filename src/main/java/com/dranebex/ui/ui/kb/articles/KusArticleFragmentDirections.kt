/*
 * Exposes the article screen's single outgoing action, an argument-free NavDirections carrying the
 * action_open_search destination id.
 */
package com.dranebex.ui.ui.kb.articles

import com.dranebex.ui.R

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

public class KusArticleFragmentDirections private constructor() {
  public companion object {
    public fun actionOpenSearch(): NavDirections = ActionOnlyNavDirections(R.id.action_open_search)
  }
}
