package inputs;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.bean.PresetInputData;
import com.ixvera.bi.videoeditor.component.BaseInputComponent;
import com.ixvera.bi.videoeditor.component.CopyVideoComponentHandler;
import com.ixvera.bi.videoeditor.component.InputEffectComponent;
import com.ixvera.bi.videoeditor.component.InputFrameComponent;
import com.ixvera.bi.videoeditor.component.InputFrameHandler;
import com.ixvera.bi.videoeditor.component.InputHandleStep;
import com.ixvera.bi.videoeditor.component.InputImageComponent;
import com.ixvera.bi.videoeditor.component.InputImageHandler;
import com.ixvera.bi.videoeditor.component.InputLyricStringComponent;
import com.ixvera.bi.videoeditor.component.InputLyricStringHandler;
import com.ixvera.bi.videoeditor.component.InputMultiImageComponent;
import com.ixvera.bi.videoeditor.component.InputMultiImageHandler;
import com.ixvera.bi.videoeditor.component.InputMultiVideoComponent;
import com.ixvera.bi.videoeditor.component.InputMultiVideoHandler;
import com.ixvera.bi.videoeditor.component.InputMusicComponent;
import com.ixvera.bi.videoeditor.component.InputMusicHandler;
import com.ixvera.bi.videoeditor.component.InputOpenCameraComponent;
import com.ixvera.bi.videoeditor.component.InputOpenCameraHandler;
import com.ixvera.bi.videoeditor.component.InputSegmentImageComponent;
import com.ixvera.bi.videoeditor.component.InputStringComponent;
import com.ixvera.bi.videoeditor.component.InputStringHandler;
import com.ixvera.bi.videoeditor.component.InputTtsHandler;
import com.ixvera.bi.videoeditor.component.InputVideoExComponent;
import com.ixvera.bi.videoeditor.component.InputVideoExHandler;
import com.ixvera.bi.videoeditor.component.OnHandleListener;
import com.ixvera.bi.videoeditor.component.ServerImageInputHandler;
import com.ixvera.bi.videoeditor.component.ServerInputHandler;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按输入项类型创建编辑页的输入组件, 并给每个组件接上它的处理步骤链
 */
public class InputComponentFactory {

    private final Fragment fragment;
    private final Context context;

    public InputComponentFactory(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * 未知类型的输入项不生成组件
     */
    public List<BaseInputComponent<?>> createComponents(List<InputBean> inputBeans, ViewGroup container, String resPath,
                                                        OnHandleListener listener, Map<String, Object> parseParams,
                                                        PresetInputData preset) {
        List<BaseInputComponent<?>> components = new ArrayList<>();
        for (int i = 0; i < inputBeans.size(); i++) {
            InputBean bean = inputBeans.get(i);
            BaseInputComponent<?> component = createComponent(bean, container, resPath, i);
            if (component == null) {
                continue;
            }
            if (preset != null && bean.selectData == null && matches(bean, preset)) {
                bean.selectData = preset.data;
                preset = null;
            }
            component.setTag(resPath);
            component.setOnHandleListener(listener);
            if (parseParams != null) {
                component.setExtras(parseParams);
            }
            component.setMediaPicker(VideoEditorServices.getInstance().getMediaPicker());
            component.attachFragment(fragment);
            component.setInputBean(bean);
            components.add(component);
        }
        return components;
    }

    private static boolean matches(InputBean bean, PresetInputData preset) {
        switch (preset.type) {
            case PresetInputData.TYPE_TEXT:
                return InputBean.TYPE_STRING.equals(bean.type);
            case PresetInputData.TYPE_IMAGE:
                return InputBean.TYPE_IMAGE.equals(bean.type);
            case PresetInputData.TYPE_VIDEO:
                return InputBean.TYPE_VIDEO.equals(bean.type);
            default:
                return false;
        }
    }

    private BaseInputComponent<?> createComponent(InputBean bean, ViewGroup container, String resPath, int index) {
        if (bean.type == null) {
            return null;
        }
        switch (bean.type) {
            case InputBean.TYPE_IMAGE:
            case InputBean.TYPE_CAMERA:
            case InputBean.TYPE_AI_IMAGE:
                return withImageSteps(new InputImageComponent(context, container, index), resPath);
            case InputBean.TYPE_SEGMENT_IMAGE:
            case InputBean.TYPE_HEAD_SEGMENT_IMAGE:
            case InputBean.TYPE_CAT_DOG_SEGMENT_IMAGE:
                return withImageSteps(new InputSegmentImageComponent(context, container, index), resPath);
            case InputBean.TYPE_MULTI_IMAGE: {
                InputMultiImageComponent c = new InputMultiImageComponent(context, container, index);
                c.setHandler(new InputMultiImageHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_VIDEO:
            case InputBean.TYPE_RESOURCE: {
                InputVideoExComponent c = new InputVideoExComponent(context, container, index);
                c.setHandler(new InputVideoExHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_MULTI_VIDEO: {
                InputMultiVideoComponent c = new InputMultiVideoComponent(context, container, index);
                c.setHandler(new InputMultiVideoHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_STRING: {
                InputStringComponent c = new InputStringComponent(context, container, index);
                InputHandleStep<InputStringComponent> first = new InputStringHandler(context, resPath);
                first.setNext(new InputTtsHandler(context, resPath))
                        .setNext(new ServerInputHandler<>(context, resPath));
                c.setHandler(first);
                return c;
            }
            case InputBean.TYPE_LYRIC_STRING: {
                InputLyricStringComponent c = new InputLyricStringComponent(context, container, index);
                c.setHandler(new InputLyricStringHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_MUSIC: {
                InputMusicComponent c = new InputMusicComponent(context, container, index);
                c.setHandler(new InputMusicHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_SEQUENCE_FRAME: {
                InputFrameComponent c = new InputFrameComponent(context, container, index);
                c.setHandler(new InputFrameHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_OPEN_CAMERA: {
                InputOpenCameraComponent c = new InputOpenCameraComponent(context, container, index);
                c.setHandler(new InputOpenCameraHandler(context, resPath));
                return c;
            }
            case InputBean.TYPE_EFFECT: {
                InputEffectComponent c = new InputEffectComponent(context, container, index);
                c.setHandler(new CopyVideoComponentHandler(context, resPath));
                return c;
            }
            default:
                return null;
        }
    }

    private static InputImageComponent withImageSteps(InputImageComponent component, String resPath) {
        Context context = component.getAppContext();
        InputHandleStep<InputImageComponent> first = new InputImageHandler(context, resPath);
        first.setNext(new ServerImageInputHandler(context, resPath))
                .setNext(new ServerInputHandler<>(context, resPath));
        component.setHandler(first);
        return component;
    }
}
