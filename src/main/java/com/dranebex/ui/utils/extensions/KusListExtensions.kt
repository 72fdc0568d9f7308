/*
 * Drops repeated elements, keeping the first occurrence of each in its original order, compared by
 * equality.
 */
package com.dranebex.ui.utils.extensions

fun <T> List<T>.toUniqueList(): List<T> {
    val elementsList = mutableListOf<T>()
    for (element in this) {
        if (!elementsList.contains(element)) {
            elementsList.add(element)
        }
    }

    return elementsList
}
