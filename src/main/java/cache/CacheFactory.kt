package cache

/** A host-supplied cache for the Venus service's network clients. */
interface CacheFactory
