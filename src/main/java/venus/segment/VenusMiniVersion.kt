package venus.segment

/**
 * The lowest model version each type accepts; a type not listed accepts 1.0 and up, which is what
 * every type takes for now.
 */
val VENUS_MINI_VERSION: Map<String, String> = emptyMap()
