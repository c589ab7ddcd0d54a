/*
 * Registered through @ServiceRegister as the ICrashService implementation, holding a private
 * service-name string.
 */
package tv.athena.crash.impl

import tv.athena.annotation.ServiceRegister
import tv.athena.crash.api.ICrashService

/**
 * 实现 @ICrashService
 */
@ServiceRegister(serviceInterface = ICrashService::class)
class CrashServiceImpl : ICrashService {
    private val serviceName = "CrashService"
}
