package mt.database.entity

/**
 * A product on sale, as IBillingService lists it.
 */
class AugmentedSkuDetails
