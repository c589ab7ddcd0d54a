/*
 * Keeps a map from RichTextManager.Feature to rich text filters and runs either selected filters
 * or all of them over a message. init fills the map once, guarded by flag, with an air ticket
 * filter and an emoticon filter, and dispose clears it so that init can run again; extra filters
 * are added under fixed keys. filterMap is null until the first init, so every method that reads
 * it throws NullPointerException if called earlier. getSpannableString applies the listed features
 * in list order and returns a builder that may have been replaced, while filterAll runs every
 * mapped filter in place.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.util.DimenConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NewChannelTextManager {

    /**
     * Public and read by init as its done-already guard; setting it to true from outside makes
     * init skip building the map.
     */
    public boolean flag;

    /**
     * A HashMap, so filterAll visits the filters in no defined order; getSpannableString follows
     * the order of its list instead.
     */
    private Map<RichTextManager.Feature, BaseRichTextFilter> filterMap;

    /**
     * 0 until init sets it to 18 dp in pixels; it is passed to ChannelImageEmoticonFilter as the extra
     * argument.
     */
    private int emotionSize = 0;

    public NewChannelTextManager() {

    }

    /**
     * flag is reset, so a later init rebuilds the filters.
     */
    public void dispose() {
        if (null != filterMap) {
            filterMap.clear();
        }
        flag = false;
    }

    public void filterAll(Context context, CharSequence s, int viewMaxWidth) {
        // The null extra argument makes filterAll call the three-argument parseSpannable on each
        // filter.
        filterAll(context, s, viewMaxWidth, null);
    }

    public SpannableStringBuilder getSpannableString(Context context, CharSequence originalMessage, List<RichTextManager.Feature> ignoreList) {
        // The static type of originalMessage is CharSequence, so this calls the CharSequence
        // overload; Integer.MAX_VALUE is positive and passes through unchanged.
        return getSpannableString(context, originalMessage, ignoreList, Integer.MAX_VALUE);
    }

    /**
     * 初始化filter，用标志位flag标识是否已经初始化
     *
     * @param listener
     */
    public void init(NewChannelAirTicketFilter.AirSpanClickListener listener) {
        if (flag) {
            return;
        }
        filterMap = new HashMap<RichTextManager.Feature, BaseRichTextFilter>();

        filterMap.put(RichTextManager.Feature.CHANNELAIRTICKET, new NewChannelAirTicketFilter(R.drawable.icon_plane20, listener));
        filterMap.put(RichTextManager.Feature.EMOTICON, new ChannelImageEmoticonFilter());

        flag = true;
        // Converted with the application context from BasicConfig, so init needs no Context
        // argument.
        emotionSize = DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    }

    /**
     * 添加一个自定义的过滤器过滤输入的字符串
     *
     * @param filter
     */
    public void addFilterFeature(BaseRichTextFilter filter) {
        // Always uses the NOBLEEMOTION key, so a second call replaces the first filter rather than
        // adding another one.
        filterMap.put(RichTextManager.Feature.NOBLEEMOTION, filter);
    }

    public void addGifFilterFeature(BaseRichTextFilter filter){
        filterMap.put(RichTextManager.Feature.NOBLEGIFEMOTION, filter);
    }

    public void removeGifFilterFeature() {
        // Removing a key that is not present does nothing.
        filterMap.remove(RichTextManager.Feature.NOBLEGIFEMOTION);
    }

    /**
     * 获取指定Feature的分析工具
     *
     * @param feature
     * @return 富文本分析工具
     */
    public BaseRichTextFilter getFilterFeature(RichTextManager.Feature feature) {
        // Returns null for a feature with no registered filter, which after dispose is every
        // feature until init runs again.
        return filterMap.get(feature);
    }

    /**
     * 使用@parseSpannable/@filterSpan解析后的字符数组
     *
     * @param context
     * @param originalMessage
     * @param ignoreList      需要处理的feature
     * @param maxWidth        Span的最大宽度
     * @return 返回经过Java代码中处理后的SpannableStringBuilder
     */
    public SpannableStringBuilder getSpannableString(Context context, CharSequence originalMessage,
                                                     List<RichTextManager.Feature> ignoreList, int maxWidth) {
        SpannableStringBuilder spannableString;
        // A SpannableStringBuilder argument is edited in place by the parseSpannable filters;
        // other input is copied first.
        if (originalMessage instanceof SpannableStringBuilder) {
            spannableString = (SpannableStringBuilder) originalMessage;
        } else {
            spannableString = new SpannableStringBuilder(originalMessage);
        }
        // Each listed feature runs once per occurrence, in list order, and a feature without a
        // filter is skipped. The air ticket filter rebuilds from plain text, so spans added by
        // filters earlier in the list are lost.
        for (RichTextManager.Feature feature : ignoreList) {
            BaseRichTextFilter filter = filterMap.get(feature);
            if (filter instanceof NewChannelAirTicketFilter) {
                // filterSpan may return a new builder, so later filters in the loop work on the
                // returned one.
                spannableString = ((NewChannelAirTicketFilter) filter).filterSpan(context, spannableString);
            } else if (filter instanceof ChannelImageEmoticonFilter) {
                // A non-positive maxWidth means no limit: 0 or -1 becomes Integer.MAX_VALUE.
                filter.parseSpannable(context, spannableString,
                        maxWidth > 0 ? maxWidth : Integer.MAX_VALUE, emotionSize);
            } else {
                if (filter != null) {
                    filter.parseSpannable(context, spannableString,
                            maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
                }
            }
        }

        return spannableString;
    }

    /**
     * 使用@parseSpannable/@filterSpan解析后的字符数组
     *
     * @param context
     * @param spannableString SpannableStringBuilder
     * @param ignoreList      需要处理的feature
     * @param maxWidth        Span的最大宽度
     * @return 返回经过Java代码中处理后的SpannableStringBuilder
     */
    public SpannableStringBuilder getSpannableString(Context context, SpannableStringBuilder spannableString,
                                                     List<RichTextManager.Feature> ignoreList, int maxWidth) {
        // Same dispatch as the CharSequence overload, chosen when the argument's static type is
        // SpannableStringBuilder; the returned builder may not be the argument.
        for (RichTextManager.Feature feature : ignoreList) {
            BaseRichTextFilter filter = filterMap.get(feature);
            if (filter instanceof NewChannelAirTicketFilter) {
                spannableString = ((NewChannelAirTicketFilter) filter).filterSpan(context, spannableString);
            } else if (filter instanceof ChannelImageEmoticonFilter) {
                filter.parseSpannable(context, spannableString,
                        maxWidth > 0 ? maxWidth : Integer.MAX_VALUE, emotionSize);
            } else {
                if (filter != null) {
                    filter.parseSpannable(context, spannableString,
                            maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
                }
            }
        }

        return spannableString;
    }

    /**
     * 解析Message
     * <p>这个filterAll方法是对所有的Filter下的拦截器进行过滤</p>
     *
     * @param context
     * @param s
     * @param viewMaxWidth
     * @param object
     */
    public void filterAll(Context context, CharSequence s, int viewMaxWidth, Object object) {
        Spannable spannable;
        // Only a Spannable argument is changed in a way the caller can see; other text is wrapped
        // in a new SpannableString.
        if (s instanceof Spannable) {
            spannable = (Spannable) s;
        } else {
            spannable = new SpannableString(s);
        }
        for (Map.Entry<RichTextManager.Feature, BaseRichTextFilter> entry : filterMap.entrySet()) {
            BaseRichTextFilter filter = entry.getValue();
            if (object == null) {
                // When spannable is not Editable, for example a wrapped SpannableString, ticket
                // text keeps its characters and only gets the icon.
                filter.parseSpannable(context, spannable, viewMaxWidth > 0 ? viewMaxWidth : Integer.MAX_VALUE);
            } else {
                filter.parseSpannable(context, spannable, viewMaxWidth > 0 ? viewMaxWidth : Integer.MAX_VALUE, object);
            }
        }
    }
}
