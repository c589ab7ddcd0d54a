package app.config3

/**
 * The billing settings handed to IBillingConfigService.setBillingConfig.
 */
class BillingConfig
