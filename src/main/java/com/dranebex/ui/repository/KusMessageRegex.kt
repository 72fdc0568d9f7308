package com.dranebex.ui.repository

/**
 * An image embedded in a message body: Markdown "![alt](url)" or an HTML img tag.
 */
internal val imageRegex = Regex("""!\[[^\]]*]\([^)\s]+\)|<img\s[^>]*>""")

/**
 * A web address; it ends before whitespace, quotes, brackets and parentheses.
 */
internal val urlRegex = Regex("""https?://[^\s"'<>()\[\]]+""")
