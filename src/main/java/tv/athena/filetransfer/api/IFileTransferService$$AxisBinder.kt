/*
 * Supplies IFileTransferService by building a new FileTransferService on each buildAxisPoint call,
 * ignoring the class argument.
 */
package tv.athena.filetransfer.api

import download.FileTransferService

import tv.athena.core.axis.AxisProvider

class `IFileTransferService$$AxisBinder` : AxisProvider<IFileTransferService> {

    override fun buildAxisPoint(clazz: Class<IFileTransferService>): IFileTransferService {
        return FileTransferService()
    }
}
