package com.dranebex.core.models.chat

/**
 * The social networks of a [KusSocial], serialized by name.
 */
@Suppress("EnumEntryName")
enum class KusSocialType {
    facebook,
    instagram,
    twitter
}
