package app.event

import com.vi.minivideo.main.expression.ExpressionExtInfo
import com.vi.minivideo.main.expression.ExpressionInfo
import com.vi.minivideo.main.expression.ExpressionTypeInfo
import tv.athena.core.sly.SlyMessage

/** The stickers of one expression type, sent once they are cached. */
class ExpressionListEvent(val list: ArrayList<ExpressionInfo>, val type: String) : SlyMessage

/** The expression types parsed so far from the list response. */
class ExpressionTypeListEvent(val expressionTypes: ArrayList<ExpressionTypeInfo>) : SlyMessage

/** The expression list request failed or its response could not be parsed. */
class ExpressionListErrorEvent : SlyMessage

/** A sticker pack was unzipped (or found unzipped); shouldUse tells whether it is to be applied. */
class ExpressionDecompressEvent(val shouldUse: Boolean, val expressionExtInfo: ExpressionExtInfo) : SlyMessage
