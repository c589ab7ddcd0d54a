package tv.athena.filetransfer.impl.iface

import java.io.InputStream
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url

/**
 * The HTTP calls of the file transfer: a whole download, a download from a byte range, and a
 * multipart upload.
 */
interface FileTransferApi {
    @Get
    fun downloadFile(@Url url: String): IRequest<InputStream>

    @Get
    fun downloadContinueFile(@Url url: String, @Header("RANGE") range: String): IRequest<InputStream>

    @Post
    fun uploadFile(
        @Url url: String,
        @PartList bodyList: List<IMultipartBody>,
        @PostParamMap params: Map<String, String>
    ): IUpLoadRequest<String>
}
