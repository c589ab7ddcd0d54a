package saveme

import java.lang.annotation.Inherited

/**
 * 需要持久化的字段
 */
@Inherited
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Save
