package com.vi.musicphotoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vi.musicphotoalbum.bean.VideoTransitionBean;
import com.vi.musicphotoalbum.bean.VideoUIInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * A music album material describes itself in uiinfo.conf: the album screen picks the config
 * variant for the numbers of picked videos and photos, and lays the clips out by the video type
 * (transitions win over a merged video).
 */
@RunWith(RobolectricTestRunner.class)
public class UIInfoParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UIInfoParser parse(String json) throws Exception {
        File file = new File(folder.newFolder(), "uiinfo.conf");
        try (FileWriter out = new FileWriter(file)) {
            out.write(json);
        }
        return new UIInfoParser(file.getPath());
    }

    @Test
    public void albumConfigFollowsThePickedMedia() throws Exception {
        UIInfoParser parser = parse("{\"needExif\":true,"
                + "\"multiMapping\":[{\"videoCount\":1,\"imageCount\":2,\"uiinfoPath\":\"v1i2.conf\",\"effectPath\":\"v1i2.ofeffect\"},"
                + "{\"videoCount\":0,\"imageCount\":3,\"uiinfoPath\":\"i3.conf\"}],"
                + "\"videoConfig\":{\"transitions\":[{\"name\":\"fade\",\"duration\":300}],"
                + "\"mergedVideo\":{\"url\":\"m.mp4\",\"videoConfig\":{\"count\":1,\"rect\":[]}}}}");

        assertTrue(parser.hasMultiConfig());
        assertTrue(parser.getNeedExif());
        assertEquals("i3.conf", parser.findUiinfoPath(0, 3));
        assertEquals("v1i2.ofeffect", parser.findEffectPath(1, 2));
        assertNull(parser.findEffectPath(0, 3));
        assertNull(parser.findUiinfoPath(2, 2));
        assertEquals(UIInfoParser.VideoType.TRANSITION_VIDEO, parser.getMergedVideo().getValue());
        assertEquals(300L, parser.getTransitions().getValue().get(0).getDuration());

        UIInfoParser plain = parse("{\"videoConfig\":{\"mergedVideo\":{\"url\":\" \"}}}");
        assertFalse(plain.hasMultiConfig());
        assertEquals(UIInfoParser.VideoType.VIDEO_LIST, plain.getMergedVideo().getValue());
    }

    /** A transition named in uiinfo.conf ("fade", no extension) goes to the compositor, one per gap. */
    @Test
    public void aTransitionNamedWithoutExtensionFillsOneOfTheGapsBetweenThreeClips() {
        VideoTransitionBean bean = new VideoTransitionBean();
        for (int i = 0; i < 3; i++) {
            VideoUIInfoConfig video = new VideoUIInfoConfig();
            video.filePath = "/v" + i + ".mp4";
            bean.videos.add(video);
        }
        bean.transitions.add(new VideoTransitionBean.GLTransition("fade", "/m/fade", 300));

        String json = bean.getCompositorJson("/m");

        assertTrue(json, json.contains("\"transitions\":[{\"name\":\"fade\",\"duration\":300},"
                + "{\"name\":\"\",\"duration\":0}],"));
    }
}
