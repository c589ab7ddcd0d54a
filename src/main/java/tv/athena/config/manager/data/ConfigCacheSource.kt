/*
 * Persists and restores one ConfigResponse per bssCode as a Java-serialized file under the app
 * cache's config folder. getConfigs runs readCache on a CoroutinesTask and turns an empty result
 * into an error callback. updateConfigs runs writeCache the same way and only logs failures. Both
 * paths find the file through getCacheFile, so reads and writes for one bssCode meet at the same
 * file.
 */
package tv.athena.config.manager.data

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import logging.Logger
import app.AppContext
import tv.athena.util.AppCacheDir
import tv.athena.util.taskexecutor.CoroutinesTask

class ConfigCacheSource : IDataSource {
    companion object {
        val tag = "ConfigCacheSource"
        private val fileNameFormat = "config_%s.dat"
    }

    /**
     * A null from readCache (missing or unreadable file) goes to onError, not onResponse. The
     * outer catch handles exceptions thrown while building or starting the task.
     */
    override fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> (Unit), onError: ((Throwable?) -> (Unit))?) {
        try {
            CoroutinesTask {
                readCache(request.bssCode)
            }.setOnResponse {
                if (it == null) {
                    onError?.invoke(Exception("cache is null"))
                } else {
                    onResponse(it)
                }
            }.setOnError {
                onError?.invoke(it)
            }.start()
        } catch (e: Exception) {
            onError?.invoke(e)
        }
    }

    override fun updateConfigs(response: ConfigResponse) {
        CoroutinesTask {
            writeCache(response)
        }.setOnError {
            Logger.errorWithThrowable(tag, "", it)
        }.start()
    }

    private fun getCacheFile(bssCode: String): File {
        // The non-null assertion throws if no application context is set. The config folder is
        // created on demand.
        val filePath = File(AppCacheDir.getCacheDir(AppContext.getContext()!!), "config")
        if (!filePath.exists()) {
            filePath.mkdirs()
        }
        // For example, bssCode "home" maps to config/config_home.dat.
        return File(filePath, String.format(fileNameFormat, bssCode))
    }

    private fun readCache(bssCode: String): ConfigResponse? {
        var fis: FileInputStream? = null
        var response: ConfigResponse? = null
        try {
            fis = FileInputStream(getCacheFile(bssCode))
            val ois = ObjectInputStream(fis)
            // An IOException, including a missing file, is only logged and leaves response null,
            // so the caller reports "cache is null".
            response = ois.readObject() as ConfigResponse
        } catch (e: IOException) {
            Logger.debug("config", "readCache error " + e)
        } finally {
            if (fis != null) {
                fis.close()
            }
        }
        return response
    }

    private fun writeCache(configResponse: ConfigResponse) {
        val cacheFile = getCacheFile(configResponse.bssCode)

        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fos = FileOutputStream(cacheFile)
            oos = ObjectOutputStream(fos)
            oos.writeObject(configResponse)
        } catch (e: FileNotFoundException) {
            Logger.debug("config", "saveCache error " + e)
        } finally {
            fos?.close()
            oos?.close()
        }
    }
}
