/*
 * Shows one knowledge-base subcategory as a single list: the category's trimmed description first,
 * then its child categories, then its articles, with a toolbar, an empty-result view, network
 * error views, an offline banner and a watermark. onCreateView picks the category id from the
 * navigation arguments or the host intent, builds the view model through its factory and inflates
 * the binding. onViewCreated then wires the toolbar, the adapter and the LiveData observers, and
 * all of them depend on that earlier setup. The binding lives only between onCreateView and
 * onDestroyView. Tapping a child category, an article or the search item navigates onward.
 */
package com.dranebex.ui.ui.kb.subcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbSubCategoryBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KbCategoryItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryDescription
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryDescriptionItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryItemView
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

class KusKbSubCategoryFragment : Fragment() {
    private var _binding: KusFragmentKbSubCategoryBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then;
     * only view-lifecycle code should use it.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreateView; every observer reaches it through safe calls, so nothing is observed
     * while it is null.
     */
    private var viewModel: KusKbSubCategoryViewModel? = null
    private var safeArgs: KusKbSubCategoryFragmentArgs? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Both providers come from the core singleton and are passed unchanged to the view model
        // factory.
        val kusKbProvider = DranebexCore.instance.kusKbProvider()
        val kusChatProvider = DranebexCore.instance.kusChatProvider()
        // Arguments may be missing when the fragment is opened directly from an intent
        safeArgs = try {
            navArgs<KusKbSubCategoryFragmentArgs>().value
        } catch (e: IllegalStateException) {
            null
        }
        val extras = requireActivity().intent.extras
        val subCategoryId: String
        // "invalid_page" acts as a sentinel. Only when the nav argument carries it, or there are no
        // arguments, is the host intent's "openCategoryWithId" extra consulted, and the sentinel is
        // kept if that extra is absent too.
        subCategoryId = if ((safeArgs?.categoryId ?: "invalid_page") == "invalid_page") {
            // For example, with no nav arguments and an extra of "42" the id is "42"; with
            // neither, the view model receives "invalid_page".
            extras?.getString("openCategoryWithId") ?: "invalid_page"
        } else {
            safeArgs?.categoryId ?: "invalid_page"
        }
        val factory = KusKbSubCategoryViewModelFactory(
                subCategoryId,
                kusKbProvider, kusChatProvider,
                KusUiServiceLocator.provideNetworkMonitor(requireContext())
        )
        // Scoped to this fragment, so a retained instance is reused and the factory, along with
        // the id it holds, only takes effect when none exists yet.
        viewModel = androidx.lifecycle.ViewModelProvider(this, factory)[KusKbSubCategoryViewModel::class.java]
        _binding = KusFragmentKbSubCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the binding is
        // dropped to avoid holding stale views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model, the binding and the nav controller come from onCreateView and the
        // attached view.
        setupAppBar()
        setupAdapter()
        setupObservers()
    }

    private fun setupAdapter() {
        val kbCategoryItemView = KusKbCategoryItemView(object : KbCategoryItemListener {
            override fun onClick(category: KusKbCategory) {
                try {
                    // Opens another instance of this same screen, so subcategories can nest to any
                    // depth.
                    val action = KusKbSubCategoryFragmentDirections.actionFromSubCategoryToSubCategory(category.id);
                    // A navigate failure, for example when the current destination has no such
                    // action, is logged rather than thrown, and the screen stays as it is.
                    findNavController().navigate(action)
                } catch (e: Exception) {
                    KusLog.kusLogInfo("Error while navigating to sub category from sub category", e)
                }
            }
        })

        val articleItemView = KusKbArticleItemView(object : KbArticleItemListener {
            override fun onClick(article: KusKbArticle) {
                try {
                    val action = KusKbSubCategoryFragmentDirections.actionFromSubCategoryToArticle(article.id);
                    findNavController().navigate(action)
                } catch (e: Exception) {
                    KusLog.kusLogInfo("Error while navigating to article from subcategory", e)
                }
            }

        })

        val descriptionItemView = KusKbCategoryDescriptionItemView()

        // One adapter combines the three item views so a single list can mix descriptions,
        // categories and articles.
        val adapter = KusAdapter.createInstance(
                kbCategoryItemView,
                articleItemView,
                descriptionItemView
        )

        binding.rvSubCategories.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvSubCategories.adapter = adapter

        viewModel?.subCategoriesUiData?.observe(viewLifecycleOwner) { subCategoriesUiData ->
            binding.toolbar.title = subCategoriesUiData.title
            // Items keep a fixed order: description, then subcategories, then articles. A
            // description of "  " trims to empty and is left out, and null lists add nothing.
            val items: MutableList<Any> = ArrayList()
            val categoryDescriptionText =
                    subCategoriesUiData.categoryDescription?.trim()
            if (categoryDescriptionText.isNullOrEmpty().not()) {
                // The non-null assertion holds because of the null-or-empty check just above.
                items.add(KusKbCategoryDescription(categoryDescriptionText!!))
            }
            subCategoriesUiData.subCategories?.let {
                items.addAll(it)
            }
            subCategoriesUiData.articles?.let {
                items.addAll(it)
            }
            adapter.submitList(items)
        }
    }

    private fun setupAppBar() {
        val navController = findNavController()
        // No drawer layout is attached, and the fallback returns false, so an up action that has
        // nowhere to go is reported as not handled.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null).setFallbackOnNavigateUpListener { false }
                .build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        // Returns true for every menu item, including ids not matched below, so each click counts
        // as consumed.
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.close_chat -> {
                    // Closes the whole host activity, not just this destination.
                    requireActivity().finish()
                }

                R.id.kb_search -> {
                    try {
                        val action = KusKbSubCategoryFragmentDirections.actionFromSubCategoryToSearch();
                        findNavController().navigate(action)
                    } catch (e: Exception) {
                        KusLog.kusLogInfo("Error while navigating to search from subcategory", e)
                    }
                }
            }
            true
        }
    }

    private fun setupObservers() {
        // The shared empty view shows the no-articles title and hides its description line.
        viewModel?.noResult?.observe(viewLifecycleOwner) { noResult ->
            if (noResult) {
                binding.emptySearchView.root.show()
                binding.emptySearchView.emptyTitle.text = getString(R.string.kus_no_articles)
                binding.emptySearchView.emptyDescription.remove()
            } else {
                binding.emptySearchView.root.remove()
            }
        }

        viewModel?.networkError?.observe(viewLifecycleOwner) { error ->
            if (error) binding.noNetworkView.root.show()
            else binding.noNetworkView.root.remove()
        }

        viewModel?.networkConnected?.observe(viewLifecycleOwner) { connected ->
            if (connected) binding.offlineBanner.root.remove()
            else binding.offlineBanner.root.show()
        }

        // A true value asks the view model to load the category again.
        viewModel?.tryReconnect?.observe(viewLifecycleOwner, KusEventObserver {
            if (it) {
                viewModel?.fetchCategoryById()
            }
        })

        // Shows or hides the watermark as the view model's branding flag changes.
        viewModel?.dranebexBranding?.observe(viewLifecycleOwner) { isVisible ->
            if (isVisible) binding.dranebexWatermark.show()
            else binding.dranebexWatermark.remove()
        }
    }
}
