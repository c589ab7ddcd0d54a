package mt.service.template

import android.content.Context
import androidx.annotation.Keep
import java.io.File
import java.util.HashMap

/**
 *  素材制作接口
 */
@Keep
interface IMaterialService {

    /**
     * 跳转制作素材，可用路由直接跳转
     */
    fun domake(materialUri: String, params: HashMap<String, Any>)

    /**
     * 获取当前传递的素材信息
     */
    fun currentMaterial(): Any?

    /**
     * 记住上一次传递的素材，以便当前页面关闭返回后丢弃该值
     */
    fun setLastMaterial(material: Any)

    /**
     * 一些必要的配置信息
     */
    fun setup()

    /**
     * 从编辑页过来时，检查是否需要展示一下教程。如果需要，则直接发起跳转
     */
    fun showIntro(materialType: String, context: Context)

    /**
     * 获取 素材编辑页面显示的图片
     */
    fun getMaterialEditImg(): List<File>
}
