package com.dranebex.ui.utils.extensions

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dranebex.ui.R
import java.util.IllformedLocaleException
import java.util.Locale

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Hides the view and keeps its space; [remove] gives the space up.
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.remove() {
    visibility = View.GONE
}

fun View.showSnackbar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
}

/**
 * Stays until dismissed; its retry action runs listener.
 */
fun View.showRetrySnackBar(message: String, listener: View.OnClickListener) {
    Snackbar.make(this, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.kus_retry, listener).show()
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun View.hideKeyboard() {
    context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}

fun Fragment.hideKeyboard(view: View) = view.hideKeyboard()

/**
 * Opens the keyboard on this view, for a view that already has focus.
 */
fun View.forceShowKeyboard() {
    requestFocus()
    context.getSystemService(InputMethodManager::class.java)?.showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_FORCED)
}

/**
 * True while the list can still scroll towards its end.
 */
fun RecyclerView.canScrollDown(): Boolean = canScrollVertically(1)

fun Context.getColorFromAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.data
}

/**
 * The BCP-47 tag, such as "fr-CA"; null for a locale that has none.
 */
fun Locale.toNormalizedLangTag(): String? = try {
    Locale.Builder().setLocale(this).build().toLanguageTag().takeUnless { it == "und" }
} catch (e: IllformedLocaleException) {
    null
}
