/*
 * Turns debug commands of the form "name@text" into files inside the effect directory and returns
 * an OfDebugCmd that describes each one. The shared fileNamePrefix links the commands. An
 * effect_name or game_name command sets the prefix, and the data commands that follow write to
 * "<prefix>.ofeffect" or "<prefix>.ofgame". A "$" command writes to a file named in the command
 * itself. Every target path goes through fileInEffectDir, and a command whose path resolves
 * outside the directory gets null. Unknown commands also get null.
 */
package com.vi.minivideo.ofdebug

import com.vi.basesdk.util.FileUtil3
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog
import java.io.File
import java.nio.charset.Charset

class OfDebugCommandHandler(targetEffectDir: String) {

    private val logTag = "OfDebugClient"

    private var fileNamePrefix: String = ""

    private var effectDir = targetEffectDir

    fun handleCommand(cmd: String): OfDebugCmd? {
        MLog.info(logTag, "receive [cmd:%s]", cmd)
        // The directory is recreated here on each call because a name change below deletes it
        // recursively.
        val dir = File(effectDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Limit 2 splits only at the first '@', so the text may contain '@'. For example,
        // "effect_data@a@b" gives name "effect_data" and text "a@b".
        val data = cmd.split("@", limit = 2)
        val cmdName = data[0]
        val cmdText = data[1]
        if (cmdName == "effect_name" || cmdName == "game_name") {
            // Only a different name wipes the directory, which drops files written under the
            // previous name. Repeating the same name keeps them.
            if (fileNamePrefix != cmdText) {
                fileNamePrefix = cmdText
                val dir = File(effectDir)
                if (dir.exists()) {
                    dir.deleteRecursively()
                }
            }
            val debugCmd = OfDebugCmd(cmdName, "text")
            debugCmd.result = cmdText
            return debugCmd
        } else if (cmdName == "effect_data") {
            // Plain effect_data is stored as the UTF-8 bytes of the text. The two base64 branches
            // below decode the text first.
            val file = fileInEffectDir("${fileNamePrefix}.ofeffect") ?: return null
            if (file.exists()) {
                file.delete()
            }
            FileUtil3.writeBytesToFile(file, cmdText.toByteArray(Charset.forName("UTF-8")), false, true)
            val debugCmd = OfDebugCmd(cmdName, "json")
            debugCmd.payload = file.absolutePath
            return debugCmd
        } else if (cmdName == "effect_data_base64") {
            val file = fileInEffectDir("${fileNamePrefix}.ofeffect") ?: return null
            if (file.exists()) {
                file.delete()
            }
            FileUtil3.writeBytesToFile(file, Base64Utils.decode(cmdText, 0), false, true)
            val debugCmd = OfDebugCmd(cmdName, "base64")
            debugCmd.payload = file.absolutePath
            return debugCmd
        } else if (cmdName == "game_data_base64") {
            val file = fileInEffectDir("${fileNamePrefix}.ofgame") ?: return null
            if (file.exists()) {
                file.delete()
            }
            FileUtil3.writeBytesToFile(file, Base64Utils.decode(cmdText, 0), false, true)
            val debugCmd = OfDebugCmd(cmdName, "base64")
            debugCmd.payload = file.absolutePath
            return debugCmd
        } else if (cmdName.contains("$")) {
            val points = cmdName.split("$")
            val fileName = points[1]
            // A name such as "../x" resolves outside the directory, so the command returns null
            // and nothing is written.
            val file = fileInEffectDir(fileName) ?: return null
            if (file.exists()) {
                file.delete()
            }
            MLog.debug(logTag, "parse [file:${file.name}]")
            FileUtil3.writeBytesToFile(file, Base64Utils.decode(cmdText, 0), false, true)
            val debugCmd = OfDebugCmd(cmdName, "base64")
            debugCmd.payload = file.absolutePath
            return debugCmd
        } else {
            return null
        }
    }

    /**
     * Both paths are made canonical, so "..", "." and symlinks are resolved before comparing. The
     * added separator stops a sibling such as "/data/fx2/a" from matching base "/data/fx".
     */
    private fun fileInEffectDir(name: String): File? {
        val file = File(effectDir, name)
        val base = File(effectDir).canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(base)) file else null
    }
}
