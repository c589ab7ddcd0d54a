package app.upload2

import java.io.File
import tv.athena.http.api.IMultipartBody

/**网络上传的 文件 参数体*/
class FileMultipartBody(mContentType: String,  //MIME类型
                        mName: String,   //表单字段名称
                        mFileName: String?, //文件名称  可为空
                        mFile: File //文件对象
) : IMultipartBody {

    override val mimeType: String = mContentType
    override val name: String = mName
    override val fileName: String? = mFileName
    override val file: File = mFile
}
