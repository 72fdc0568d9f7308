/*
 * Shows a bottom sheet in which the user walks down a tree of KusMLLChild nodes and picks a leaf,
 * then hands that pick back to the previous navigation destination. The fragment builds
 * KusMLLChatViewModel from the navigation argument and observes its title, back-button flag and
 * child list to fill a RecyclerView. It forwards item taps and back taps to the view model. When
 * the view model emits a selection, the sheet writes it into the previous back-stack entry's saved
 * state and navigates up, while the close button navigates up without writing anything. onStart
 * sets the sheet's peek height from the content once it has been laid out.
 */
package com.dranebex.ui.ui.chat.mll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusBottomsheetMllBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.chat.itemview.KusMLLItemView
import com.dranebex.ui.ui.chat.itemview.MLLClickListener
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.show

class KusMLLBottomSheet : BottomSheetDialogFragment() {

    private val safeArgs: KusMLLBottomSheetArgs by navArgs()

    private lateinit var viewModel: KusMLLChatViewModel
    private var viewModelFactory: KusMLLChatViewModelFactory? = null

    private lateinit var binding: KusBottomsheetMllBinding
    private lateinit var adapter: KusAdapter

    /**
     * Item taps go straight to addChild, which either descends into the tapped node or, for a
     * leaf, emits the submit event observed in onViewCreated.
     */
    private val mllClickListener = object : MLLClickListener {
        override fun mllClicked(data: KusMLLChild) {
            viewModel.addChild(data)
        }
    }

    override fun getTheme(): Int {
        return R.style.KusAppTheme_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The factory carries the root node from the navigation argument into the view model; the
        // provider is scoped to this fragment, so the argument is only used the first time the
        // view model is created.
        viewModelFactory = KusMLLChatViewModelFactory(safeArgs.mllChild)
        viewModel = ViewModelProvider(
            this,
            viewModelFactory!!
        )[KusMLLChatViewModel::class.java]
        binding = KusBottomsheetMllBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog
        if (sheetDialog != null) {
            // design_bottom_sheet is the Material container view inside the dialog; setting it to
            // WRAP_CONTENT lets the sheet take the height of its content.
            val parent = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            parent?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val bottomSheetBehavior = BottomSheetBehavior.from(parent!!)
            val root = binding.root
            val viewTreeObserver = binding.root.viewTreeObserver
            // The root's height is only known after a layout pass, so a one-time global layout
            // listener copies it into the peek height; removing the listener first stops it from
            // running again on later layouts.
            viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        bottomSheetBehavior.peekHeight = root.height
                        view?.requestLayout()
                    } catch (e: Exception) {
                        // A failure here is logged and the sheet keeps its default peek height
                        // instead of crashing.
                        KusLog.kusLogDebug("Error setting bottom sheet peek height ${e.localizedMessage}")
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        // Back pops one level in the view model; at the root removeChild does nothing.
        binding.back.setOnClickListener { viewModel.removeChild() }
        binding.close.setOnClickListener { closeBottomSheet(binding.root, null) }
        viewModel.title.observe(viewLifecycleOwner){
            binding.title.text = it
        }
        viewModel.showBackButton.observe(viewLifecycleOwner){
            if(it){
                binding.back.show()
            }else{
                binding.back.hide()
            }
        }
        viewModel.children.observe(viewLifecycleOwner){children ->
            if(children.isNullOrEmpty().not()){
                adapter.submitList(children)
            }
        }
        // The selection arrives wrapped in KusEvent and is unwrapped by KusEventObserver before
        // the sheet closes with it.
        viewModel.mllSubmitEvent.observe(viewLifecycleOwner, KusEventObserver { mllSelection ->
            closeBottomSheet(binding.root, mllSelection)
        })
    }

    private fun setupAdapter(){
        adapter = KusAdapter.createInstance(KusMLLItemView(mllClickListener))
        binding.rvMll.adapter = adapter
        binding.rvMll.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

    }

    /**
     * A null selection means the user cancelled, so nothing is stored and the sheet only navigates
     * up.
     */
    private fun closeBottomSheet(view: View, mllSelection: KusMllSelection?) {
        hideKeyboard(view)
        val navController = findNavController()
        mllSelection?.let { mllSelection ->
            navController.run {
                // The "mllSelection" key is how the previous destination finds the result, so any
                // reader there must use the same string.
                previousBackStackEntry?.savedStateHandle?.set(
                    "mllSelection", mllSelection
                )
            }
        }

        // The result is stored before navigating up so that it is already in place when the
        // previous entry becomes active again.
        navController.navigateUp()
    }
}
