package com.dranebex.ui.utils.extensions

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each tab its own NavHostFragment in containerId, one per graph of navGraphIds, started
 * with the map value as its arguments; a tab's menu item id is its graph's id. Selecting a tab
 * shows its host and detaches the others, and reselecting it returns to the graph's start.
 * The LiveData holds the selected tab's NavController.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: Map<Int, Bundle?>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val selectedNavController = MutableLiveData<NavController>()
    val hosts = navGraphIds.entries.mapIndexed { index, (navGraphId, args) ->
        val tag = "bottomNavigation#$index"
        val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(navGraphId, args).also {
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
        host.navController.handleDeepLink(intent)
        host.navController.graph.id to host
    }.toMap()

    fun select(itemId: Int): Boolean {
        val selected = hosts[itemId] ?: return false
        fragmentManager.beginTransaction().apply {
            hosts.values.forEach { if (it == selected) attach(it) else detach(it) }
            setPrimaryNavigationFragment(selected)
        }.commitNow()
        // A host detached while the container held its NavController clears it, and the shown
        // host would not find it when its view goes; the shown host's is set back.
        (selected.view?.parent as? View)?.let { Navigation.setViewNavController(it, selected.navController) }
        selectedNavController.value = selected.navController
        return true
    }

    select(selectedItemId)
    setOnItemSelectedListener { select(it.itemId) }
    setOnItemReselectedListener { item ->
        hosts[item.itemId]?.navController?.let { it.popBackStack(it.graph.startDestination, false) }
    }
    return selectedNavController
}

/**
 * A navigation action with its arguments.
 */
internal data class KusNavDirections(private val id: Int, private val args: Bundle) : NavDirections {
    override fun getActionId(): Int = id

    override fun getArguments(): Bundle = args
}
