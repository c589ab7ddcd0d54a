package tv.athena.core.sly

/**
 * Marks a message that Sly delivers to the binders of its subscribers.
 */
interface SlyMessage
