/*
 * Loads the image whose URL comes in the navigation arguments into the fragment's root view with
 * Glide, so the request is tied to this fragment's lifecycle.
 */
package com.dranebex.ui.ui.chat.imageviewer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.dranebex.ui.R

/**
 * An image of the chat at full size.
 */
class KusLargeImageViewerFragment : Fragment(R.layout.kus_fragment_large_image_viewer) {

    /**
     * navArgs reads and parses the fragment's argument Bundle lazily, on first access.
     */
    private val safeArgs: KusLargeImageViewerFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be an ImageView; the cast throws otherwise.
        Glide.with(this).load(safeArgs.imageUrl).into(view as ImageView)
    }
}
